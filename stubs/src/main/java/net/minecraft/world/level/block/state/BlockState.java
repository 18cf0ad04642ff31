// Stand-in for Minecraft 1.20.1 (the game is not available here): a block state; each block here has one.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }
    public boolean m_155947_() { return block instanceof EntityBlock; }
}
