/*
 * Block for the Sound Player. Each placed block gets a SoundPlayerBlockEntity and renders as a
 * plain model. It ticks that entity through a ticker bound to the registered entity type and opens
 * the entity's menu through NetworkHooks.openScreen when used. When the block is swapped for a
 * different block, it tells the entity it was removed.
 */
package com.zaldeto.customambient.block;

import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.registration.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class SoundPlayerBlock extends BaseEntityBlock {

    public SoundPlayerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SoundPlayerBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The lambda calls SoundPlayerBlockEntity.tick with the level, position and state. The
        // requested type is passed to m_152132_ together with ModBlockEntities.SOUND_PLAYER.
        return m_152132_(type, ModBlockEntities.SOUND_PLAYER.get(), (lvl, pos, st, be) -> be.tick(lvl, pos, st));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The screen opens only when level.f_46443_ is false and the position holds a
        // SoundPlayerBlockEntity. pos goes into the open packet for the client-side
        // SoundPlayerMenu constructor described in ModMenuTypes. SUCCESS is returned in every
        // case.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof SoundPlayerBlockEntity be) {
            NetworkHooks.openScreen((ServerPlayer) player, be, pos);
        }
        return InteractionResult.SUCCESS;
    }

    // Stops the block's sound and forgets its state only when the block is really replaced.
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.m_60734_() != newState.m_60734_() && level.m_7702_(pos) instanceof SoundPlayerBlockEntity be) {
            be.onBlockRemoved();
        }
        super.m_6810_(state, level, pos, newState, moving);
    }
}
