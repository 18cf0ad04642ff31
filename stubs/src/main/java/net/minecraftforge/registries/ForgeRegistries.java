// Stand-in for Forge 47 (the game is not available here): the registries, fired by the loader in the game's order.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = registry("block");
    public static final IForgeRegistry<Item> ITEMS = registry("item");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = registry("block_entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = registry("menu");
    private static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = () -> Registries.f_279569_;

    /** Host-only: every registry, in the order the loader fires them. */
    public static final List<IForgeRegistry<?>> ALL = List.of(BLOCKS, ITEMS, BLOCK_ENTITY_TYPES, MENU_TYPES, CREATIVE_MODE_TABS);

    private static <V> IForgeRegistry<V> registry(String name) {
        ResourceKey<Registry<V>> key = ResourceKey.registry(name);
        return () -> key;
    }
}
