// Stand-in for Minecraft 1.20.1 (the game is not available here): a block entity, held by one level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private final BlockState blockState;
    protected boolean f_58859_;
    /** Host-readable: how often m_6596_ marked it changed. */
    public int changes;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos;
        this.blockState = state;
    }

    public void m_142339_(Level level) { f_58857_ = level; }
    public BlockEntityType<?> m_58903_() { return type; }
    public BlockPos m_58899_() { return f_58858_; }
    public BlockState m_58900_() { return blockState; }
    public boolean m_58901_() { return f_58859_; }
    public void m_7651_() { f_58859_ = true; }
    /**
     * Only counts here; the game's block entity also marks its chunk for saving and updates nearby
     * comparators.
     */
    public void m_6596_() { changes++; }

    public void m_142466_(CompoundTag tag) {
    }

    protected void m_183515_(CompoundTag tag) {
    }

    public CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    public Packet<ClientGamePacketListener> m_58483_() { return null; }
    public CompoundTag m_5995_() { return new CompoundTag(); }
}
