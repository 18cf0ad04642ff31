/*
 * Declares two client key bindings, one to toggle muting and one to undo the last zone edit, both
 * in a single custom category. Both use the UNIVERSAL conflict context and the same default key,
 * and are registered when the mod event bus fires RegisterKeyMappingsEvent on the client.
 */
package com.zaldeto.customambient.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "customambient", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModKeyMappings {
    private static final String CATEGORY = "key.categories.customambient";

    /**
     * Public so other client code can poll it; the first string is the binding's translation key.
     */
    public static final KeyMapping TOGGLE_MUTE = new KeyMapping(
            "key.customambient.toggle_mute",
            KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM,
            InputConstants.f_84822_.m_84873_(),
            CATEGORY
    );

    public static final KeyMapping UNDO_ZONE_EDIT = new KeyMapping(
            "key.customambient.undo_zone_edit",
            KeyConflictContext.UNIVERSAL,
            InputConstants.Type.KEYSYM,
            InputConstants.f_84822_.m_84873_(),
            CATEGORY
    );

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_MUTE);
        event.register(UNDO_ZONE_EDIT);
    }
}
