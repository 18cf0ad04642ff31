/*
 * Splits incoming byte chunks so that only whole PCM frames reach the spatializer and the line.
 * Bytes that do not complete a frame wait in carry and are joined to the start of the next write.
 * Each block of whole frames is mixed by a PcmSpatializer into a reused output buffer, which is
 * then written to the line. reset drops any waiting bytes.
 */
package com.zaldeto.customambient.sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.SourceDataLine;

/** Writes only whole PCM frames to the output line and carries partial data between writes. */
final class AlignedLineWriter {
    private final SourceDataLine line;
    private final int frameSize;
    private final byte[] carry;
    private final PcmSpatializer spatializer;
    private byte[] output = new byte[0];
    private int carryLength;

    AlignedLineWriter(SourceDataLine line, AudioFormat format) {
        this.line = line;
        frameSize = format.getFrameSize();
        carry = new byte[frameSize];
        spatializer = new PcmSpatializer(format);
    }

    void write(byte[] data, int length, float volume, SpatialMix mix) {
        int offset = 0;
        if (carryLength > 0) {
            // Top up the waiting partial frame first; e.g. frameSize 4, carryLength 3, length 10
            // gives fill 1, the finished carry frame is written, then 9 bytes remain, 8 are
            // written and 1 is carried.
            int fill = Math.min(frameSize - carryLength, length);
            System.arraycopy(data, 0, carry, carryLength, fill);
            carryLength += fill;
            offset += fill;
            // The chunk was too short to finish the frame, so nothing is written yet and the bytes
            // stay in carry.
            if (carryLength < frameSize) return;
            writeFrames(carry, 0, frameSize, volume, mix);
            carryLength = 0;
        }
        int remaining = length - offset;
        int alignedLength = (remaining / frameSize) * frameSize;
        if (alignedLength > 0) writeFrames(data, offset, alignedLength, volume, mix);
        int leftover = remaining - alignedLength;
        if (leftover > 0) {
            System.arraycopy(data, offset + alignedLength, carry, 0, leftover);
            carryLength = leftover;
        }
    }

    private void writeFrames(byte[] data, int offset, int length, float volume, SpatialMix mix) {
        int outputLength = spatializer.outputSize(length);
        // The buffer only grows, so after the largest block has been seen, later writes allocate
        // nothing.
        if (output.length < outputLength) output = new byte[outputLength];
        spatializer.mix(data, offset, length, output, volume, mix);
        line.write(output, 0, outputLength);
    }

    void reset() {
        carryLength = 0;
    }
}
