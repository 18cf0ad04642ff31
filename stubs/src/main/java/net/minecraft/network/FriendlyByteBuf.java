// Stand-in for Minecraft 1.20.1 (the game is not available here): a byte buffer that really stores what is written and reads it back in order.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.BlockPos;

/**
 * Big-endian fields and VarInt-prefixed UTF-8 strings follow the game's layout, but strings have
 * no length cap here, whereas the game by default refuses to write or read one longer than 32767
 * characters.
 */
public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writerIndex, readerIndex;

    private ByteBuffer out(int n) {
        if (writerIndex + n > data.length) data = java.util.Arrays.copyOf(data, Math.max(data.length * 2, writerIndex + n));
        ByteBuffer b = ByteBuffer.wrap(data, writerIndex, n);
        writerIndex += n;
        return b;
    }

    private ByteBuffer in(int n) {
        if (readerIndex + n > writerIndex) throw new IndexOutOfBoundsException("read past the end of the buffer");
        ByteBuffer b = ByteBuffer.wrap(data, readerIndex, n);
        readerIndex += n;
        return b;
    }

    public FriendlyByteBuf writeByte(int v) { out(1).put((byte) v); return this; }
    public byte readByte() { return in(1).get(); }
    public FriendlyByteBuf writeInt(int v) { out(4).putInt(v); return this; }
    public int readInt() { return in(4).getInt(); }
    public FriendlyByteBuf writeLong(long v) { out(8).putLong(v); return this; }
    public long readLong() { return in(8).getLong(); }
    public FriendlyByteBuf writeFloat(float v) { out(4).putFloat(v); return this; }
    public float readFloat() { return in(4).getFloat(); }
    public FriendlyByteBuf writeDouble(double v) { out(8).putDouble(v); return this; }
    public double readDouble() { return in(8).getDouble(); }
    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.m_121878_()); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        out(bytes.length).put(bytes);
        return this;
    }

    public String m_130277_() {
        int length = m_130242_();
        if (length < 0) throw new IndexOutOfBoundsException("negative string length");
        byte[] bytes = new byte[length];
        in(length).get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }
}
