// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): holds the camera and the position-colour shader.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance();
    private final Camera camera = new Camera();

    public Camera m_109153_() { return camera; }
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }
}
