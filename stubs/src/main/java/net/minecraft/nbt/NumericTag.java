// Stand-in for Minecraft 1.20.1 (the game is not available here): a number tag (byte/boolean, int, long, float, double).
package net.minecraft.nbt;

public class NumericTag implements Tag {
    final byte id;
    final Number value;

    NumericTag(int id, Number value) { this.id = (byte) id; this.value = value; }

    @Override public byte m_7060_() { return id; }
    @Override public String m_7916_() { return String.valueOf(value); }
}
