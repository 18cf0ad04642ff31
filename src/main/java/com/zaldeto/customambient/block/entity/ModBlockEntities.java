/*
 * Holds the deferred register for block entity types and defines one type that creates
 * SoundPlayerBlockEntity instances for the sound player block. The register method hooks this
 * register to a mod event bus.
 */
package com.zaldeto.customambient.block.entity;

import com.zaldeto.customambient.registration.ModBlocks;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "customambient");

    /**
     * The type is bound to the block returned by ModBlocks.SOUND_PLAYER.get(), so that block must
     * already be registered when this supplier runs.
     */
    public static final RegistryObject<BlockEntityType<SoundPlayerBlockEntity>> SOUND_PLAYER_BE =
            BLOCK_ENTITIES.register("sound_player_be", ()->BlockEntityType.Builder.m_155273_(SoundPlayerBlockEntity::new, ModBlocks.SOUND_PLAYER.get()).m_58966_(null));

    public static void register(IEventBus eventBus){
        BLOCK_ENTITIES.register(eventBus);
    }
}
