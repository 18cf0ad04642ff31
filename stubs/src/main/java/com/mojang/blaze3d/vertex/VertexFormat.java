// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a vertex layout with its draw modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode { LINES, DEBUG_LINES }
}
