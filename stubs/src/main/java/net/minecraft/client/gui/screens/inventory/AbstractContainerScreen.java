// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a screen showing a container menu in a centred panel.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Draws the background, widgets and title but no slots, carried item or inventory label; its
 * tooltip shows a hovered widget's text instead of a slot item's, and tick skips the game's check
 * that the player is still alive.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97735_;
    protected int f_97736_;
    protected final T f_97732_;

    public AbstractContainerScreen(T menu, Inventory inv, Component title) {
        super(title);
        this.f_97732_ = menu;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        m_7286_(g, partialTick, mx, my);
        super.m_88315_(g, mx, my, partialTick);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(g, mx, my);
        g.m_280168_().m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mx, int my);

    protected void m_280003_(GuiGraphics g, int mx, int my) {
        g.m_280614_(f_96547_, f_96539_, 8, 6, 0xFF404040, false);
    }

    protected void m_280072_(GuiGraphics g, int mx, int my) {
        for (AbstractWidget w : widgets) {
            if (w.tooltip() == null || !w.m_5953_(mx, my)) continue;
            String text = w.tooltip().message().getString();
            int width = f_96547_.m_92895_(text);
            int x = Math.max(0, Math.min(mx + 12, f_96543_ - width - 4)), y = Math.max(4, my - 12);
            g.m_280509_(x - 3, y - 3, x + width + 3, y + 10, 0xF0100010);
            g.m_280637_(x - 3, y - 3, width + 6, 13, 0xFF5000FF);
            g.m_280056_(f_96547_, text, x, y, 0xFFFFFFFF, false);
            return;
        }
    }

    protected void m_181908_() {}

    public void tick() { m_181908_(); }
}
