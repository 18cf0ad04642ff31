/*
 * Reads 16-bit signed little-endian PCM and writes at least two channels in the same encoding.
 * Each output sample adds a dry copy of its source channel, scaled by dryGain, to a mono downmix
 * that is panned onto channels 0 and 1 by leftGain and rightGain. All three gains move toward
 * their targets a little on every frame and keep their values between mix calls. As a result,
 * switching between uniform and positional mixing, or changing the pan, ramps in gradually instead
 * of jumping. outputFormat and outputSize describe the stream this produces.
 */
package com.zaldeto.customambient.sound;

import javax.sound.sampled.AudioFormat;

/** Converts 16-bit mono/stereo PCM to a stream of at least two channels with smoothed gain changes. */
final class PcmSpatializer {
    private final int inputChannels;
    private final int outputChannels;
    private final float smoothing;
    private float dryGain;
    private float leftGain;
    private float rightGain;

    PcmSpatializer(AudioFormat input) {
        inputChannels = input.getChannels();
        outputChannels = Math.max(2, inputChannels);
        // One-pole coefficient for a 12 ms time constant; at 48000 Hz it is about 0.00174 per
        // frame.
        smoothing = (float) -Math.expm1(-1.0D / (input.getSampleRate() * 0.012D));
    }

    static AudioFormat outputFormat(AudioFormat input) {
        if (input.getChannels() != 1) return input;
        return new AudioFormat(input.getSampleRate(), 16, 2, true, false);
    }

    int outputSize(int inputBytes) {
        // Mono input doubles in size (1000 bytes become 2000), and stereo or wider input keeps its
        // size.
        return inputBytes / inputChannels * outputChannels;
    }

    void mix(byte[] input, int offset, int length, byte[] output, float volume, SpatialMix mix) {
        // Positional mixing uses only the panned downmix, and uniform mixing uses only the dry
        // signal, so the two paths never sound at the same time.
        float dryTarget = mix.positional() ? 0.0F : volume;
        float spatialVolume = mix.positional() ? volume * mix.gain() : 0.0F;
        // Equal-power panning: at pan 0 both sides get about 0.707 of spatialVolume, and at pan 1
        // left gets 0 and right gets the full value.
        float leftTarget = spatialVolume * (float) Math.sqrt((1.0F - mix.pan()) * 0.5F);
        float rightTarget = spatialVolume * (float) Math.sqrt((1.0F + mix.pan()) * 0.5F);
        int inputBytesPerFrame = inputChannels * 2;
        int out = 0;
        for (int frame = offset; frame < offset + length; frame += inputBytesPerFrame) {
            dryGain += (dryTarget - dryGain) * smoothing;
            leftGain += (leftTarget - leftGain) * smoothing;
            rightGain += (rightTarget - rightGain) * smoothing;

            int sum = 0;
            for (int channel = 0; channel < inputChannels; channel++) {
                sum += readSample(input, frame + channel * 2);
            }
            float mono = sum / (float) inputChannels;
            for (int channel = 0; channel < outputChannels; channel++) {
                // With mono input, the single channel is copied as the dry signal to every output
                // channel.
                int sourceChannel = inputChannels == 1 ? 0 : channel;
                float sample = readSample(input, frame + sourceChannel * 2) * dryGain;
                if (channel == 0) sample += mono * leftGain;
                else if (channel == 1) sample += mono * rightGain;
                // The sum can exceed 16 bits, so it is clipped to the short range and then stored
                // low byte first.
                int clipped = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE,
                        Math.round(sample)));
                output[out++] = (byte) clipped;
                output[out++] = (byte) (clipped >> 8);
            }
        }
    }

    private static short readSample(byte[] data, int offset) {
        // Masking the low byte stops sign extension, so the sign comes only from the high byte.
        return (short) ((data[offset] & 255) | (data[offset + 1] << 8));
    }
}
