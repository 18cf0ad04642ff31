package com.zaldeto.customambient.util;

/**
 * One entry in a playlist: either a music file or a Minecraft game sound by
 * registry id, plus a per-track playback volume.
 */
public record PlaylistTrack(String name, float volume, Kind kind) {

    public enum Kind {
        /** A local music file. */
        FILE,
        /**
         * A Minecraft {@code SoundEvent} id, in
         * {@link net.minecraft.resources.ResourceLocation} form (e.g.
         * {@code "minecraft:music_disc.cat"}).
         */
        GAME
    }

    /** Clamps volume to 0..1 and defaults a missing kind to FILE. */
    public PlaylistTrack {
        // Every construction passes through here, including of and withVolume, so withVolume(1.5f)
        // stores 1.0.
        volume = Math.max(0f, Math.min(1f, volume));
        if (kind == null) kind = Kind.FILE;
    }

    /** File entry at full volume. */
    public static PlaylistTrack of(String name) {
        return new PlaylistTrack(name, 1.0f, Kind.FILE);
    }

    /** Game sound entry at full volume. */
    public static PlaylistTrack ofGameSound(String soundId) {
        return new PlaylistTrack(soundId, 1.0f, Kind.GAME);
    }

    /** @return true when this entry refers to an MC sound (vs a file). */
    public boolean isGameSound() {
        // kind is never null after the compact constructor, so this is false exactly for FILE
        // entries.
        return kind == Kind.GAME;
    }

    public PlaylistTrack withVolume(float newVolume) {
        return new PlaylistTrack(name, newVolume, kind);
    }

    /**
     * Short, user-facing label for this track - the name itself for
     * FILE entries, or the sound id's path after the colon for GAME entries
     * (so {@code "minecraft:music_disc.cat"} reads as
     * {@code "music_disc.cat"}).
     */
    public String displayName() {
        if (kind == Kind.GAME) {
            int colon = name.indexOf(':');
            // Splits at the first colon only: "a:b:c" shows as "b:c", and a name with no colon is
            // shown whole.
            return colon >= 0 ? name.substring(colon + 1) : name;
        }
        return name;
    }
}
