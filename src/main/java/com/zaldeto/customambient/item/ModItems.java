/*
 * Creates the deferred item register for the customambient namespace and defines the sound
 * configurator item. The register method attaches the register to a mod event bus.
 */
package com.zaldeto.customambient.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS,"customambient");

    /**
     * The supplier builds a new SoundConfiguratorItem, with properties set through m_41487_(1),
     * when the registry creates this entry.
     */
    public static final RegistryObject<Item> SOUND_CONFIGURATOR = ITEMS.register("sound_configurator",
            ()-> new SoundConfiguratorItem(new Item.Properties().m_41487_(1)));

    public static void register(IEventBus eventBus){
        ITEMS.register(eventBus);
    }
}
