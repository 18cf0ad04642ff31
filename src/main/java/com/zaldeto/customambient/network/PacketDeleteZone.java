/*
 * Carries a block position and zone index from a player to the server and deletes that zone there.
 * After checking the sender's range and permission, the handler removes the zone only if the block
 * entity at the position is a SoundPlayerBlockEntity and the index is in bounds.
 */
package com.zaldeto.customambient.network;

import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class PacketDeleteZone {

    private final BlockPos pos;
    private final int zoneIndex;

    public PacketDeleteZone(BlockPos pos, int zoneIndex) {
        this.pos = pos;
        this.zoneIndex = zoneIndex;
    }
    /**
     * Reads the position and then the int, in the same order toBytes writes them, so changing one
     * side requires changing the other.
     */
    public PacketDeleteZone(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();
        this.zoneIndex = buf.readInt();
    }
    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeInt(zoneIndex);
    }
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The lookup and removal are queued to run on the game thread rather than the network
        // thread.
        context.enqueueWork(() -> {
            if(context.getSender() != null && context.getSender().m_9236_() != null) {
                // Server-side authorization — distance + permission, as for the other zone edits.
                if (!NetworkSecurity.isWithinEditRange(context.getSender(), pos)) return;
                if (!NetworkSecurity.canEditZones(context.getSender())) return;
                BlockEntity be = context.getSender().m_9236_().m_7702_(pos);

                if(be instanceof SoundPlayerBlockEntity soundBE) {
                    // Indexes out of range are dropped silently: with 3 zones, only 0 to 2 pass,
                    // so -1 or 3 do nothing.
                    if(zoneIndex >= 0 && zoneIndex < soundBE.getZoneCount()) {
                        soundBE.removeZoneAt(zoneIndex);
                    }
                }
            }
        });
        // Returns true once the work is queued, whether or not a zone was removed.
        return true;
    }
}
