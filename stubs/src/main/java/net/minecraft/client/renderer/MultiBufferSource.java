// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): buffer source handed to renderers.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
