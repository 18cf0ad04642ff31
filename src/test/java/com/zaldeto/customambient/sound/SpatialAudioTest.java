/*
 * Feeds 16-bit little-endian PCM through SpatialMix, PcmSpatializer and AlignedLineWriter and
 * checks exact sample values. SpatialMix.at maps a source position, a camera-left vector and a
 * range to a gain and a pan. PcmSpatializer applies a volume and that mix, widening mono to
 * stereo, with gains that glide toward their targets. AlignedLineWriter hands a SourceDataLine
 * only whole frames.
 */
package com.zaldeto.customambient.sound;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** SpatialMix, PcmSpatializer and AlignedLineWriter: the PCM path between the decoder and the line. */
class SpatialAudioTest {
    /**
     * 44.1 kHz, 16-bit, signed, little-endian; the byte helpers below assume exactly this layout.
     */
    static final AudioFormat MONO = new AudioFormat(44100, 16, 1, true, false);
    static final AudioFormat STEREO = new AudioFormat(44100, 16, 2, true, false);
    /**
     * Frames mixed before a result is read; at 44100 Hz this is about 0.45 s of audio.
     */
    static final int SETTLE = 20000;

    /**
     * Each frame writes every channel value low byte first, so frames(1, 1000) gives the bytes
     * -24, 3 (1000 = 0x03E8).
     */
    static byte[] frames(int n, int... channels) {
        byte[] b = new byte[n * channels.length * 2];
        for (int i = 0, o = 0; i < n; i++)
            for (int s : channels) { b[o++] = (byte) s; b[o++] = (byte) (s >> 8); }
        return b;
    }

    /** The last output frame after mixing SETTLE frames, so the smoothed gains have reached their targets. */
    static int[] settled(AudioFormat in, float volume, SpatialMix mix, int... channels) {
        PcmSpatializer s = new PcmSpatializer(in);
        byte[] input = frames(SETTLE, channels);
        byte[] out = new byte[s.outputSize(input.length)];
        s.mix(input, 0, input.length, out, volume, mix);
        int n = out.length;
        // Decodes the last two 16-bit samples as left and right: the low byte is masked to
        // unsigned, and the short cast restores the sign.
        return new int[] {(short) ((out[n - 4] & 255) | (out[n - 3] << 8)), (short) ((out[n - 2] & 255) | (out[n - 1] << 8))};
    }

    @Test void spatialMixFallsOffAndPansAwayFromCameraLeft() {
        Vector3f left = new Vector3f(1, 0, 0);
        SpatialMix m = SpatialMix.at(new Vec3(8, 0, 0), left, 16);
        // 8 blocks away with range 16 gives gain 1 - 8/16 = 0.5; a source lying exactly along
        // camera left gives pan -1.
        assertEquals(0.5f, m.gain(), 1e-6);
        assertEquals(-1f, m.pan(), 1e-6);
        assertTrue(m.positional());
        m = SpatialMix.at(new Vec3(-3, 0, 4), left, 16);
        // (-3, 0, 4) is 5 blocks away, so the gain is 1 - 5/16; its left component is -3 of 5, and
        // the pan comes out with the opposite sign, +0.6.
        assertEquals(1 - 5 / 16f, m.gain(), 1e-6);
        assertEquals(0.6f, m.pan(), 1e-6);
        assertEquals(-0.5f, SpatialMix.at(new Vec3(0.5, 0, 0), left, 16).pan(), 1e-6, "pan weakens within one block");
        // At 40 blocks, past the range of 16, both gain and pan are zero.
        m = SpatialMix.at(new Vec3(0, 0, 40), left, 16);
        assertEquals(0f, m.gain());
        assertEquals(0f, m.pan(), 1e-6);
    }

    @Test void uniformKeepsChannelsAndWidensMono() {
        assertEquals(2, PcmSpatializer.outputFormat(MONO).getChannels());
        assertSame(STEREO, PcmSpatializer.outputFormat(STEREO));
        assertEquals(800, new PcmSpatializer(MONO).outputSize(400));
        // The uniform mix at volume 0.5 halves 1000 to 500 on both channels of the widened mono.
        assertArrayEquals(new int[] {500, 500}, settled(MONO, 0.5f, SpatialMix.UNIFORM, 1000));
        assertArrayEquals(new int[] {500, -1000}, settled(STEREO, 0.5f, SpatialMix.UNIFORM, 1000, -2000));
    }

    @Test void positionalMixesDownAndPansWithConstantPower() {
        // Positional stereo is first mixed down to (1000 + 3000) / 2 = 2000; pan +1 puts all of it
        // on the right, and pan -1 at volume 0.5 gives 1000 on the left.
        assertArrayEquals(new int[] {0, 2000}, settled(STEREO, 1f, new SpatialMix(1f, 1f, true), 1000, 3000));
        assertArrayEquals(new int[] {1000, 0}, settled(STEREO, 0.5f, new SpatialMix(1f, -1f, true), 1000, 3000));
        // A centre pan at gain 0.5 gives 2000 × 0.5 × √½ ≈ 707 per side, keeping power constant
        // rather than splitting 500 each.
        assertArrayEquals(new int[] {707, 707}, settled(MONO, 1f, new SpatialMix(0.5f, 0f, true), 2000));
    }

    @Test void gainsGlideInsteadOfJumping() {
        PcmSpatializer s = new PcmSpatializer(MONO);
        byte[] in = frames(1, 20000), out = new byte[4];
        s.mix(in, 0, 2, out, 1f, SpatialMix.UNIFORM);
        int first = (short) ((out[0] & 255) | (out[1] << 8));
        // On a fresh spatializer the first frame stays under 1% of the 20000 input, so the gain
        // ramps up instead of jumping.
        assertTrue(first > 0 && first < 200, "first frame " + first);
    }

    @Test void writerSendsWholeFramesAndCarriesTheRest() {
        List<byte[]> writes = new ArrayList<>();
        // A proxy line records each written slice and fails the test on any call other than write.
        SourceDataLine line = (SourceDataLine) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SourceDataLine.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("write")) throw new AssertionError(method.getName());
                    int off = (int) args[1], len = (int) args[2];
                    writes.add(Arrays.copyOfRange((byte[]) args[0], off, off + len));
                    return len;
                });
        AlignedLineWriter w = new AlignedLineWriter(line, STEREO);
        // Silent frames let the smoothed gains reach their targets so that later writes pass byte
        // for byte; those writes are then discarded.
        w.write(new byte[SETTLE * 4], SETTLE * 4, 1f, SpatialMix.UNIFORM);
        writes.clear();
        // 6 bytes send one 4-byte frame and carry 5, 6; the next call uses only its first 3 bytes,
        // completing 5, 6, 7, 8 and carrying 9; adding 10 leaves 9, 10 carried.
        w.write(new byte[] {1, 2, 3, 4, 5, 6}, 6, 1f, SpatialMix.UNIFORM);
        w.write(new byte[] {7, 8, 9, 99}, 3, 1f, SpatialMix.UNIFORM);
        w.write(new byte[] {10}, 1, 1f, SpatialMix.UNIFORM);
        assertEquals("[[1, 2, 3, 4], [5, 6, 7, 8]]", writes.stream().map(Arrays::toString).toList().toString());
        // reset drops the carried 9, 10; had they stayed, 11 and 12 would complete a frame.
        w.reset();
        w.write(new byte[] {11, 12, 13}, 3, 1f, SpatialMix.UNIFORM);
        assertEquals(2, writes.size(), "the dropped carry must not complete a frame");
        // 14 completes 11, 12, 13, 14, and 15 is carried.
        w.write(new byte[] {14, 15}, 2, 1f, SpatialMix.UNIFORM);
        assertArrayEquals(new byte[] {11, 12, 13, 14}, writes.get(2));
    }
}
