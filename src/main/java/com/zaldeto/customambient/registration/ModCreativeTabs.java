/*
 * Registers a creative mode tab showing the mod's two items, the sound player and the sound
 * configurator, through its own deferred register. The item stack supplier and the contents lambda
 * are both deferred. The items from ModItems are therefore fetched only when the tab is built or
 * filled, after item registration has run.
 */
package com.zaldeto.customambient.registration;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "customambient");

    public static final RegistryObject<CreativeModeTab> CUSTOM_AMBIENT_TAB =
            CREATIVE_MODE_TABS.register("customambient_tab", () ->
                    CreativeModeTab.builder()
                            .m_257737_(() -> new ItemStack(ModItems.SOUND_PLAYER.get()))
                            .m_257941_(Component.m_237115_("itemGroup.customambient"))
                            .m_257501_((parameters, output) -> {
                                output.m_246326_(ModItems.SOUND_PLAYER.get());
                                output.m_246326_(ModItems.SOUND_CONFIGURATOR.get());
                            })
                            .m_257652_());

    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
