/*
 * Owns the mod's single SimpleChannel, customambient:main. register adds five client-to-server
 * packet types, each with a decoder, an encoder and a handler run on the main thread. sendToServer
 * sends any of them.
 */
package com.zaldeto.customambient.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModMessages {
    private static final String PROTOCOL = "1";
    /**
     * Both the client and the server acceptance checks compare against PROTOCOL, so a peer whose
     * channel version is not "1" is refused.
     */
    private static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("customambient", "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    /**
     * Every packet goes client to server. Called once at common setup.
     */
    public static void register() {
        // Ids are handed out from 0 to 4 in the order below, and the id identifies each packet
        // type on the wire. Both sides must register in this same order, because reordering or
        // inserting a packet changes the ids.
        int id = 0;
        INSTANCE.messageBuilder(PacketUpdateSoundPlayer.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(PacketUpdateSoundPlayer::new).encoder(PacketUpdateSoundPlayer::toBytes)
                .consumerMainThread(PacketUpdateSoundPlayer::handle).add();
        INSTANCE.messageBuilder(PacketSyncWandArea.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(PacketSyncWandArea::new).encoder(PacketSyncWandArea::toBytes)
                .consumerMainThread(PacketSyncWandArea::handle).add();
        INSTANCE.messageBuilder(PacketUndoZoneEdit.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(PacketUndoZoneEdit::new).encoder(PacketUndoZoneEdit::toBytes)
                .consumerMainThread(PacketUndoZoneEdit::handle).add();
        INSTANCE.messageBuilder(PacketDeleteZone.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(PacketDeleteZone::new).encoder(PacketDeleteZone::toBytes)
                .consumerMainThread(PacketDeleteZone::handle).add();
        INSTANCE.messageBuilder(PacketSetWandMode.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .decoder(PacketSetWandMode::new).encoder(PacketSetWandMode::toBytes)
                .consumerMainThread(PacketSetWandMode::handle).add();
    }

    public static void sendToServer(Object msg) {
        INSTANCE.sendToServer(msg);
    }
}
