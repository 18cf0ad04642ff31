// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): one shared builder; ending it keeps the drawn vertices for the host.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();
    private final List<float[]> drawn = new ArrayList<>();

    public static Tesselator m_85913_() { return INSTANCE; }
    public BufferBuilder m_85915_() { return builder; }
    public void m_85914_() { drawn.addAll(builder.finish()); }

    public List<float[]> drawnVertices() { return drawn; }
    public void clearDrawn() { drawn.clear(); }
}
