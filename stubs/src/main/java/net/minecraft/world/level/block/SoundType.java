// Stand-in for Minecraft 1.20.1 (the game is not available here): a block's sound set.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType();
}
