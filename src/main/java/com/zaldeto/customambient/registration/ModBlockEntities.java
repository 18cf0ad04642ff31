/*
 * Declares the sound player's block entity type and attaches its deferred register to the mod
 * event bus. The type is built in a supplier that runs only when Forge fires the registry event.
 * Calling get() on the sound player block before then would fail.
 */
package com.zaldeto.customambient.registration;

import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "customambient");

    /**
     * Links SoundPlayerBlockEntity's constructor to the single sound player block, so only that
     * block hosts this entity.
     */
    public static final RegistryObject<BlockEntityType<SoundPlayerBlockEntity>> SOUND_PLAYER =
            BLOCK_ENTITIES.register("sound_player", () ->
                    BlockEntityType.Builder.m_155273_(SoundPlayerBlockEntity::new,
                            ModBlocks.SOUND_PLAYER.get()).m_58966_(null));

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
