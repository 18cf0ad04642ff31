// Stand-in for Minecraft 1.20.1 (the game is not available here): an NBT value. Type ids: 1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound.
package net.minecraft.nbt;

public interface Tag {
    byte m_7060_();

    String m_7916_();
}
