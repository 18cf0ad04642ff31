// Stand-in for Minecraft 1.20.1 (the game is not available here): a list tag.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public byte elementType() { return isEmpty() ? 0 : get(0).m_7060_(); }

    @Override public byte m_7060_() { return 9; }
    @Override public String m_7916_() { return super.toString(); }
}
