// Stand-in for Minecraft 1.20.1 (the game is not available here): one side's world: blocks, block entities, time, weather and loaded positions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final boolean f_46443_;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<BlockPos> unloaded = new HashSet<>();
    /** Host-only: the client's copy of this (server) level, which gets its block entity updates. */
    public Level clientCopy;
    /** Host-only: time and weather. */
    public boolean day = true, raining, thundering;

    public Level(boolean clientSide) { f_46443_ = clientSide; }

    public BlockEntity m_7702_(BlockPos pos) { return unloaded.contains(pos) ? null : blockEntities.get(pos); }
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }
    public boolean m_46461_() { return day; }
    public boolean m_46471_() { return raining || thundering; }
    public boolean m_46470_() { return thundering; }
    public boolean m_46749_(BlockPos pos) { return !unloaded.contains(pos); }

    /** Sends the block entity's update packet to the client copy, which loads its tag. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity be = m_7702_(pos);
        BlockEntity copy = clientCopy == null ? null : clientCopy.m_7702_(pos);
        if (be != null && copy != null && be.m_58483_() instanceof ClientboundBlockEntityDataPacket packet) {
            copy.m_142466_(packet.m_131708_());
        }
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** Host-only: places a block, making its block entity. */
    public void setBlock(BlockPos pos, BlockState state) {
        BlockState old = m_8055_(pos);
        old.m_60734_().m_6810_(old, this, pos, state, false);
        blocks.put(pos, state);
        if (state.m_60734_() instanceof EntityBlock eb && !blockEntities.containsKey(pos)) {
            BlockEntity be = eb.m_142194_(pos, state);
            be.m_142339_(this);
            blockEntities.put(pos, be);
        }
    }

    /** Host-only: breaks the block (replaces it with air). */
    public void removeBlock(BlockPos pos) {
        setBlock(pos, Blocks.f_50016_.m_49966_());
    }

    /** Host-only: marks a position unloaded (or loaded again). */
    public void setLoaded(BlockPos pos, boolean loaded) {
        if (loaded) unloaded.remove(pos); else unloaded.add(pos);
    }

    /** Host-only: runs each loaded block entity's ticker from its block. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            BlockPos pos = be.m_58899_();
            if (be.m_58901_() || !m_46749_(pos)) continue;
            BlockState state = m_8055_(pos);
            if (!(state.m_60734_() instanceof EntityBlock eb)) continue;
            BlockEntityTicker ticker = eb.m_142354_(this, state, be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, pos, state, be);
        }
    }
}
