// Stand-in for Minecraft 1.20.1 (the game is not available here): a string tag.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override public byte m_7060_() { return 8; }
    @Override public String m_7916_() { return value; }
}
