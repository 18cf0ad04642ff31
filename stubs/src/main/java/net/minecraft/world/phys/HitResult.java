// Stand-in for Minecraft 1.20.1 (the game is not available here): what the crosshair points at.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    public abstract Type m_6662_();
}
