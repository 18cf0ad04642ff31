package com.zaldeto.customambient.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * A floating panel drawn over a screen.
 */
public interface ScreenPopup {

    /** Draws the popup. */
    void render(GuiGraphics guiGraphics, Font font, int mouseX, int mouseY);

    /** Whether <em>mouseX</em>, <em>mouseY</em> is inside the popup's panel. */
    boolean contains(double mouseX, double mouseY);

    /** Handles a click. Returns whether the click was consumed. */
    boolean mouseClicked(double mouseX, double mouseY);

    /** Called while the mouse is dragged (only a popup that needs it overrides). */
    default void mouseDragged(double mouseX, double mouseY) {
    }

    /** Called when the mouse button is released (ends any popup drag). */
    default void mouseReleased() {
    }
}
