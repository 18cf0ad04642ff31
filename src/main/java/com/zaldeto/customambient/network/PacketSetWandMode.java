/*
 * Client-to-server packet that carries the wand's add or remove mode as one int. On arrival it
 * writes the mode into the Mode tag of the sender's main-hand item, if that item is a
 * SoundConfiguratorItem.
 */
package com.zaldeto.customambient.network;

import com.zaldeto.customambient.item.SoundConfiguratorItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class PacketSetWandMode {
    private final int mode;

    public PacketSetWandMode(int mode) {
        this.mode = mode;
    }

    public PacketSetWandMode(FriendlyByteBuf buf) {
        // Reads the single int that toBytes writes.
        this.mode = buf.readInt();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(this.mode);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;

            // The client only toggles a wand held in the main hand; Mode stays 0 (add) or 1 (remove).
            ItemStack stack = sender.m_21205_();
            if (stack.m_41720_() instanceof SoundConfiguratorItem) {
                // Any value other than 1, such as 2 or -1, is stored as 0.
                stack.m_41784_().m_128405_("Mode", this.mode == 1 ? 1 : 0);
            }
        });
        return true;
    }
}
