// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): the game window's GUI-scaled size.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int m_85445_() { return width; }

    public int m_85446_() { return height; }
}
