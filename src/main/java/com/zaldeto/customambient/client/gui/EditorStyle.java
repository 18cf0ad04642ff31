package com.zaldeto.customambient.client.gui;

import net.minecraft.client.gui.GuiGraphics;

/** Shared visual language for CustomAmbient's custom GUIs. */
public final class EditorStyle {

    /**
     * Colours are ARGB; PANEL's 0xF5 alpha leaves it slightly translucent.
     */
    public static final int PANEL = 0xF5151C28;
    public static final int PANEL_BORDER = 0xFF35455D;
    public static final int ACCENT = 0xFF74A9F2;

    public static final int TITLE = 0xFFF1F5FC;
    public static final int MUTED_TEXT = 0xFFAABCD4;

    public static final int FIELD = 0xFF202B3C;
    public static final int BUTTON = 0xFF202A39;
    public static final int HOVER = 0xFF3D4D66;
    public static final int SELECTED = 0xFF294263;
    public static final int BORDER = 0xFF39475B;
    public static final int SELECTED_BORDER = 0xFF669CE4;
    public static final int TEXT = 0xFFCED8E6;

    private EditorStyle() {}

    /** Draw a dark translucent popup panel with a drop shadow, a 1-px border and an accent strip. */
    public static void renderPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        // The shadow is offset 2 px and drawn first so the panel covers all but its lower-right
        // edge.
        graphics.m_280509_(x + 2, y + 2, x + width + 2, y + height + 2, 0x60000000);
        graphics.m_280509_(x, y, x + width, y + height, PANEL);
        graphics.m_280637_(x, y, width, height, PANEL_BORDER);
        // The accent strip is 2 px tall, inset 1 px so the border stays visible.
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + 3, ACCENT);
    }
}
