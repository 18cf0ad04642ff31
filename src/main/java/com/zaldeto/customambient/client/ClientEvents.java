/*
 * Wires the mod's client side into Forge in two stages. At mod setup, queued work binds the sound
 * player menu type to a SoundPlayerScreen factory, gives the sound player block a render layer,
 * registers its block entity renderer and starts CustomSoundManager on the game directory. The
 * nested class then drives CustomSoundManager from frame and tick events, passes each
 * GameSoundInstance its audio channel, draws the area highlight and HUD warning, and handles the
 * configurator's scroll and key input. The configurator's add/remove state lives in its stack tag
 * under "Mode", and undo reads its "LinkedPos" entry.
 */
package com.zaldeto.customambient.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.zaldeto.customambient.item.SoundConfiguratorItem;
import com.zaldeto.customambient.menu.SoundPlayerMenu;
import com.zaldeto.customambient.network.ModMessages;
import com.zaldeto.customambient.network.PacketSetWandMode;
import com.zaldeto.customambient.network.PacketUndoZoneEdit;
import com.zaldeto.customambient.registration.ModBlockEntities;
import com.zaldeto.customambient.registration.ModBlocks;
import com.zaldeto.customambient.registration.ModMenuTypes;
import com.zaldeto.customambient.screen.SoundPlayerScreen;
import com.zaldeto.customambient.sound.CustomSoundManager;
import com.zaldeto.customambient.sound.GameSoundInstance;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.client.event.sound.PlayStreamingSourceEvent;
import net.minecraftforge.client.event.sound.SoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "customambient", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs these registrations on the main thread after the parallel setup phase,
        // not on the setup worker thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(
                    ModMenuTypes.SOUND_PLAYER_MENU.get(),
                    (SoundPlayerMenu menu, Inventory inv, Component title) ->
                            new SoundPlayerScreen(menu, inv, title)
            );
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.SOUND_PLAYER.get(), RenderType.m_110463_());
            BlockEntityRenderers.m_173590_(ModBlockEntities.SOUND_PLAYER.get(), SoundPlayerBlockRenderer::new);
            // CustomSoundManager is started last, in the same queued task, after the menu screen
            // and renderer are registered.
            CustomSoundManager.init(FMLPaths.GAMEDIR.get().toFile());
        });
    }

    /**
     * Runtime client events on the Forge bus: positions custom sounds relative to the listener,
     * renders the configurator area highlight, and handles the mute and wand hotkeys.
     */
    @Mod.EventBusSubscriber(modid = "customambient", value = Dist.CLIENT)
    public static class ClientForgeEvents {

        @SubscribeEvent
        public static void onRenderTick(TickEvent.RenderTickEvent event) {
            // RenderTickEvent fires in both START and END phases each frame, so the phase filter
            // makes the listener update run once per frame.
            if (event.phase != TickEvent.Phase.END) return;
            // Keep custom sounds positioned relative to the listener.
            CustomSoundManager.updateListener();
        }

        // Apply the custom sound's own distance range to the channel it plays on.
        @SubscribeEvent
        public static void onGameSoundSource(PlaySoundSourceEvent event) {
            configureGameSoundSource(event);
        }

        @SubscribeEvent
        public static void onGameStreamingSource(PlayStreamingSourceEvent event) {
            // Streaming and non-streaming playback share one helper, so both kinds of source get
            // the same distance range.
            configureGameSoundSource(event);
        }

        private static void configureGameSoundSource(SoundEvent.SoundSourceEvent event) {
            // Sounds that are not GameSoundInstance pass through untouched.
            if (event.getSound() instanceof GameSoundInstance s) s.applyDistanceRange(event.getChannel());
        }

        @SubscribeEvent
        public static void onRenderLevel(RenderLevelStageEvent event) {
            // The event fires once per render stage, so without this filter the highlight would be
            // drawn several times per frame.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return;
            PoseStack pose = event.getPoseStack();
            // The camera position is handed over as three separate doubles, alongside the pose
            // stack.
            Vec3 cam = mc.f_91063_.m_109153_().m_90583_();
            AreaHighlightRenderer.render(pose, cam.f_82479_, cam.f_82480_, cam.f_82481_);
        }

        /** Shift + scroll toggles add/remove mode while holding the configurator. */
        @SubscribeEvent
        public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || !mc.f_91074_.m_6144_()) return;
            ItemStack stack = mc.f_91074_.m_21205_();
            if (!(stack.m_41720_() instanceof SoundConfiguratorItem)) return;
            CompoundTag tag = stack.m_41784_();
            // The new mode depends only on whether the stored value is 0: 0 becomes 1 and any
            // other value, such as 2, becomes 0.
            int prev = tag.m_128451_("Mode");
            int next = prev == 0 ? 1 : 0;
            tag.m_128405_("Mode", next);
            // The client tag is changed locally and the same value is sent to the server, so both
            // sides hold the same mode.
            ModMessages.sendToServer(new PacketSetWandMode(next));
            // The message describes the new mode: a previous 0 means the mode is now 1, which
            // shows mode_remove, so 1 is remove and 0 is add.
            String key = prev == 0
                    ? "item.customambient.sound_configurator.mode_remove"
                    : "item.customambient.sound_configurator.mode_add";
            mc.f_91074_.m_5661_(Component.m_237115_(key), true);
            // Cancelling stops the scroll from also reaching the game's normal scroll handling.
            event.setCanceled(true);
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            if (event.phase != TickEvent.Phase.END) return;
            // Orphaned sounds are checked once per tick, before any key presses are handled.
            CustomSoundManager.stopOrphanedSounds();

            // Each press flips the custom-sound mute.
            while (ModKeyMappings.TOGGLE_MUTE.m_90859_()) {
                CustomSoundManager.toggleMute();
                Minecraft mc = Minecraft.m_91087_();
                // The mute toggles even when f_91074_ is null; only the feedback message is
                // skipped. Two presses queued in one tick flip it twice and show two messages.
                if (mc.f_91074_ != null) {
                    String key = CustomSoundManager.isMuted()
                            ? "gui.customambient.muted" : "gui.customambient.unmuted";
                    mc.f_91074_.m_5661_(Component.m_237115_(key), true);
                }
            }

            // Send the wand's linked position to the server to undo the zone edit there.
            while (ModKeyMappings.UNDO_ZONE_EDIT.m_90859_()) {
                Minecraft mc = Minecraft.m_91087_();
                // This uses continue, not break, so the remaining queued presses are still drained
                // from the loop.
                if (mc.f_91074_ == null) continue;
                ItemStack main = mc.f_91074_.m_21205_();
                ItemStack off = mc.f_91074_.m_21206_();
                // The main hand is preferred; the off hand is used only when the main hand holds
                // no configurator, and otherwise the result is the empty stack.
                ItemStack wand = main.m_41720_() instanceof SoundConfiguratorItem ? main
                        : (off.m_41720_() instanceof SoundConfiguratorItem ? off : ItemStack.f_41583_);
                // Nothing is sent when no configurator is held or it has no LinkedPos entry.
                if (wand.m_41619_() || !wand.m_41784_().m_128441_("LinkedPos")) continue;
                // LinkedPos is stored as a packed long and unpacked into a BlockPos here.
                BlockPos pos = BlockPos.m_122022_(wand.m_41784_().m_128454_("LinkedPos"));
                ModMessages.sendToServer(new PacketUndoZoneEdit(pos));
                mc.f_91074_.m_5661_(Component.m_237115_("item.customambient.sound_configurator.undo"), true);
            }
        }

        @SubscribeEvent
        public static void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Clears every custom sound when the client leaves a world or server, so none keep
            // playing outside it.
            CustomSoundManager.stopAllSounds();
        }

        /**
         * HUD indicator for missing custom sounds, hidden when the GUI is hidden
         * or a screen is open.
         */
        @SubscribeEvent
        public static void onRenderGui(RenderGuiEvent.Post event) {
            Minecraft mc = Minecraft.m_91087_();
            // The warning is skipped when f_91074_ is null, when the f_92062_ option flag is set,
            // or while f_91080_ holds a screen.
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_ || mc.f_91080_ != null) return;
            if (!CustomSoundManager.hasMissingSoundWarning()) return;

            GuiGraphics graphics = event.getGuiGraphics();
            Font font = mc.f_91062_;
            String text = Component.m_237115_("hud.customambient.sound_missing").getString();
            int width = font.m_92895_(text);
            int sw = event.getWindow().m_85445_();
            int sh = event.getWindow().m_85446_();
            int x = (sw - width) / 2;
            int y = sh - 68;

            // The dark backing box extends 4 px past the text on each side, from 3 px above the
            // baseline y down to y + 9.
            graphics.m_280509_(x - 4, y - 3, x + width + 4, y + 9, 0xCC000000);
            graphics.m_280056_(font, text, x, y, 0xFFFFFFFF, false);
        }

    }
}
