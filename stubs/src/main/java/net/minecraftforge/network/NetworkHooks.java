// Stand-in for Forge 47 (the game is not available here): opens a menu on the server and its screen on the client, passing the position as extra data.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int nextId = 1;

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        int id = nextId++;
        AbstractContainerMenu menu = provider.m_7208_(id, new Inventory(player), player);
        if (menu == null) return;
        player.containerMenu = menu;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130064_(pos);
        Minecraft mc = Minecraft.m_91087_();
        Inventory clientInv = new Inventory(mc.f_91074_);
        AbstractContainerMenu clientMenu = menu.getType().create(id, clientInv, buf);
        mc.f_91074_.containerMenu = clientMenu;
        mc.setScreen(MenuScreens.create(menu.getType(), clientMenu, clientInv, provider.m_5446_()));
    }
}
