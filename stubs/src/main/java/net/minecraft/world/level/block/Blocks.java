// Stand-in for Minecraft 1.20.1 (the game is not available here): the game's own blocks the mod and the host use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_());
    public static final Block f_50065_ = new Block(BlockBehaviour.Properties.m_284310_().m_60978_(2.0f));
}
