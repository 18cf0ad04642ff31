package com.zaldeto.customambient.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue FADE_OUT_SPEED;
    public static final ForgeConfigSpec.DoubleValue MAX_SOUND_DISTANCE;

    /**
     * Maximum distance (in blocks) a player may be from a {@code SoundPlayerBlockEntity} to
     * edit it (volume/sound/fade-mode update) or its zones (add/remove) over the network.
     * Checked server-side in {@code PacketUpdateSoundPlayer}, {@code PacketSyncWandArea},
     * {@code PacketUndoZoneEdit} and {@code PacketDeleteZone}.
     */
    public static final ForgeConfigSpec.DoubleValue MAX_EDIT_DISTANCE;

    static {
        BUILDER.push("Custom Ambient Settings");

        FADE_OUT_SPEED = BUILDER
                .comment("Speed of sound fade out when leaving zone (0.01 = slow, 0.1 = fast)")
                .defineInRange("fadeOutSpeed", 0.02, 0.001, 1.0);

        MAX_SOUND_DISTANCE = BUILDER
                .comment("Maximum distance for sound to be audible")
                .defineInRange("maxSoundDistance", 64.0, 1.0, 512.0);

        MAX_EDIT_DISTANCE = BUILDER
                .comment("Maximum distance (in blocks) a player may be from a Sound Player block to edit it ",
                        "or its zones over the network (updating volume/sound/fade mode, adding/removing areas).",
                        "This is a server-side safety check that limits how far away a modified/hacked client",
                        "could remotely edit a Sound Player block; it is intentionally generous so that large",
                        "outdoor zones can still be marked out normally. Lower it on public servers if needed.")
                .defineInRange("maxEditDistance", 128.0, 8.0, 1024.0);

        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}
