// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a screen holding widgets and dispatching input to them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Routes input to its widgets and tracks focus and a left-button dragging flag; shift is a static
 * flag set by setShiftDown, whereas the game asks the window whether a shift key is held.
 */
public abstract class Screen {
    private static boolean shiftDown;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    protected final Component f_96539_;
    protected final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public static boolean m_96638_() { return shiftDown; }

    public static void setShiftDown(boolean down) { shiftDown = down; }

    public void init(Minecraft mc, int width, int height) {
        f_96543_ = width;
        f_96544_ = height;
        f_96547_ = mc.f_91062_;
        widgets.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {}

    public List<AbstractWidget> widgets() { return widgets; }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public AbstractWidget m_7222_() { return focused; }

    public void m_7522_(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public boolean m_7282_() { return dragging; }

    public void m_7897_(boolean dragging) { this.dragging = dragging; }

    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        for (AbstractWidget w : widgets) w.m_88315_(g, mx, my, partialTick);
    }

    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : widgets) {
            if (w.f_93624_ && w.f_93623_ && w.m_6375_(mx, my, button)) {
                m_7522_(w);
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        return false;
    }

    public boolean m_6348_(double mx, double my, int button) {
        boolean handled = focused != null && focused.m_6348_(mx, my, button);
        m_7897_(false);
        return handled;
    }

    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        return dragging && button == 0 && focused != null && focused.m_7979_(mx, my, button, dx, dy);
    }

    public boolean m_6050_(double mx, double my, double delta) {
        for (AbstractWidget w : widgets) {
            if (w.m_5953_(mx, my)) return w.m_6050_(mx, my, delta);
        }
        return false;
    }

    /**
     * Escape always closes here, whereas the game checks shouldCloseOnEsc and also moves focus on
     * Tab and arrow keys.
     */
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scanCode, modifiers);
    }

    public boolean charTyped(char c) {
        return focused != null && focused.charTyped(c);
    }

    public void m_7379_() {
        Minecraft.m_91087_().setScreen(null);
    }

    public void m_7861_() {}
}
