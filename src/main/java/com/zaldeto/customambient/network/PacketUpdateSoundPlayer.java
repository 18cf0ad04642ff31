/*
 * Client-to-server message that replaces a Sound Player block's settings with one
 * BlockSettingsUpdate. toBytes writes the position, playlist length and tracks, then volume, fade
 * mode, shuffle flag, time and weather conditions, name, highlight color and playback mode, and
 * the buffer constructor reads them back in that order. Reading is lenient: each field starts at a
 * default that stays in place if reading stops early. On the server, handle checks the sender's
 * edit range and that the position still holds a SoundPlayerBlockEntity before passing the
 * settings to setSoundData.
 */
package com.zaldeto.customambient.network;

import com.zaldeto.customambient.block.entity.PlaybackMode;
import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.block.entity.TimeCondition;
import com.zaldeto.customambient.block.entity.WeatherCondition;
import com.zaldeto.customambient.util.PlaylistTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class PacketUpdateSoundPlayer {
    private final BlockPos pos;
    private final BlockSettingsUpdate settings;

    public PacketUpdateSoundPlayer(BlockPos pos, BlockSettingsUpdate settings) {
        this.pos = pos;
        this.settings = settings;
    }

    public PacketUpdateSoundPlayer(FriendlyByteBuf buf) {
        this.pos = buf.m_130135_();

        List<PlaylistTrack> playlist = new ArrayList<>();
        // These defaults are what the packet carries for any field the reader did not reach:
        // volume 1.0, fade mode 0, no shuffle, ANY time and weather, an empty name, the first
        // highlight preset and LOOP.
        float volume = 1.0f;
        int fadeMode = 0;
        boolean shuffle = false;
        TimeCondition timeCondition = TimeCondition.ANY;
        WeatherCondition weatherCondition = WeatherCondition.ANY;
        String name = "";
        int color = SoundPlayerBlockEntity.HIGHLIGHT_COLOR_PRESETS[0];
        PlaybackMode playbackMode = PlaybackMode.LOOP;

        // Any exception inside the try ends reading there: tracks and fields read before it keep
        // their values, the rest keep the defaults, and the packet is still built and handled as
        // usual.
        try {
            // Clamp the playlist size so a malformed/oversized packet cannot cause
            // memory issues.
            int playlistSize = buf.m_130242_();
            // A negative size becomes 0 and a size above MAX_PLAYLIST_SIZE is cut to it, so the
            // loop runs between zero and MAX_PLAYLIST_SIZE times.
            int safeSize = Math.max(0, Math.min(playlistSize, SoundPlayerBlockEntity.MAX_PLAYLIST_SIZE));
            for (int i = 0; i < safeSize; i++) {
                String trackName = buf.m_130277_();
                float trackVolume = buf.readFloat();
                PlaylistTrack.Kind kind = buf.m_130066_(PlaylistTrack.Kind.class);
                playlist.add(new PlaylistTrack(trackName, trackVolume, kind));
            }

            volume = buf.readFloat();
            fadeMode = buf.readInt();
            shuffle = buf.readBoolean();
            timeCondition = buf.m_130066_(TimeCondition.class);
            weatherCondition = buf.m_130066_(WeatherCondition.class);
            name = buf.m_130277_();
            color = buf.readInt();
            playbackMode = buf.m_130066_(PlaybackMode.class);
        } catch (Exception ignored) { }

        this.settings = new BlockSettingsUpdate(playlist, volume, fadeMode, shuffle, timeCondition, weatherCondition, name, color, playbackMode);
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.m_130064_(this.pos);

        List<PlaylistTrack> playlist = this.settings.playlist();
        // Cap the written playlist to the same bound read in the constructor, keeping
        // the wire format symmetric.
        List<PlaylistTrack> safePlaylist = playlist.size() > SoundPlayerBlockEntity.MAX_PLAYLIST_SIZE
            ? playlist.subList(0, SoundPlayerBlockEntity.MAX_PLAYLIST_SIZE)
            : playlist;
        buf.m_130130_(safePlaylist.size());
        for (PlaylistTrack t : safePlaylist) {
            buf.m_130070_(t.name());
            buf.writeFloat(t.volume());
            buf.m_130068_(t.kind());
        }

        buf.writeFloat(this.settings.volume());
        buf.writeInt(this.settings.fadeMode());
        buf.writeBoolean(this.settings.shuffleMode());
        buf.m_130068_(this.settings.timeCondition());
        buf.m_130068_(this.settings.weatherCondition());
        buf.m_130070_(this.settings.name());
        buf.writeInt(this.settings.highlightColor());
        // A null playback mode is written as LOOP, matching the reader's default.
        buf.m_130068_(this.settings.playbackMode() != null ? this.settings.playbackMode() : PlaybackMode.LOOP);
    }

    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;

            // Server-side authorization: the block entity must still exist at the
            // packet's position, and it must be reasonably close to this player. This
            // prevents a remote client from rewriting a Sound Player's settings from
            // an arbitrary distance over the network.
            if (!NetworkSecurity.isWithinEditRange(sender, this.pos)) return;

            // Range is checked before the block entity is fetched; setSoundData receives the
            // settings exactly as decoded, including any defaults left by a read that stopped
            // early.
            BlockEntity be = sender.m_9236_().m_7702_(this.pos);
            if (be instanceof SoundPlayerBlockEntity soundBE) {
                soundBE.setSoundData(this.settings);
            }
        });
        return true;
    }
}
