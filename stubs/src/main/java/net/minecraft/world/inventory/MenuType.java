// Stand-in for Minecraft 1.20.1 (the game is not available here): a menu type, which makes the client's copy of a menu.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) { this.factory = factory; }

    /** Host-only. */
    public T create(int id, Inventory inv, FriendlyByteBuf data) { return factory.create(id, inv, data); }
}
