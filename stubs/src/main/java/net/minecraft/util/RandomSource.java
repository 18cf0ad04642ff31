// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    float nextFloat();

    static RandomSource of(Random random) { return random::nextFloat; }
}
