package com.zaldeto.customambient.client.gui;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A small square colour button that shows the zone's colour and reports it to the callback when clicked.
 * Drawn as a panel with a glyph in the current colour: a dim square outline with four corner brackets.
 */
public class ZoneColorButton extends AbstractWidget {

    private int color;
    private final IntConsumer onChange;

    public ZoneColorButton(int x, int y, int size, int initialColor, IntConsumer onChange) {
        super(x, y, size, size, Component.m_237115_("gui.customambient.zone_color"));
        this.color = initialColor;
        this.onChange = onChange;
    }

    /** Update the displayed colour. */
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        int w = f_93618_;
        int h = f_93619_;
        boolean hovered = m_198029_();

        guiGraphics.m_280509_(x, y, x + w, y + h, hovered ? EditorStyle.HOVER : EditorStyle.BUTTON);
        guiGraphics.m_280637_(x, y, w, h, EditorStyle.BORDER);

        int argb = 0xFF000000 | (color & 0xffffff);
        // Same colour at partial alpha; only the low 24 bits of color are used, so any alpha in it
        // is dropped.
        int dim = 0x88000000 | (color & 0xffffff);
        int cx = x + w / 2;
        int cy = y + h / 2;
        // A soft square connecting four corner brackets.
        int half = Math.max(4, (w - 8) / 2 - 1);
        int thick = 2;
        // Brackets run about half a side, at least 2. Example: half 5 gives 2.
        int bracket = Math.max(2, half / 2);
        int left = cx - half, right = cx + half, top = cy - half, bottom = cy + half;
        // the square connecting line (dim so it reads as a guide)
        guiGraphics.m_280509_(left, top, right + 1, top + 1, dim);
        guiGraphics.m_280509_(left, bottom, right + 1, bottom + 1, dim);
        guiGraphics.m_280509_(left, top, left + 1, bottom + 1, dim);
        guiGraphics.m_280509_(right, top, right + 1, bottom + 1, dim);
        // the corner brackets in the full colour
        guiGraphics.m_280509_(left, top, left + bracket, top + thick, argb);
        guiGraphics.m_280509_(left, top, left + thick, top + bracket, argb);
        // The right and bottom brackets are offset by +1 so they end on the inclusive edge,
        // mirroring the left and top ones.
        guiGraphics.m_280509_(right - bracket + 1, top, right + 1, top + thick, argb);
        guiGraphics.m_280509_(right - thick + 1, top, right + 1, top + bracket, argb);
        guiGraphics.m_280509_(left, bottom - thick + 1, left + bracket, bottom + 1, argb);
        guiGraphics.m_280509_(left, bottom - bracket + 1, left + thick, bottom + 1, argb);
        guiGraphics.m_280509_(right - bracket + 1, bottom - thick + 1, right + 1, bottom + 1, argb);
        guiGraphics.m_280509_(right - thick + 1, bottom - bracket + 1, right + 1, bottom + 1, argb);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left-click only. It reports the current colour without changing it; the display changes
        // only through setColor.
        if (button == 0 && m_5953_(mouseX, mouseY)) {
            onChange.accept(color);
            return true;
        }
        return false;
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) {
        narrationElementOutput.m_169146_(NarratedElementType.TITLE, m_6035_());
    }
}
