// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): render state calls, no-ops.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public class RenderSystem {
    public static void enableBlend() {}
    public static void defaultBlendFunc() {}
    public static void disableDepthTest() {}
    public static void disableCull() {}
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void lineWidth(float width) {}
    public static void enableCull() {}
    public static void enableDepthTest() {}
    public static void disableBlend() {}
}
