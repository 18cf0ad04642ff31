// Stand-in for Minecraft 1.20.1 (the game is not available here): a menu open on one side.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private final MenuType<?> type;
    public final int f_38840_;
    private final List<ContainerData> dataSlots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> type, int id) { this.type = type; this.f_38840_ = id; }

    protected void m_38884_(ContainerData data) { dataSlots.add(data); }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public MenuType<?> getType() { return type; }
}
