/*
 * Registers the sound player block in the customambient namespace through a deferred register that
 * register attaches to the mod event bus. The block is constructed inside a supplier, so
 * construction waits for the registry event. ModItems and ModBlockEntities then read it through
 * SOUND_PLAYER.get().
 */
package com.zaldeto.customambient.registration;

import com.zaldeto.customambient.block.SoundPlayerBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "customambient");

    public static final RegistryObject<Block> SOUND_PLAYER =
            BLOCKS.register("sound_player", () ->
                    new SoundPlayerBlock(BlockBehaviour.Properties
                            .m_60926_(Blocks.f_50065_)
                            .m_60918_(SoundType.f_56736_)
                            .m_60978_(1.0f)
                            .m_60955_()));

    /**
     * Needs the mod event bus; without this call the block is never registered and every get() on
     * it fails.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
