// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a fixed 6 px per character font.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int ADVANCE = 6;

    public Font() {}

    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public String m_92834_(String text, int maxWidth) {
        int fit = Math.max(0, maxWidth / ADVANCE);
        int n = text.codePointCount(0, text.length());
        return fit >= n ? text : text.substring(0, text.offsetByCodePoints(0, fit));
    }
}
