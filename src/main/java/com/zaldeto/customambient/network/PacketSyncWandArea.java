/*
 * Client-to-server message asking a Sound Player block to add or subtract one box zone. It carries
 * the block position, the box as six doubles and a remove flag, written by toBytes and read back
 * by the buffer constructor in the same order. On the server, handle drops the request unless the
 * sender is within edit range and has permission, then applies it only if the position still holds
 * a SoundPlayerBlockEntity.
 */
package com.zaldeto.customambient.network;

import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

public class PacketSyncWandArea {
    private final BlockPos blockPos;
    private final AABB area;
    private final boolean remove;

    public PacketSyncWandArea(BlockPos blockPos, AABB area, boolean remove) {
        this.blockPos = blockPos;
        this.area = area;
        this.remove = remove;
    }

    public PacketSyncWandArea(FriendlyByteBuf buf) {
        this.blockPos = buf.m_130135_();
        // Bounds are read in the order toBytes writes them, min X, Y, Z then max X, Y, Z; changing
        // one side without the other would shift every value.
        this.area = new AABB(
            buf.readDouble(), buf.readDouble(), buf.readDouble(),
            buf.readDouble(), buf.readDouble(), buf.readDouble()
        );
        this.remove = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(this.blockPos);
        buf.writeDouble(this.area.f_82288_);
        buf.writeDouble(this.area.f_82289_);
        buf.writeDouble(this.area.f_82290_);
        buf.writeDouble(this.area.f_82291_);
        buf.writeDouble(this.area.f_82292_);
        buf.writeDouble(this.area.f_82293_);
        buf.writeBoolean(this.remove);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The checks and the zone change are queued through enqueueWork rather than run inline,
        // and each failed check returns silently with no reply to the sender.
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;

            // Server-side authorization — distance + permission.
            if (!NetworkSecurity.isWithinEditRange(sender, this.blockPos)) return;
            if (!NetworkSecurity.canEditZones(sender)) return;

            // Validate that the target block entity still exists on the server (it may have
            // been broken between the client sending the packet and the server receiving it).
            BlockEntity be = sender.m_9236_().m_7702_(this.blockPos);
            if (be instanceof SoundPlayerBlockEntity soundBE) {
                if (this.remove) {
                    soundBE.subtractZone(this.area);
                } else {
                    soundBE.addZone(this.area);
                }
            }
        });
        return true;
    }
}
