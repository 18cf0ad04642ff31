// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a widget that runs m_5691_ when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    @Override
    protected void onClick(double mx, double my) { m_5691_(); }
}
