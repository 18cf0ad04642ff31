// Stand-in for Minecraft 1.20.1 (the game is not available here): a creative tab: icon, title and the items it shows.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Builder builder;

    private CreativeModeTab(Builder builder) { this.builder = builder; }

    public static Builder builder() { return new Builder(); }

    /**
     * Runs the icon supplier on every call here; the game's tab runs it once and keeps the stack.
     */
    public ItemStack m_40787_() { return builder.icon.get(); }
    public Component m_40786_() { return builder.title; }

    /** Host-only: runs the tab's item generator. */
    public List<ItemStack> displayItems() {
        List<ItemStack> items = new ArrayList<>();
        builder.generator.m_257865_(new ItemDisplayParameters(), like -> items.add(new ItemStack(like)));
        return items;
    }

    public static class ItemDisplayParameters {
    }

    public interface Output {
        void m_246326_(ItemLike item);
    }

    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Supplier<ItemStack> icon;
        private Component title;
        private DisplayItemsGenerator generator;

        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257501_(DisplayItemsGenerator generator) { this.generator = generator; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
