// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a shader handle.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
