// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a 0..1 slider set from the cursor.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    @Override
    protected void onClick(double mx, double my) { setFromMouse(mx); }

    @Override
    protected void onDrag(double mx, double my) { setFromMouse(mx); }

    /**
     * Both callbacks run only on a change; Minecraft's slider calls m_5695_ after every set, even
     * when the value stays the same.
     */
    private void setFromMouse(double mx) {
        double v = Math.max(0, Math.min(1, (mx - (m_252754_() + 4)) / (f_93618_ - 8)));
        if (v != f_93577_) {
            f_93577_ = v;
            m_5697_();
            m_5695_();
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) { m_168802_(output); }
}
