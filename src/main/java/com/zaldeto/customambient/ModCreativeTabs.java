/*
 * Defines a deferred register for creative mode tabs in the customambient namespace and one tab
 * whose entries are the mod's sound player block and sound configurator item. The register method
 * attaches the register to a mod event bus, and it must be called during setup for the tab to
 * exist.
 */
package com.zaldeto.customambient;

import com.zaldeto.customambient.registration.ModBlocks;
import com.zaldeto.customambient.item.ModItems;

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

    /**
     * The whole builder sits inside a supplier, so the ModBlocks and ModItems entries are looked
     * up only when the registry fires, not when the class loads.
     */
    public static final RegistryObject<CreativeModeTab> CUSTOM_AMBIENT_TAB = CREATIVE_MODE_TABS.register("customambient_tab",()-> CreativeModeTab.builder()
            .m_257737_(()-> new ItemStack(ModBlocks.SOUND_PLAYER.get()))
            .m_257941_(Component.m_237115_("itemGroup.customambient"))
            .m_257501_((params, output) -> {
                output.m_246326_(ModBlocks.SOUND_PLAYER.get());
                output.m_246326_(ModItems.SOUND_CONFIGURATOR.get());
            })
            .m_257652_());

    public static void register(IEventBus eventBus) {
        CREATIVE_MODE_TABS.register(eventBus);
    }

}
