/*
 * Integration tests that each drive one of the mod's jobs through a fresh GameHost the way a
 * player would: placing blocks, using items with or without sneaking, clicking screen coordinates,
 * typing and pressing keys. The checks then read the server and client copies of the
 * SoundPlayerBlockEntity, CustomSoundManager, the last rendered frame, or the bytes in
 * target/alsa-out.raw. Each test uses its own block positions, spread along x. Shared steps live
 * in the helpers at the bottom: play sets up a sounding block with the player inside its zone,
 * open and link use a block, await ticks until a condition holds, and wav synthesizes test files.
 */
package com.zaldeto.customambient;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.Tesselator;
import com.zaldeto.customambient.block.entity.PlaybackMode;
import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.block.entity.TimeCondition;
import com.zaldeto.customambient.block.entity.WeatherCondition;
import com.zaldeto.customambient.client.ModKeyMappings;
import com.zaldeto.customambient.client.gui.SoundScrollBar;
import com.zaldeto.customambient.client.gui.VolumeSlider;
import com.zaldeto.customambient.client.gui.ZoneColorButton;
import com.zaldeto.customambient.menu.SoundPlayerMenu;
import com.zaldeto.customambient.network.BlockSettingsUpdate;
import com.zaldeto.customambient.network.ModMessages;
import com.zaldeto.customambient.network.PacketDeleteZone;
import com.zaldeto.customambient.registration.ModBlockEntities;
import com.zaldeto.customambient.registration.ModBlocks;
import com.zaldeto.customambient.registration.ModCreativeTabs;
import com.zaldeto.customambient.registration.ModItems;
import com.zaldeto.customambient.registration.ModMenuTypes;
import com.zaldeto.customambient.screen.SoundPlayerScreen;
import com.zaldeto.customambient.sound.CustomSoundManager;
import com.zaldeto.customambient.sound.GameSoundInstance;
import com.zaldeto.customambient.util.PlaylistTrack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.GameHost;

/** One test per job the mod does, each driving it through the stand-in host. */
class JobsTest {
    /**
     * JUnit builds a new instance for each test method, so each test starts its own host and
     * logout closes it afterwards.
     */
    private final GameHost host = TestGame.start();

    @AfterEach
    void logout() { host.close(); }

    @Test
    void loading() throws Exception {
        BlockItem blockItem = (BlockItem) ModItems.SOUND_PLAYER.get();
        assertSame(ModBlocks.SOUND_PLAYER.get(), blockItem.m_40614_());
        assertEquals(List.of(blockItem, ModItems.SOUND_CONFIGURATOR.get()),
                ModCreativeTabs.CUSTOM_AMBIENT_TAB.get().displayItems().stream().map(ItemStack::m_41720_).toList());
        // Only mapping names that start with key.customambient are compared, in registration
        // order.
        assertEquals(List.of("key.customambient.toggle_mute", "key.customambient.undo_zone_edit"),
                GameHost.KEY_MAPPINGS.stream().map(KeyMapping::name).filter(n -> n.startsWith("key.customambient")).toList());
        SoundPlayerBlockEntity be = TestGame.place(host, new BlockPos(10, 64, 0));
        SoundPlayerMenu menu = new SoundPlayerMenu(1, new Inventory(host.player), be);
        assertInstanceOf(SoundPlayerScreen.class, MenuScreens.create(ModMenuTypes.SOUND_PLAYER_MENU.get(), menu,
                new Inventory(host.player), Component.m_237113_("t")));
        assertSame(RenderType.m_110463_(), ItemBlockRenderTypes.getRenderLayer(ModBlocks.SOUND_PLAYER.get()));
        assertNotNull(BlockEntityRenderers.get(ModBlockEntities.SOUND_PLAYER.get()));
        assertSame(com.zaldeto.customambient.config.ModConfig.SPEC, ModLoadingContext.get().configs().get(ModConfig.Type.COMMON));
        String file = wav("jobs_load.wav");
        // wav writes the file only after the host has started, so the listing must reflect the
        // folder as it is when asked.
        assertTrue(CustomSoundManager.getAvailableSounds().contains(file), "music folder is <game dir>/Screamixmods/sounds");
    }

    @Test
    void placeAndBreak() throws Exception {
        BlockPos pos = new BlockPos(20, 64, 0);
        // play with fade mode 0 sets a one-track playlist and stands the player inside the zone,
        // so the sound should start without any click.
        SoundPlayerBlockEntity server = play(pos, 0, PlaylistTrack.of(wav("jobs_place.wav")));
        SoundPlayerBlockEntity client = (SoundPlayerBlockEntity) host.client.m_7702_(pos);
        assertNotSame(server, client);
        await(() -> "jobs_place.wav".equals(CustomSoundManager.getCurrentTrackName(pos)));
        host.breakBlock(pos);
        // Breaking the block must clear the client entity, the current track and the thread named
        // CustomAmbient- plus the position.
        assertNull(host.client.m_7702_(pos));
        assertNull(CustomSoundManager.getCurrentTrackName(pos));
        assertThreadEnds(pos);
    }

    @Test
    void openingTheEditor() {
        BlockPos pos = new BlockPos(30, 64, 0);
        SoundPlayerBlockEntity server = TestGame.place(host, pos);
        SoundPlayerScreen screen = open(pos);
        assertSame(server, ((SoundPlayerMenu) host.serverPlayer.containerMenu).getBlockEntity());
        assertSame(host.client.m_7702_(pos), ((SoundPlayerMenu) host.player.containerMenu).getBlockEntity());
        // Moving along z from 7.5 to 9.5 puts the player on either side of the 8-block limit; one
        // tick runs after each move before the check.
        host.moveTo(new Vec3(30.5, 64, 7.5));
        host.tick();
        assertSame(screen, host.minecraft.f_91080_, "still open within 8 blocks");
        host.moveTo(new Vec3(30.5, 64, 9.5));
        host.tick();
        assertNull(host.minecraft.f_91080_);
        // Closing must reach the server too, where the player's container menu is cleared.
        assertNull(host.serverPlayer.containerMenu);
    }

    @Test
    void nameRenamesTheBlock() throws Exception {
        BlockPos pos = new BlockPos(40, 64, 0);
        SoundPlayerBlockEntity server = TestGame.place(host, pos);
        open(pos);
        // The first EditBox is the name field; libraryTab uses the second one as the search
        // filter.
        click(nth(EditBox.class, 0));
        host.type("Cave Ambience");
        // As in the slider and colour tests, the server is checked only after 120 ms and one tick.
        Thread.sleep(120);
        host.tick();
        assertEquals("Cave Ambience", server.getCustomName());
        assertEquals("Cave Ambience", server.m_5446_().getString());
    }

    // ---- the editor, clicked as a player would ----

    @Test
    void libraryTab() {
        BlockPos pos = new BlockPos(50, 64, 0);
        SoundPlayerBlockEntity server = TestGame.place(host, pos);
        String file = wav("jobs_library.wav");
        open(pos);
        // At the top level row 0 is the custom files folder. Inside a folder row 0 leads back out,
        // as the last click shows, so the first listed sound is row 1.
        SoundScrollBar list = nth(SoundScrollBar.class, 0);
        clickRow(list, 0);
        assertEquals(CustomSoundManager.CUSTOM_FILES_FOLDER, list.getCurrentFolder(), "custom files come first");
        click(nth(EditBox.class, 1));
        // The filter narrows the folder to jobs_library.wav, so row 1 is that file.
        host.type("jobs_libr");
        clickRow(list, 1);
        assertEquals(List.of(PlaylistTrack.of(file)), server.getPlaylist());
        // Two notches down with Shift held over the playlisted row leave that track's volume at
        // 0.9. Shift is released right after.
        Screen.setShiftDown(true);
        host.scrollScreen(list.m_252754_() + 10, list.m_252907_() + 14 + 5, -2);
        Screen.setShiftDown(false);
        assertEquals(0.9f, server.getPlaylist().get(0).volume(), 1e-4);
        // Clicking the same row again takes the track back out of the playlist.
        clickRow(list, 1);
        assertEquals(List.of(), server.getPlaylist());
        clickRow(list, 0);
        assertNull(list.getCurrentFolder());
    }

    @Test
    void playbackTab() throws Exception {
        BlockPos pos = new BlockPos(60, 64, 0);
        SoundPlayerBlockEntity server = TestGame.place(host, pos);
        open(pos);
        // Tabs and toggles are found by the start of their label among the visible widgets.
        click(labelled("Playback"));
        click(labelled("Shuffle"));
        assertTrue(server.isShuffleMode());
        AbstractWidget mode = labelled("Mode:");
        click(mode);
        // The mode popup opens under its button: a 16px title, then 16px rows (loop, header, first, every).
        host.click(mode.m_252754_() + 20, mode.m_252907_() + mode.m_93694_() + 2 + 16 + 2 * 16 + 8);
        assertEquals(PlaybackMode.ONCE_FIRST_ENTRY, server.getPlaybackMode());
        VolumeSlider slider = nth(VolumeSlider.class, 0);
        // The slider's track starts and ends 4 px inside the widget, so adding a quarter of width
        // - 8 aims at 25%. For a width of 108 the click is at x + 4 + 25.
        host.click(slider.m_252754_() + 4 + (slider.m_5711_() - 8) / 4, slider.m_252907_() + 5);
        Thread.sleep(120);
        host.tick();
        assertEquals(0.25f, server.getVolume(), 0.01f);
    }

    @Test
    void conditionsTab() throws Exception {
        BlockPos pos = new BlockPos(70, 64, 0);
        SoundPlayerBlockEntity server = TestGame.place(host, pos);
        open(pos);
        click(labelled("Conditions"));
        // Each single click advances one setting: Distance Fade to fade mode 1, Time from ANY to
        // DAY, and Weather from ANY to CLEAR through next().
        click(labelled("Distance Fade"));
        click(labelled("Time:"));
        click(labelled("Weather:"));
        ZoneColorButton color = nth(ZoneColorButton.class, 0);
        click(color);
        // The picker opens under the swatch, kept 4px inside the screen; its 4th preset is 0x9D9D97.
        int top = Math.min(color.m_252907_() + color.m_93694_() + 2, Minecraft.GUI_HEIGHT - 174 - 4);
        // Both offsets are measured from the swatch's left edge and from the clamped picker top
        // computed above.
        host.click(color.m_252754_() + 6 + 3 * 16 + 7, top + 16 + 6 + 11 + 7);
        Thread.sleep(120);
        host.tick();
        assertEquals(1, server.getFadeMode());
        assertEquals(TimeCondition.DAY, server.getTimeCondition());
        assertEquals(WeatherCondition.CLEAR, server.getWeatherCondition());
        assertEquals(0x9D9D97, server.getHighlightColor());
    }

    @Test
    void settingsSync() {
        BlockPos pos = new BlockPos(80, 64, 0);
        SoundPlayerBlockEntity server = TestGame.place(host, pos);
        server.addZone(new AABB(78, 63, -2, 83, 67, 3));
        SoundPlayerBlockEntity client = (SoundPlayerBlockEntity) host.client.m_7702_(pos);
        // Emptying the client copy's zones first means the final equality holds only if the client
        // reloads them from the server.
        client.getSoundAreas().clear();
        open(pos);
        click(labelled("Playback"));
        click(labelled("Shuffle"));
        // Two toggles leave shuffle off, so a server that had applied only the first toggle would
        // still read true.
        click(labelled("Shuffle"));
        host.key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(host.minecraft.f_91080_);
        assertFalse(server.isShuffleMode(), "the last change is flushed when the editor closes");
        assertEquals(server.getSoundAreas(), client.getSoundAreas(), "the client copy reloads the server's state");
    }

    @Test
    void wand() {
        BlockPos pos = new BlockPos(90, 64, 0);
        SoundPlayerBlockEntity server = TestGame.place(host, pos);
        host.moveTo(new Vec3(90.5, 64, 3.5));
        host.hold(InteractionHand.MAIN_HAND, ModItems.SOUND_CONFIGURATOR.get());
        link(pos);
        // With the wand linked, two uses mark opposite corners. The stored box runs one past the
        // larger corner on each axis, so 92, 66, 2 becomes 93, 67, 3.
        host.useOnBlock(new BlockPos(88, 63, -2));
        host.useOnBlock(new BlockPos(92, 66, 2));
        assertEquals(List.of(new AABB(88, 63, -2, 93, 67, 3)), server.getSoundAreas());
        assertEquals("Zone added: 88, 63, -2 to 92, 66, 2", lastMessage());
        host.sneak(true);
        // Sneaking plus a scroll switches the wand to remove mode. The scroll must report true,
        // and the server's copy of the stack must then read Mode 1.
        assertTrue(host.scroll(1));
        host.sneak(false);
        assertEquals(1, host.serverPlayer.m_21205_().m_41784_().m_128451_("Mode"), "server copy follows");
        // In remove mode the marked box, x 90 to 93, is cut from the zone spanning x 88 to 93,
        // leaving x 88 to 90.
        host.useOnBlock(new BlockPos(90, 63, -2));
        host.useOnBlock(new BlockPos(92, 66, 2));
        assertEquals(List.of(new AABB(88, 63, -2, 90, 67, 3)), server.getSoundAreas());
        // Marking one corner and then using the wand in the air while sneaking drops the pending
        // Pos1 corner.
        host.useOnBlock(new BlockPos(88, 63, -2));
        host.sneak(true);
        host.useInAir();
        host.sneak(false);
        assertFalse(host.player.m_21205_().m_41784_().m_128441_("Pos1"));
        assertEquals("Selection cancelled", lastMessage());
        List<Component> tooltip = new ArrayList<>();
        // Only the first two tooltip lines are checked: the mode and the linked block.
        ModItems.SOUND_CONFIGURATOR.get().m_7373_(host.player.m_21205_(), host.client, tooltip, TooltipFlag.f_256752_);
        assertEquals(List.of("Mode: Remove", "Linked to 90, 64, 0"),
                tooltip.subList(0, 2).stream().map(Component::getString).toList());
    }

    @Test
    void undoKey() {
        BlockPos pos = new BlockPos(100, 64, 0);
        SoundPlayerBlockEntity server = TestGame.place(host, pos);
        host.moveTo(new Vec3(100.5, 64, 3.5));
        host.hold(InteractionHand.MAIN_HAND, ModItems.SOUND_CONFIGURATOR.get());
        link(pos);
        host.useOnBlock(new BlockPos(98, 63, -2));
        host.useOnBlock(new BlockPos(102, 66, 2));
        assertEquals(1, server.getZoneCount());
        // The zone count drops to 0 after one tick following the key press.
        host.press(ModKeyMappings.UNDO_ZONE_EDIT);
        host.tick();
        assertEquals(0, server.getZoneCount());
    }

    @Test
    void deleteZoneByIndex() {
        BlockPos pos = new BlockPos(110, 64, 0);
        SoundPlayerBlockEntity server = TestGame.place(host, pos);
        AABB kept = new AABB(112, 64, 0, 114, 66, 2);
        server.addZone(new AABB(108, 64, 0, 110, 66, 2));
        server.addZone(kept);
        // Index 0 is the first zone added. Both copies must lose it and keep the second, with no
        // tick in between.
        ModMessages.sendToServer(new PacketDeleteZone(pos, 0));
        assertEquals(List.of(kept), server.getSoundAreas());
        assertEquals(List.of(kept), ((SoundPlayerBlockEntity) host.client.m_7702_(pos)).getSoundAreas());
    }

    @Test
    void playback() throws Exception {
        BlockPos filePos = new BlockPos(120, 64, 0);
        play(filePos, 0, PlaylistTrack.of(wav("jobs_play.wav")));
        await(() -> "jobs_play.wav".equals(CustomSoundManager.getCurrentTrackName(filePos)));
        // Waiting until the output file has grown 64 KB past its current size means the tail that
        // audible reads was written by this playback.
        File out = new File("target/alsa-out.raw");
        long size = out.length();
        await(() -> out.length() > size + 65536);
        assertTrue(audible(out), "the tone reaches the audio line");

        BlockPos gamePos = new BlockPos(120, 64, 4);
        // A missing first file is skipped on the way to the game sound.
        play(gamePos, 1, PlaylistTrack.of("jobs_not_there.wav"), PlaylistTrack.ofGameSound("minecraft:ambient.cave"));
        // The game sound is found as a GameSoundInstance among m_91106_().active(), and then its
        // location and channel range are checked.
        await(() -> host.minecraft.m_91106_().active().stream().anyMatch(GameSoundInstance.class::isInstance));
        GameSoundInstance sound = (GameSoundInstance) host.minecraft.m_91106_().active().stream()
                .filter(GameSoundInstance.class::isInstance).findFirst().orElseThrow();
        assertEquals("minecraft:ambient.cave", sound.location().toString());
        assertEquals(64f, host.minecraft.m_91106_().channelOf(sound).range(), "distance range applied");
    }

    @Test
    void compressedFilesPlay() throws Exception {
        File out = new File("target/alsa-out.raw");
        for (String name : List.of("tone.mp3", "tone.ogg")) {
            try (var in = JobsTest.class.getResourceAsStream("/sounds/" + name)) {
                // Each compressed file is copied from the test resources into the music folder,
                // replacing any earlier copy.
                java.nio.file.Files.copy(in, TestGame.MUSIC_DIR.resolve(name), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            BlockPos pos = new BlockPos(name.endsWith(".mp3") ? 125 : 185, 64, 0);
            play(pos, 0, PlaylistTrack.of(name));
            await(() -> name.equals(CustomSoundManager.getCurrentTrackName(pos)));
            long size = out.length();
            await(() -> out.length() > size + 65536);
            assertTrue(audible(out), name + " is decoded onto the audio line");
        }
    }

    @Test
    void missingSoundHud() {
        BlockPos pos = new BlockPos(130, 64, 0);
        play(pos, 0, PlaylistTrack.of("jobs_not_there.wav"));
        host.tick();
        assertTrue(CustomSoundManager.hasMissingSoundWarning());
        // The warning's backdrop sits 68px above the bottom, centred.
        int backdrop = host.minecraft.lastFrame.getRGB(Minecraft.GUI_WIDTH / 2, Minecraft.GUI_HEIGHT - 68 - 2);
        // A non-zero alpha byte at that pixel means the backdrop was drawn. At z 40 the player is
        // outside the zone, which spans z -4 to 9, so the warning clears and the pixel turns
        // transparent.
        assertNotEquals(0, backdrop >>> 24);
        host.moveTo(new Vec3(130.5, 64, 40));
        host.tick();
        assertFalse(CustomSoundManager.hasMissingSoundWarning());
        assertEquals(0, host.minecraft.lastFrame.getRGB(Minecraft.GUI_WIDTH / 2, Minecraft.GUI_HEIGHT - 68 - 2) >>> 24);
    }

    @Test
    void areaHighlight() {
        BlockPos pos = new BlockPos(140, 64, 0);
        SoundPlayerBlockEntity server = TestGame.place(host, pos);
        server.addZone(new AABB(138, 63, -2, 143, 67, 3));
        host.moveTo(new Vec3(140.5, 64, 3.5));
        host.hold(InteractionHand.MAIN_HAND, ModItems.SOUND_CONFIGURATOR.get());
        link(pos);
        // The shared vertex list is cleared first, so it holds only what the next tick draws.
        List<float[]> drawn = Tesselator.m_85913_().drawnVertices();
        drawn.clear();
        host.tick();
        assertFalse(drawn.isEmpty());
        // Drawn relative to the camera (the player): every vertex lies on the zone's box.
        for (float[] v : drawn) {
            // Adding back the camera position 140.5, 64, 3.5 gives world coordinates. These must
            // lie within 0.1 of the box spanning x 138 to 143, y 63 to 67 and z -2 to 3.
            assertTrue(v[0] + 140.5 >= 137.9 && v[0] + 140.5 <= 143.1 && v[1] + 64 >= 62.9 && v[1] + 64 <= 67.1
                    && v[2] + 3.5 >= -2.1 && v[2] + 3.5 <= 3.1, "vertex off the zone");
        }
        host.hold(InteractionHand.MAIN_HAND, null);
        drawn.clear();
        host.tick();
        assertTrue(drawn.isEmpty(), "nothing drawn without the wand");
    }

    @Test
    void saveAndLoad() {
        SoundPlayerBlockEntity saved = TestGame.place(host, new BlockPos(150, 64, 0));
        saved.setSoundData(new BlockSettingsUpdate(List.of(PlaylistTrack.of("a.wav"), new PlaylistTrack("minecraft:ambient.cave", 0.5f,
                PlaylistTrack.Kind.GAME)), 0.7f, 1, true, TimeCondition.NIGHT, WeatherCondition.RAIN, "Cave", 0x3399FF, PlaybackMode.ONCE_EVERY_ENTRY));
        saved.addZone(new AABB(148, 63, -2, 153, 67, 3));
        SoundPlayerBlockEntity loaded = TestGame.place(host, new BlockPos(150, 64, 10));
        // The tag saved from one block is loaded into another, and then the full settings and
        // zones are compared.
        loaded.m_142466_(saved.m_187482_());
        assertEquals(saved.currentSettings(), loaded.currentSettings());
        assertEquals(saved.getSoundAreas(), loaded.getSoundAreas());

        CompoundTag old = new CompoundTag();
        // A tag holding a single Sound string and a Volume loads as a one-track playlist.
        old.m_128359_("Sound", "rain.wav");
        old.m_128350_("Volume", 0.5f);
        loaded.m_142466_(old);
        assertEquals(List.of(PlaylistTrack.of("rain.wav")), loaded.getPlaylist());
        assertEquals(0.5f, loaded.getVolume());
        ListTag plain = new ListTag();
        plain.add(StringTag.m_129297_("a.wav"));
        plain.add(StringTag.m_129297_("b.wav"));
        // With both keys present, the Sounds list of plain strings wins over Sound, giving a.wav
        // then b.wav.
        old.m_128365_("Sounds", plain);
        loaded.m_142466_(old);
        assertEquals(List.of(PlaylistTrack.of("a.wav"), PlaylistTrack.of("b.wav")), loaded.getPlaylist());
    }

    @Test
    void stopping() throws Exception {
        BlockPos pos = new BlockPos(160, 64, 0);
        play(pos, 0, PlaylistTrack.of(wav("jobs_stop.wav")));
        await(() -> CustomSoundManager.getCurrentTrackName(pos) != null);
        // Marking the position unloaded on the client and ticking stops playback; marking it
        // loaded again lets playback restart.
        host.client.setLoaded(pos, false);
        host.tick();
        assertNull(CustomSoundManager.getCurrentTrackName(pos), "unloaded block stops");
        host.client.setLoaded(pos, true);
        await(() -> CustomSoundManager.getCurrentTrackName(pos) != null);
        // Closing the host must stop playback at once and end the block's thread.
        host.close();
        assertNull(CustomSoundManager.getCurrentTrackName(pos), "logout stops");
        assertThreadEnds(pos);
    }

    // ---- helpers ----

    /** Places a player whose playlist and zone surround the block, and stands the player inside. */
    private SoundPlayerBlockEntity play(BlockPos pos, int fadeMode, PlaylistTrack... tracks) {
        // For pos 120, 64, 0 the zone spans x 116 to 125, y 62 to 67 and z -4 to 9, and the player
        // stands at 120.5, 64, 2.5. Volume is 1, shuffle is off, the conditions are ANY and the
        // mode is LOOP.
        SoundPlayerBlockEntity be = TestGame.place(host, pos);
        be.setSoundData(new BlockSettingsUpdate(List.of(tracks), 1f, fadeMode, false, TimeCondition.ANY,
                WeatherCondition.ANY, "", 0x78D2FF, PlaybackMode.LOOP));
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        be.addZone(new AABB(x - 4, y - 2, z - 4, x + 5, y + 3, z + 9));
        host.moveTo(new Vec3(x + 0.5, y, z + 2.5));
        return be;
    }

    private SoundPlayerScreen open(BlockPos pos) {
        // Stands 3.5 blocks along +z from the block and uses it with whatever is held. Fails
        // unless a SoundPlayerScreen then opens.
        host.moveTo(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 3.5));
        host.useOnBlock(pos);
        return assertInstanceOf(SoundPlayerScreen.class, host.minecraft.f_91080_);
    }

    private void link(BlockPos pos) {
        host.sneak(true);
        host.useOnBlock(pos);
        host.sneak(false);
    }

    private String lastMessage() {
        // Throws IndexOutOfBoundsException if the player has no messages yet.
        return host.player.messages.get(host.player.messages.size() - 1).getString();
    }

    private <T extends AbstractWidget> T nth(Class<T> type, int n) {
        // n counts from 0 in the screen's widget order; too few matches throw
        // NoSuchElementException.
        return host.minecraft.f_91080_.widgets().stream().filter(type::isInstance).map(type::cast).skip(n).findFirst().orElseThrow();
    }

    private AbstractWidget labelled(String prefix) {
        // Keeps widgets whose f_93624_ is set and whose m_6035_ text starts with prefix, so a
        // label with more text after the prefix still matches.
        return host.minecraft.f_91080_.widgets().stream().filter(w -> w.f_93624_ && w.m_6035_().getString().startsWith(prefix))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + prefix));
    }

    private void click(AbstractWidget w) {
        // Clicks the centre, rounding halves down: a widget at 100, 40 sized 51 by 20 is clicked
        // at 125, 50.
        host.click(w.m_252754_() + w.m_5711_() / 2, w.m_252907_() + w.m_93694_() / 2);
    }

    private void clickRow(SoundScrollBar list, int row) {
        // Rows are 14 px tall, so row 2 is clicked 10 px in and 33 px below the list's top.
        host.click(list.m_252754_() + 10, list.m_252907_() + row * 14 + 5);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 150 rounds of one tick and 20 ms of sleep, about 3 s of sleeping in all. A
        // final check then fails with "timed out".
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            host.tick();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean(), "timed out");
    }

    /** The block's playback thread ends (no game ticks meanwhile, as after a logout). */
    private static void assertThreadEnds(BlockPos pos) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Each thread named after the position gets up to 3 s to finish before it must be
            // dead.
            if (t.getName().equals("CustomAmbient-" + pos)) t.join(3000);
            assertFalse(t.getName().equals("CustomAmbient-" + pos) && t.isAlive(), "playback thread still running");
        }
    }

    /** Whether the last 8 KB the audio line wrote hold any non-silent sample. */
    private static boolean audible(File out) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(out, "r")) {
            byte[] tail = new byte[8192];
            // Seeks to the last 8192 bytes; readFully needs the file to hold at least that many.
            raf.seek(Math.max(0, raf.length() - tail.length));
            raf.readFully(tail);
            for (byte b : tail) if (b != 0) return true;
            return false;
        }
    }

    /** Writes a one-second 8 kHz mono tone into the music folder. */
    private static String wav(String name) {
        int rate = 8000;
        byte[] pcm = new byte[rate * 2];
        for (int i = 0; i < rate; i++) {
            // 0.35 radians a sample at 8000 samples a second is about 446 Hz. The amplitude of
            // 8000 stays within the 16-bit range.
            short s = (short) (Math.sin(i * 0.35) * 8000);
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        File file = TestGame.MUSIC_DIR.resolve(name).toFile();
        file.getParentFile().mkdirs();
        try {
            // A frame length of rate gives 8000 one-sample frames, which is one second. The bare
            // name returned is how PlaylistTrack.of and getAvailableSounds refer to the file.
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false), rate),
                    AudioFileFormat.Type.WAVE, file);
        } catch (Exception e) {
            // Write failures surface as IllegalStateException, so callers need not handle a
            // checked exception.
            throw new IllegalStateException(e);
        }
        return name;
    }
}
