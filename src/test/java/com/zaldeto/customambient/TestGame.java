package com.zaldeto.customambient;

import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.registration.ModBlocks;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import standin.GameHost;

/** Starts a new session of the stand-in host; the mod itself is loaded once per test JVM. */
public final class TestGame {
    public static final Path GAME_DIR = Path.of("target/test-game");
    public static final Path MUSIC_DIR = GAME_DIR.resolve("Screamixmods/sounds");

    private TestGame() {}

    public static GameHost start() {
        try {
            return GameHost.start(GAME_DIR);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Places a Sound Player and returns its server-side block entity. */
    public static SoundPlayerBlockEntity place(GameHost host, BlockPos pos) {
        host.placeBlock(pos, ModBlocks.SOUND_PLAYER.get());
        return (SoundPlayerBlockEntity) host.server.m_7702_(pos);
    }
}
