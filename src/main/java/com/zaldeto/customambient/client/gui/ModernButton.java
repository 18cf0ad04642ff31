/*
 * Draws a flat, untextured button: a filled rectangle, a one-pixel border and the message, all
 * coloured from EditorStyle. Pressing it runs the Runnable passed to the constructor. setSelected
 * switches the button between plain and selected colours.
 */
package com.zaldeto.customambient.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Simple, non-textured button with a hover/selected state.
 */
public class ModernButton extends AbstractButton {
    private final Runnable onPress;
    private boolean selected = false;

    public ModernButton(int x, int y, int width, int height, Component message, Runnable onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void m_5691_() {
        this.onPress.run();
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = this.m_252754_();
        int y = this.m_252907_();
        boolean hovered = this.m_198029_();

        // For the background, hover takes precedence over selection. The border and white text
        // still follow the selected state.
        int background = hovered
                ? EditorStyle.HOVER
                : (this.selected ? EditorStyle.SELECTED : EditorStyle.BUTTON);
        int border = this.selected ? EditorStyle.SELECTED_BORDER : EditorStyle.BORDER;
        int textColor = this.selected || hovered ? 0xFFFFFFFF : EditorStyle.TEXT;

        // f_93618_ and f_93619_ are the inherited size fields, used here for both the fill and the
        // border.
        guiGraphics.m_280509_(x, y, x + this.f_93618_, y + this.f_93619_, background);
        guiGraphics.m_280637_(x, y, this.f_93618_, this.f_93619_, border);
        this.m_280372_(guiGraphics, Minecraft.m_91087_().f_91062_, 3, textColor);
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) {
        this.m_168802_(narrationElementOutput);
    }
}
