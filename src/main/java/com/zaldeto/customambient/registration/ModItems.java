/*
 * Registers two items: a BlockItem for the sound player block from ModBlocks and a
 * SoundConfiguratorItem. Both are built in suppliers that run when the item registry event fires,
 * after blocks are registered. ModCreativeTabs lists them through these RegistryObjects.
 */
package com.zaldeto.customambient.registration;

import com.zaldeto.customambient.item.SoundConfiguratorItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "customambient");

    public static final RegistryObject<Item> SOUND_PLAYER =
            ITEMS.register("sound_player", () ->
                    new BlockItem(ModBlocks.SOUND_PLAYER.get(),
                            new Item.Properties()));

    public static final RegistryObject<Item> SOUND_CONFIGURATOR =
            ITEMS.register("sound_configurator", () ->
                    new SoundConfiguratorItem(new Item.Properties().m_41487_(1)));

    /**
     * Without this call neither item exists.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
