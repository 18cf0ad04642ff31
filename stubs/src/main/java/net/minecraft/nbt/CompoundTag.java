// Stand-in for Minecraft 1.20.1 (the game is not available here): a compound tag: named tags, with typed getters that answer a default when absent.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys keep insertion order here, while the game's compound holds them in an unordered hash map.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.m_7060_() == type || type == 99 && tag instanceof NumericTag);
    }

    public Tag m_128423_(String key) { return tags.get(key); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public void m_128473_(String key) { tags.remove(key); }
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    public String m_128461_(String key) { return m_128425_(key, 8) ? tags.get(key).m_7916_() : ""; }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }

    public ListTag m_128437_(String key, int type) {
        return m_128425_(key, 9) && tags.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type)
                ? list : new ListTag();
    }

    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    public void m_128350_(String key, float value) { tags.put(key, new NumericTag(5, value)); }
    public void m_128405_(String key, int value) { tags.put(key, new NumericTag(3, value)); }
    public void m_128379_(String key, boolean value) { tags.put(key, new NumericTag(1, (byte) (value ? 1 : 0))); }
    public void m_128347_(String key, double value) { tags.put(key, new NumericTag(6, value)); }
    public void m_128356_(String key, long value) { tags.put(key, new NumericTag(4, value)); }

    private Number number(String key) { return tags.get(key) instanceof NumericTag n ? n.value : 0; }

    @Override public byte m_7060_() { return 10; }
    /**
     * Yields Java map text, not the game's SNBT with type suffixes such as 1b or 2.0f.
     */
    @Override public String m_7916_() { return tags.toString(); }
}
