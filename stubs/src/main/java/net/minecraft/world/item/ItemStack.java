// Stand-in for Minecraft 1.20.1 (the game is not available here): a stack of one item with its tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null);
    private final Item item;
    private CompoundTag tag;

    public ItemStack(ItemLike like) { item = like == null ? null : like.m_5456_(); }

    public Item m_41720_() { return item; }
    public boolean m_41619_() { return item == null; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
}
