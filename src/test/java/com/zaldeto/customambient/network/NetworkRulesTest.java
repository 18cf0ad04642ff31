/*
 * Each test gets its own host session, with a Sound Player at (0,64,0) and a server player whose
 * permission level and position the test sets. Packets go through ModMessages.sendToServer, and
 * the test then reads the server-side block entity directly. Together the tests show that an edit
 * takes effect only for a sender with permission level 2 within 128 blocks, that bad indexes and
 * cut-off packets are handled, and that the wand mode is written only to a wand in the main hand.
 * The host is closed after each test.
 */
package com.zaldeto.customambient.network;

import static org.junit.jupiter.api.Assertions.*;

import com.zaldeto.customambient.TestGame;
import com.zaldeto.customambient.block.entity.PlaybackMode;
import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.block.entity.TimeCondition;
import com.zaldeto.customambient.block.entity.WeatherCondition;
import com.zaldeto.customambient.registration.ModItems;
import com.zaldeto.customambient.util.PlaylistTrack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/** Server-side checks and the packets' wire format, sent through the channel's loopback. */
class NetworkRulesTest {
    /**
     * JUnit builds a new instance for each test method, so these fields give every test a fresh
     * session and a newly placed block.
     */
    static final BlockPos POS = new BlockPos(0, 64, 0);
    final GameHost host = TestGame.start();
    final SoundPlayerBlockEntity be = TestGame.place(host, POS);

    @AfterEach void close() { host.close(); }

    static AABB box(double x1, double y1, double z1, double x2, double y2, double z2) { return new AABB(x1, y1, z1, x2, y2, z2); }

    @Test void editsNeedPermissionTwoAndTheEditDistance() {
        assertFalse(NetworkSecurity.canEditZones(null));
        assertFalse(NetworkSecurity.isWithinEditRange(null, POS));
        assertFalse(NetworkSecurity.isWithinEditRange(host.serverPlayer, null));
        host.setPermissionLevel(1);
        assertFalse(NetworkSecurity.canEditZones(host.serverPlayer));
        host.setPermissionLevel(2);
        assertTrue(NetworkSecurity.canEditZones(host.serverPlayer));
        host.moveTo(new Vec3(0.5, 64.5, 128.5));
        // The first spot is exactly 128 blocks from the block's centre, and 128.6 puts the player
        // 128.1 away.
        assertTrue(NetworkSecurity.isWithinEditRange(host.serverPlayer, POS), "128 blocks is still in range");
        host.moveTo(new Vec3(0.5, 64.5, 128.6));
        assertFalse(NetworkSecurity.isWithinEditRange(host.serverPlayer, POS));
    }

    @Test void wandAreaPacketAddsAndCutsForAllowedSendersOnly() {
        ModMessages.sendToServer(new PacketSyncWandArea(POS, box(0, 60, 0, 8, 68, 8), false));
        ModMessages.sendToServer(new PacketSyncWandArea(POS, box(0, 60, 0, 4, 68, 8), true));
        // The 8x8x8 zone minus its x < 4 half leaves only the x 4-8 part.
        assertEquals(List.of(box(4, 60, 0, 8, 68, 8)), be.getSoundAreas());
        host.setPermissionLevel(1);
        // Permission level 1 blocks this addition. The same addition and the undo that follow are
        // sent from 200 blocks away and are also ignored. If the undo had been applied, the cut
        // would have been reversed.
        ModMessages.sendToServer(new PacketSyncWandArea(POS, box(0, 60, 0, 2, 62, 2), false));
        host.setPermissionLevel(2);
        host.moveTo(new Vec3(0, 64, 200));
        ModMessages.sendToServer(new PacketSyncWandArea(POS, box(0, 60, 0, 2, 62, 2), false));
        ModMessages.sendToServer(new PacketUndoZoneEdit(POS));
        assertEquals(List.of(box(4, 60, 0, 8, 68, 8)), be.getSoundAreas());
    }

    @Test void settingsPacketCarriesEveryFieldAndCapsThePlaylist() {
        List<PlaylistTrack> tracks = new ArrayList<>();
        for (int i = 0; i < 40; i++) tracks.add(new PlaylistTrack("t" + i + ".wav", 0.5f, PlaylistTrack.Kind.FILE));
        tracks.set(1, PlaylistTrack.ofGameSound("minecraft:ambient.cave"));
        BlockSettingsUpdate sent = new BlockSettingsUpdate(tracks, 0.4f, 1, true, TimeCondition.NIGHT, WeatherCondition.THUNDER, "Cave",
                0x3399FF, PlaybackMode.ONCE_EVERY_ENTRY);
        ModMessages.sendToServer(new PacketUpdateSoundPlayer(POS, sent));
        // Only the first 32 of the 40 tracks reach the block, including the game sound at index 1.
        // Every other field arrives unchanged.
        assertEquals(new BlockSettingsUpdate(tracks.subList(0, 32), 0.4f, 1, true, TimeCondition.NIGHT, WeatherCondition.THUNDER, "Cave",
                0x3399FF, PlaybackMode.ONCE_EVERY_ENTRY), be.currentSettings());

        host.moveTo(new Vec3(0, 64, 200));
        // Sent from 200 blocks away, this update changes nothing, and the name stays "Cave".
        ModMessages.sendToServer(new PacketUpdateSoundPlayer(POS, new BlockSettingsUpdate(List.of(), 1f, 0, false, TimeCondition.ANY, WeatherCondition.ANY, "Far", 0, null)));
        assertEquals("Cave", be.getCustomName(), "out of edit range");
    }

    @Test void truncatedSettingsPacketFallsBackToDefaults() {
        be.setSoundData(new BlockSettingsUpdate(List.of(), 0.3f, 1, true, TimeCondition.DAY, WeatherCondition.RAIN, "Old", 0x123456, PlaybackMode.ONCE_FIRST_ENTRY));
        // Writes only the position, a track count of 1 and one name, then stops. The packet is
        // handled directly with a context for the server player.
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130064_(POS);
        buf.m_130130_(1);
        buf.m_130070_("a.wav");
        new PacketUpdateSoundPlayer(buf).handle(() -> new NetworkEvent.Context(host.serverPlayer));
        // Every earlier setting is replaced by a default, and even the one name that was written
        // does not end up in the playlist.
        assertEquals(new BlockSettingsUpdate(List.of(), 1f, 0, false, TimeCondition.ANY, WeatherCondition.ANY, "",
                SoundPlayerBlockEntity.HIGHLIGHT_COLOR_PRESETS[0], PlaybackMode.LOOP), be.currentSettings());
    }

    @Test void deleteZoneIgnoresIndexesOutOfRangeAndSendersNotAllowed() {
        AABB a = box(0, 60, 0, 2, 62, 2), b = box(4, 60, 0, 6, 62, 2);
        be.addZone(a);
        be.addZone(b);
        // Index 2 is one past the end and -1 is negative, so both are ignored. The next two
        // deletes fail on permission level 1 and on distance.
        ModMessages.sendToServer(new PacketDeleteZone(POS, 2));
        ModMessages.sendToServer(new PacketDeleteZone(POS, -1));
        host.setPermissionLevel(1);
        ModMessages.sendToServer(new PacketDeleteZone(POS, 0));
        host.setPermissionLevel(2);
        host.moveTo(new Vec3(0, 64, 200));
        ModMessages.sendToServer(new PacketDeleteZone(POS, 0));
        assertEquals(List.of(a, b), be.getSoundAreas());
        host.moveTo(new Vec3(0, 64, 0));
        ModMessages.sendToServer(new PacketDeleteZone(POS, 0));
        assertEquals(List.of(b), be.getSoundAreas());
        // Three undo steps: the first brings back the deleted a, then b's addition is undone, then
        // a's.
        for (List<AABB> before : List.of(List.of(a, b), List.of(a), List.<AABB>of())) {
            assertTrue(be.undoLastZoneEdit());
            assertEquals(before, be.getSoundAreas());
        }
        assertFalse(be.undoLastZoneEdit(), "ignored deletes add no undo step");
    }

    @Test void wandModeFollowsOnlyAWandInTheMainHand() {
        host.hold(InteractionHand.MAIN_HAND, ModItems.SOUND_CONFIGURATOR.get());
        ModMessages.sendToServer(new PacketSetWandMode(1));
        assertEquals(1, host.serverPlayer.m_21205_().m_41784_().m_128451_("Mode"));
        // Mode 7 leaves the wand's Mode reading 0.
        ModMessages.sendToServer(new PacketSetWandMode(7));
        assertEquals(0, host.serverPlayer.m_21205_().m_41784_().m_128451_("Mode"));
        host.hold(InteractionHand.MAIN_HAND, ModItems.SOUND_PLAYER.get());
        // With the configurator only in the off hand, neither item gets a Mode key.
        host.hold(InteractionHand.OFF_HAND, ModItems.SOUND_CONFIGURATOR.get());
        ModMessages.sendToServer(new PacketSetWandMode(1));
        assertFalse(host.serverPlayer.m_21205_().m_41784_().m_128441_("Mode"));
        assertFalse(host.serverPlayer.m_21206_().m_41784_().m_128441_("Mode"));
    }
}
