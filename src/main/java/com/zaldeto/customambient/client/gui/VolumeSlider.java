package com.zaldeto.customambient.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * Volume slider widget.
 *
 * Displays volume as a percentage (0-100%) and fires a callback when the value changes.
 */
public class VolumeSlider extends AbstractSliderButton {

    private final Consumer<Float> onChange;

    public VolumeSlider(int x, int y, int width, int height, float initialValue, Consumer<Float> onChange) {
        super(x, y, width, height, Component.m_237113_(""), initialValue);
        this.onChange = onChange;
        // Called once here so the label is set before the first change.
        m_5695_();
    }

    @Override
    protected void m_5695_() {
        // The cast truncates, so 0.999 shows 99%.
        int percent = (int) (this.f_93577_ * 100);
        this.m_93666_(Component.m_237115_("gui.customambient.volume")
                .m_130946_(": " + percent + "%"));
    }

    @Override
    protected void m_5697_() {
        this.onChange.accept((float) this.f_93577_);
    }

    public float getVolume() {
        return (float) this.f_93577_;
    }

    // Custom-drawn slider: flat track, fill up to the value, outlined handle.
    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = this.m_252754_();
        int y = this.m_252907_();
        int w = this.f_93618_;
        int h = this.f_93619_;
        boolean hot = this.m_198029_();

        // Track.
        g.m_280509_(x, y, x + w, y + h, EditorStyle.FIELD);

        // Fill to the current value (behind the handle), so the level reads at a glance.
        int handleW = 8;
        // The handle travels over w - handleW, so it never leaves the track. Example: w 100 at 0.5
        // puts it at x + 46.
        int fillX = x + (int) ((w - handleW) * this.f_93577_);
        if (fillX > x) {
            // The fill ends at the handle's centre and is skipped when the handle sits at the left
            // edge.
            g.m_280509_(x + 1, y + 1, fillX + handleW / 2, y + h - 1, EditorStyle.SELECTED);
        }

        // Border.
        g.m_280637_(x, y, w, h, hot ? EditorStyle.SELECTED_BORDER : EditorStyle.BORDER);

        // The handle that follows the value.
        g.m_280509_(fillX, y, fillX + handleW, y + h, EditorStyle.HOVER);
        g.m_280637_(fillX, y, handleW, h, hot ? EditorStyle.ACCENT : EditorStyle.SELECTED_BORDER);

        // Percentage label across the track.
        this.m_280372_(g, Minecraft.m_91087_().f_91062_, 3, EditorStyle.TITLE);
    }
}
