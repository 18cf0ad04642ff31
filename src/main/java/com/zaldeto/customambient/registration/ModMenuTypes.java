/*
 * Deferred registry for the mod's menu types, holding the Sound Player menu. The entry is created
 * only once register is called with the mod event bus, as CustomAmbient does.
 */
package com.zaldeto.customambient.registration;

import com.zaldeto.customambient.menu.SoundPlayerMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    /**
     * Entries get the customambient namespace, so the menu is customambient:sound_player_menu.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "customambient");

    /**
     * The client menu is built from the FriendlyByteBuf constructor, which reads the block's
     * position written by NetworkHooks.openScreen.
     */
    public static final RegistryObject<MenuType<SoundPlayerMenu>> SOUND_PLAYER_MENU =
            MENUS.register("sound_player_menu", () -> IForgeMenuType.create(SoundPlayerMenu::new));

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
