/*
 * Client-to-server message carrying only a block position, asking the Sound Player block there to
 * undo its last zone edit. The server runs the same edit-range and permission checks as
 * PacketSyncWandArea, in the same order, and ignores the request silently if either fails or the
 * block is not a SoundPlayerBlockEntity.
 */
package com.zaldeto.customambient.network;

import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class PacketUndoZoneEdit {
    private final BlockPos pos;

    public PacketUndoZoneEdit(BlockPos pos) {
        this.pos = pos;
    }

    public PacketUndoZoneEdit(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(this.pos);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;

            // Server-side authorization — distance + permission.
            if (!NetworkSecurity.isWithinEditRange(sender, this.pos)) return;
            if (!NetworkSecurity.canEditZones(sender)) return;

            BlockEntity be = sender.m_9236_().m_7702_(this.pos);
            if (be instanceof SoundPlayerBlockEntity soundBE) {
                // What gets undone, and what happens with no recorded edit, is decided by
                // undoLastZoneEdit.
                soundBE.undoLastZoneEdit();
            }
        });
        return true;
    }
}
