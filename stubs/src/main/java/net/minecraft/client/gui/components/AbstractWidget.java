// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a positioned GUI element taking mouse and key input.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int f_93618_;
    protected int f_93619_;
    public boolean f_93624_ = true;
    public boolean f_93623_ = true;
    private final int x;
    private final int y;
    private Component message;
    private Tooltip tooltip;
    private boolean hovered;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public int m_5711_() { return f_93618_; }
    public int m_93694_() { return f_93619_; }
    public void m_93666_(Component message) { this.message = message; }
    public Component m_6035_() { return message; }
    public void m_257544_(Tooltip tooltip) { this.tooltip = tooltip; }
    public Tooltip tooltip() { return tooltip; }
    public boolean m_198029_() { return hovered || focused; }
    public boolean m_93696_() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }

    /**
     * Only visibility is checked here; Minecraft's m_5953_ also requires f_93623_.
     */
    public boolean m_5953_(double mx, double my) {
        return f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    /**
     * The tooltip is stored but never shown; Minecraft's render also updates and displays it.
     */
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        if (!f_93624_) return;
        hovered = mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
        m_87963_(g, mx, my, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics g, int mx, int my, float partialTick);

    protected abstract void m_168797_(NarrationElementOutput output);

    protected void m_168802_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, message);
    }

    /**
     * Text that is too wide is cut off here; Minecraft scrolls it instead.
     */
    protected void m_280372_(GuiGraphics g, Font font, int margin, int color) {
        String text = font.m_92834_(message.getString(), f_93618_ - margin * 2);
        g.m_280056_(font, text, x + (f_93618_ - font.m_92895_(text)) / 2, y + (f_93619_ - 7) / 2, color, true);
    }

    /**
     * No click sound plays here, unlike Minecraft, which plays the button press sound before
     * onClick.
     */
    public boolean m_6375_(double mx, double my, int button) {
        if (!f_93623_ || button != 0 || !m_5953_(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    protected void onClick(double mx, double my) {}

    public boolean m_6348_(double mx, double my, int button) { return false; }

    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (!f_93623_ || !f_93624_ || button != 0) return false;
        onDrag(mx, my);
        return true;
    }

    protected void onDrag(double mx, double my) {}

    public boolean m_6050_(double mx, double my, double delta) { return false; }

    public boolean m_7933_(int key, int scanCode, int modifiers) { return false; }

    public boolean charTyped(char c) { return false; }
}
