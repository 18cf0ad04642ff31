// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a named render layer.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private final String name;

    private RenderType(String name) { this.name = name; }
    public static RenderType m_110463_() { return CUTOUT; }
    public String toString() { return name; }
}
