// Stand-in for Minecraft 1.20.1 (the game is not available here): synced integer slots of a menu.
package net.minecraft.world.inventory;

public interface ContainerData {
    int m_6413_(int index);

    void m_8050_(int index, int value);

    int m_6499_();
}
