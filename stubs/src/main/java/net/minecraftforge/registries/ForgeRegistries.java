// Stand-in for Forge 47 (the game is not available here): the registries, filled when the loader fires RegisterEvent for each, in the game's order.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    static class Store<V> implements IForgeRegistry<V> {
        private final ResourceKey<Registry<V>> key;
        private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

        Store(ResourceKey<Registry<V>> key) { this.key = key; }

        @Override public ResourceKey<Registry<V>> getRegistryKey() { return key; }
        @Override public V getValue(ResourceLocation name) { return entries.get(name); }
        @Override public Set<ResourceLocation> getKeys() { return entries.keySet(); }
        void put(ResourceLocation name, Object value) { entries.put(name, (V) value); }
    }

    public static final IForgeRegistry<Block> BLOCKS = new Store<>(ResourceKey.registry("block"));
    public static final IForgeRegistry<Item> ITEMS = new Store<>(ResourceKey.registry("item"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new Store<>(ResourceKey.registry("block_entity_type"));
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new Store<>(ResourceKey.registry("menu"));
    private static final IForgeRegistry<Object> CREATIVE_MODE_TABS = new Store<>((ResourceKey) Registries.f_279569_);

    /** Host-only: every registry, in the order the loader fires them. */
    public static final List<IForgeRegistry<?>> ALL = List.of(BLOCKS, ITEMS, BLOCK_ENTITY_TYPES, MENU_TYPES, CREATIVE_MODE_TABS);

    static IForgeRegistry<?> byKey(ResourceKey<?> key) {
        return ALL.stream().filter(r -> r.getRegistryKey() == key).findFirst().orElseThrow();
    }
}
