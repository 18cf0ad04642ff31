/*
 * Mod entry point. The constructor hands the mod event bus to each deferred registry and registers
 * the common config spec. It also defers packet registration to the common setup event.
 */
package com.zaldeto.customambient;

import com.zaldeto.customambient.network.ModMessages;
import com.zaldeto.customambient.registration.ModBlockEntities;
import com.zaldeto.customambient.registration.ModBlocks;
import com.zaldeto.customambient.registration.ModCreativeTabs;
import com.zaldeto.customambient.registration.ModItems;
import com.zaldeto.customambient.registration.ModMenuTypes;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("customambient")
public class CustomAmbient {

    public CustomAmbient() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModBlockEntities.register(modBus);
        ModMenuTypes.register(modBus);
        ModCreativeTabs.register(modBus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, com.zaldeto.customambient.config.ModConfig.SPEC);
        modBus.addListener(this::commonSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs ModMessages.register on the main thread after the parallel setup
        // dispatch, so the channel's packets are registered once, in one place.
        event.enqueueWork(ModMessages::register);
    }
}
