/*
 * Each test builds its own host session with one Sound Player, a 9x9x9 zone around it, and
 * constant-level WAV files written into the music directory. The test then moves the player in and
 * out of the zone and ticks in real time while polling CustomSoundManager.getCurrentTrackName. Two
 * tests read the raw audio written to target/alsa-out.raw to check which levels were heard and how
 * fast they changed. The fade speed in the config is set back after each test because one test
 * changes it.
 */
package com.zaldeto.customambient.sound;

import static org.junit.jupiter.api.Assertions.*;

import com.zaldeto.customambient.TestGame;
import com.zaldeto.customambient.block.entity.PlaybackMode;
import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.config.ModConfig;
import com.zaldeto.customambient.network.BlockSettingsUpdate;
import com.zaldeto.customambient.util.PlaylistTrack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.GameHost;

/** Once modes and the fade-out on leaving, through host sessions playing short WAV files. */
class CustomSoundManagerTest {
    /**
     * Set by player(). It stays null, and close skips it, if a test fails before player() runs.
     */
    GameHost host;

    /** A WAV file holding one constant level (high byte {@code level}) on both channels. */
    static String wav(String name, double seconds, int level) throws Exception {
        File file = TestGame.MUSIC_DIR.resolve(name).toFile();
        file.getParentFile().mkdirs();
        // Each second has 44100 frames of 4 bytes (16-bit stereo), so 0.5 s gives 88,200 bytes.
        byte[] pcm = new byte[(int) (44100 * seconds) * 4];
        // The format is little-endian, so every odd byte is a sample's high byte. With the low
        // bytes left at zero, each sample is level x 256: 4096 for 16 and 12288 for 48.
        for (int i = 0; i < pcm.length; i += 2) pcm[i + 1] = (byte) level;
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(44100, 16, 2, true, false), pcm.length / 4),
                AudioFileFormat.Type.WAVE, file);
        return name;
    }

    BlockPos player(int x, float volume, PlaybackMode mode, String... files) {
        host = TestGame.start();
        // Each test uses its own x position (1000 to 1500), so blocks from different tests never
        // overlap.
        BlockPos pos = new BlockPos(x, 64, 0);
        SoundPlayerBlockEntity be = TestGame.place(host, pos);
        // The zone spans x - 4 to x + 5, y 60 to 69 and z -4 to 5, so the block's own cell is
        // inside it.
        be.addZone(new AABB(x - 4, 60, -4, x + 5, 69, 5));
        // Each file becomes a FILE track. Fade mode 0, colour 0 and null conditions are passed,
        // and null conditions load as ANY.
        be.setSoundData(new BlockSettingsUpdate(java.util.Arrays.stream(files).map(PlaylistTrack::of).toList(), volume, 0, false, null, null, "", 0, mode));
        return pos;
    }

    void enter(BlockPos pos) { host.moveTo(Vec3.m_82512_(pos)); }

    /**
     * z = 40 is well past the zone's far edge at z = 5.
     */
    void leave(BlockPos pos) { host.moveTo(new Vec3(pos.m_123341_(), 64, 40)); }

    boolean playsWithin(BlockPos pos, double seconds) throws InterruptedException {
        return playsWithin(pos, seconds, null);
    }

    /** Ticks at the game's rate until the block plays {@code name}, or any track if null (true), or the time is up. */
    boolean playsWithin(BlockPos pos, double seconds, String name) throws InterruptedException {
        // seconds x 20 ticks at 50 ms each matches the game's 20 ticks per second, and the track
        // is checked after every tick.
        for (int i = 0; i < seconds * 20; i++) {
            host.tick();
            Thread.sleep(50);
            String playing = CustomSoundManager.getCurrentTrackName(pos);
            if (playing != null && (name == null || name.equals(playing))) return true;
        }
        return false;
    }

    boolean endsWithin(BlockPos pos, double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20; i++) {
            // The check comes before the tick, so a block that is already silent returns true at
            // once.
            if (CustomSoundManager.getCurrentTrackName(pos) == null) return true;
            host.tick();
            Thread.sleep(50);
        }
        return false;
    }

    @AfterEach void close() {
        // The config is shared by every session in the JVM, so the value changed by the fade test
        // would otherwise leak into later tests.
        ModConfig.FADE_OUT_SPEED.set(0.02);
        if (host != null) host.close();
    }

    /** Plays a once-mode block's file through, checks it stays quiet while inside, then leaves and enters again. */
    BlockPos playOnceAndReenter(int x, PlaybackMode mode) throws Exception {
        // A 0.5 s file must start within 2 s and end within 3 s. Staying silent for 0.6 s (12
        // ticks) inside the zone shows it does not replay by itself.
        BlockPos pos = player(x, 1f, mode, wav("once.wav", 0.5, 16));
        enter(pos);
        assertTrue(playsWithin(pos, 2));
        assertTrue(endsWithin(pos, 3));
        assertFalse(playsWithin(pos, 0.6), "played again while still inside");
        leave(pos);
        // One tick outside lets the manager see the player leave before the player comes back.
        host.tick();
        enter(pos);
        return pos;
    }

    @Test void onceOnFirstEntryPlaysOnceWhileTheBlockLasts() throws Exception {
        assertFalse(playsWithin(playOnceAndReenter(1000, PlaybackMode.ONCE_FIRST_ENTRY), 0.6), "played again on a second entry");
    }

    @Test void onceOnEveryEntryPlaysAgainAfterLeaving() throws Exception {
        assertTrue(playsWithin(playOnceAndReenter(1100, PlaybackMode.ONCE_EVERY_ENTRY), 2));
    }

    @Test void aOncePassEndsOnItsLastTrackWithoutFadingInTheFirstAgain() throws Exception {
        BlockPos pos = player(1500, 1f, PlaybackMode.ONCE_FIRST_ENTRY, wav("once-low.wav", 2, 16), wav("once-high.wav", 2, 48));
        enter(pos);
        assertTrue(playsWithin(pos, 2));
        assertTrue(endsWithin(pos, 5));
        // Reads the captured output after the pass has ended.
        byte[] pcm = java.nio.file.Files.readAllBytes(new File("target/alsa-out.raw").toPath());
        int i = 0;
        while (i < pcm.length && pcm[i + 1] != 48) i += 4;
        assertTrue(i < pcm.length, "the last track's level was heard");
        // From that frame to the end, every frame must stay at 48, so the first track was never
        // faded back in.
        for (; i + 1 < pcm.length; i += 4) assertEquals(48, pcm[i + 1], "level at byte " + i + " of " + pcm.length);
    }

    @Test void leavingFadesFromTheBlockVolumeInStepsOfTwiceTheSpeed() throws Exception {
        ModConfig.FADE_OUT_SPEED.set(0.125);
        // Volume 0.5 and speed 0.125 give fade steps of 0.25 per tick.
        BlockPos pos = player(1200, 0.5f, PlaybackMode.LOOP, wav("fade.wav", 1, 16));
        enter(pos);
        assertTrue(playsWithin(pos, 2));
        leave(pos);
        host.tick();
        host.tick();
        // After two ticks the volume has gone 0.5 to 0.25 to 0, and the track is still counted as
        // playing.
        assertNotNull(CustomSoundManager.getCurrentTrackName(pos), "0.5 -> 0.25 -> 0: still fading");
        host.tick();
        assertNull(CustomSoundManager.getCurrentTrackName(pos), "stops on the call after reaching 0");

        enter(pos);
        assertTrue(playsWithin(pos, 2));
        leave(pos);
        // One fade step (down to 0.25) comes before the player returns. If the new fade went on
        // from 0.25, the track would stop one tick after leaving. Because it starts again from
        // 0.5, it still plays after two ticks.
        host.tick();
        enter(pos);
        host.tick();
        leave(pos);
        host.tick();
        host.tick();
        assertNotNull(CustomSoundManager.getCurrentTrackName(pos), "coming back must cancel the earlier fade");
        host.tick();
        assertNull(CustomSoundManager.getCurrentTrackName(pos));
    }

    @Test void aTrackEnteredThroughACrossfadeAlsoCrossfadesOut() throws Exception {
        File out = new File("target/alsa-out.raw");
        BlockPos pos = player(1400, 1f, PlaybackMode.LOOP, wav("low.wav", 3.2, 16), wav("high.wav", 3.2, 48));
        enter(pos);
        // The tracks are found in the order low, high, low, so the switch from high.wav back to
        // low.wav has also happened.
        assertTrue(playsWithin(pos, 2, "low.wav"));
        assertTrue(playsWithin(pos, 4, "high.wav"));
        assertTrue(playsWithin(pos, 6, "low.wav")); // high.wav was entered through the crossfade and has ended
        // Waits another half second before the output file is read.
        Thread.sleep(500);
        byte[] pcm = java.nio.file.Files.readAllBytes(out.toPath());
        int start = 0, largestStep = 0;
        while (start < pcm.length && pcm[start + 1] != 16) start += 4;
        // The left channel 10 ms apart: a 1.5 s blend between the levels moves ~55 per 10 ms, a cut 8192.
        for (int i = start + 441 * 4; i + 1 < pcm.length; i += 4) {
            // Rebuilds signed 16-bit left-channel samples and compares each one with the sample
            // 441 frames (1764 bytes, 10 ms) earlier.
            int step = Math.abs((short) ((pcm[i] & 255) | (pcm[i + 1] << 8)) - (short) ((pcm[i - 1764] & 255) | (pcm[i - 1763] << 8)));
            largestStep = Math.max(largestStep, step);
        }
        assertTrue(start < pcm.length / 2, "the low level was heard");
        // A hard cut would jump by 12288 - 4096 = 8192, so a largest step under 1000 rules out a
        // cut in either direction.
        assertTrue(largestStep < 1000, "largest change in 10 ms: " + largestStep);
    }

    @Test void emptiedPlaylistStopsWithoutFading() throws Exception {
        BlockPos pos = player(1300, 1f, PlaybackMode.LOOP, wav("cut.wav", 1, 16));
        enter(pos);
        assertTrue(playsWithin(pos, 2));
        ((SoundPlayerBlockEntity) host.server.m_7702_(pos)).setSoundData(new BlockSettingsUpdate(List.of(), 1f, 0, false, null, null, "", 0, null));
        host.tick();
        // At the default speed of 0.02, a fade from volume 1 in steps of 0.04 would take 25 ticks,
        // so stopping after one tick shows there was no fade.
        assertNull(CustomSoundManager.getCurrentTrackName(pos));
    }
}
