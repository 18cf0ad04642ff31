/*
 * Tests SoundPlayerBlockEntity on its own, with no level and no packets: adding, cutting and
 * removing zones, the ten-step undo history, cleaning up the playlist and settings, and reading
 * saved tag data. Each test builds a new block entity through be(), so only the host session
 * started once for the class is shared between tests. Zones are compared as ordered lists, so the
 * tests also fix the order in which pieces and zones are stored.
 */
package com.zaldeto.customambient.block.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.zaldeto.customambient.TestGame;
import com.zaldeto.customambient.network.BlockSettingsUpdate;
import com.zaldeto.customambient.registration.ModBlocks;
import com.zaldeto.customambient.util.PlaylistTrack;
import com.zaldeto.customambient.util.PlaylistTrack.Kind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SoundPlayerBlockEntityTest {
    static final double NAN = Double.NaN;

    /**
     * ModBlocks.SOUND_PLAYER.get() in be() needs the game to be running, so the session has to
     * start before any test.
     */
    @BeforeAll static void game() { TestGame.start(); }

    /**
     * The block entity is built directly at a fixed position and is never placed in a world, so
     * its methods are called directly.
     */
    static SoundPlayerBlockEntity be() {
        return new SoundPlayerBlockEntity(new BlockPos(0, 64, 0), ModBlocks.SOUND_PLAYER.get().m_49966_());
    }

    static AABB box(double x1, double y1, double z1, double x2, double y2, double z2) { return new AABB(x1, y1, z1, x2, y2, z2); }

    /**
     * Multiplies the three extents of the box, so a 10x10x10 box gives 1000.
     */
    static double volume(AABB b) { return (b.f_82291_ - b.f_82288_) * (b.f_82292_ - b.f_82289_) * (b.f_82293_ - b.f_82290_); }

    @Test void addZoneTakesOnlyFiniteBoxesUpTo512() {
        SoundPlayerBlockEntity be = be();
        // A 512-unit extent is the largest that is accepted. The NaN, infinite, 512.5-unit and
        // null boxes after it are all rejected.
        be.addZone(box(0, 0, 0, 512, 1, 1));
        be.addZone(box(0, 0, 0, NAN, 1, 1));
        be.addZone(box(0, 0, 0, 1, Double.POSITIVE_INFINITY, 1));
        be.addZone(box(0, 0, 0, 1, 1, 512.5));
        be.addZone(null);
        assertEquals(List.of(box(0, 0, 0, 512, 1, 1)), be.getSoundAreas());
        // Only the one accepted box left an undo step, so a second undo has nothing to undo.
        assertTrue(be.undoLastZoneEdit());
        assertFalse(be.undoLastZoneEdit(), "a rejected box adds no undo step");
    }

    @Test void subtractLeavesDisjointPiecesAroundTheCut() {
        SoundPlayerBlockEntity be = be();
        AABB a = box(0, 0, 0, 10, 10, 10), cut = box(2, 3, 4, 5, 6, 7);
        be.addZone(a);
        be.subtractZone(cut);
        List<AABB> pieces = be.getSoundAreas();
        assertEquals(6, pieces.size());
        // Cutting a 3x3x3 hole out of a 10x10x10 cube must leave 1000 - 27 = 973 units of volume
        // spread over exactly six pieces, so no volume is lost or counted twice.
        assertEquals(1000 - 27, pieces.stream().mapToDouble(SoundPlayerBlockEntityTest::volume).sum(), 1e-9);
        for (int i = 0; i < 6; i++) {
            AABB p = pieces.get(i);
            assertFalse(p.m_82381_(cut), "piece overlaps the cut: " + p);
            // Every piece stays inside the original box's range of 0 to 10 on each axis.
            assertTrue(p.f_82288_ >= 0 && p.f_82291_ <= 10 && p.f_82289_ >= 0 && p.f_82292_ <= 10 && p.f_82290_ >= 0 && p.f_82293_ <= 10);
            // Each pair of pieces is compared once, with j starting after i.
            for (int j = i + 1; j < 6; j++) assertFalse(p.m_82381_(pieces.get(j)), p + " overlaps " + pieces.get(j));
        }

        SoundPlayerBlockEntity corner = be();
        corner.addZone(a);
        corner.subtractZone(box(5, 5, 5, 15, 15, 15));
        // The split works axis by axis. The part below the cut on x keeps its full y and z (500).
        // The part above it on x is split on y (250), then on z (125). That gives 875 = 1000 -
        // 125, and this fixed order is what the assertion expects.
        assertEquals(List.of(box(0, 0, 0, 5, 10, 10), box(5, 0, 0, 10, 5, 10), box(5, 5, 0, 10, 10, 5)), corner.getSoundAreas());
    }

    @Test void subtractCoverTouchMissAndInvalid() {
        SoundPlayerBlockEntity be = be();
        AABB a = box(0, 0, 0, 4, 4, 4), b = box(10, 0, 0, 14, 4, 4);
        be.addZone(a);
        be.addZone(b);
        // The cut only touches a's face at x = 4 and shares no volume with it, so a is not split.
        be.subtractZone(box(4, 0, 0, 6, 4, 4));
        assertEquals(List.of(a, b), be.getSoundAreas(), "face contact keeps the zone whole");
        be.subtractZone(box(-1, -1, -1, 5, 5, 5));
        assertEquals(List.of(b), be.getSoundAreas(), "full cover removes the zone");
        // A cut that misses every zone still counts as an undo step. A cut with a NaN corner is
        // rejected before any step is recorded, as the undo checks below show.
        be.subtractZone(box(100, 100, 100, 101, 101, 101));
        be.subtractZone(box(NAN, 0, 0, 20, 4, 4));
        assertEquals(List.of(b), be.getSoundAreas());
        assertTrue(be.undoLastZoneEdit());
        // The first undo only reverses the miss, so the list is unchanged. The second undo brings
        // a back.
        assertEquals(List.of(b), be.getSoundAreas(), "the miss was an undo step, the invalid cut was not");
        assertTrue(be.undoLastZoneEdit());
        assertEquals(List.of(a, b), be.getSoundAreas());
    }

    @Test void undoKeepsTheLastTenEditsAndRemoveZoneAtIsOne() {
        SoundPlayerBlockEntity be = be();
        // Twelve unit boxes are added in a row along x.
        for (int i = 0; i < 12; i++) be.addZone(box(i, 0, 0, i + 1, 1, 1));
        // Only ten of the twelve additions can be undone (12 down to 2), so the history keeps only
        // the latest ten edits.
        for (int n = 11; n >= 2; n--) {
            assertTrue(be.undoLastZoneEdit());
            assertEquals(n, be.getZoneCount());
        }
        assertFalse(be.undoLastZoneEdit());
        assertEquals(List.of(box(0, 0, 0, 1, 1, 1), box(1, 0, 0, 2, 1, 1)), be.getSoundAreas());
        // Removing by index is an undoable edit of its own, even after the history had been
        // emptied.
        be.removeZoneAt(0);
        assertEquals(List.of(box(1, 0, 0, 2, 1, 1)), be.getSoundAreas());
        assertTrue(be.undoLastZoneEdit());
        assertEquals(2, be.getZoneCount());
    }

    @Test void playlistIsSanitised() {
        List<PlaylistTrack> raw = new ArrayList<>();
        // The null entry and the blank name are dropped. The leading path is stripped from "
        // ../music/a.wav ", which becomes "a.wav" and keeps its 0.3 volume. The second "a.wav" is
        // a duplicate and is dropped.
        raw.add(null);
        raw.add(new PlaylistTrack(" ../music/a.wav ", 0.3f, Kind.FILE));
        raw.add(PlaylistTrack.of("a.wav"));
        raw.add(PlaylistTrack.of("  "));
        raw.add(new PlaylistTrack("Minecraft:Ambient.Cave", 1.5f, Kind.GAME));
        raw.add(PlaylistTrack.ofGameSound("cave"));
        // Neither the bare "cave" nor "bad id:x" shows up before t0.wav. Two kept entries plus t0
        // to t29 fill the 32-entry cap, and t30 onwards is cut.
        raw.add(PlaylistTrack.ofGameSound("bad id:x"));
        for (int i = 0; i < 40; i++) raw.add(PlaylistTrack.of("t" + i + ".wav"));
        SoundPlayerBlockEntity be = be();
        be.setPlaylist(raw);
        List<PlaylistTrack> p = be.getPlaylist();
        assertEquals(32, p.size());
        assertEquals(new PlaylistTrack("a.wav", 0.3f, Kind.FILE), p.get(0), "first duplicate and its volume kept");
        assertEquals(PlaylistTrack.ofGameSound("minecraft:ambient.cave"), p.get(1), "id lower-cased, volume clamped");
        assertEquals("t0.wav", p.get(2).name());
        assertEquals("t29.wav", p.get(31).name());
    }

    @Test void setSoundDataClampsEveryField() {
        SoundPlayerBlockEntity be = be();
        // Null tracks become an empty list and 1.5 volume becomes 1. Fade mode 2 falls back to 0.
        // The name is trimmed and cut to 48 characters. The colour loses its top byte (0xAB123456
        // to 0x123456). Null conditions become ANY and a null mode becomes LOOP.
        be.setSoundData(new BlockSettingsUpdate(null, 1.5f, 2, true, null, null, "  " + "n".repeat(60) + " ", 0xAB123456, null));
        assertEquals(new BlockSettingsUpdate(List.of(), 1f, 0, true, TimeCondition.ANY, WeatherCondition.ANY, "n".repeat(48), 0x123456,
                PlaybackMode.LOOP), be.currentSettings());
        // A negative volume is raised to 0, and fade mode 1 is kept.
        be.setSoundData(new BlockSettingsUpdate(List.of(), -0.5f, 1, false, TimeCondition.NIGHT, WeatherCondition.RAIN, "x", 0, PlaybackMode.ONCE_EVERY_ENTRY));
        assertEquals(0f, be.getVolume());
        assertEquals(1, be.getFadeMode());
    }

    /**
     * Volume and Kind are written only when given, so the loader's fallbacks for missing keys can
     * be tested.
     */
    static CompoundTag track(String name, Float volume, String kind) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Name", name);
        if (volume != null) t.m_128350_("Volume", volume);
        if (kind != null) t.m_128359_("Kind", kind);
        return t;
    }

    @Test void loadReadsCompoundTrackListWithFallbacks() {
        CompoundTag nbt = new CompoundTag();
        ListTag sounds = new ListTag();
        // This track has no Volume or Kind, so it loads the same as PlaylistTrack.of. The "bogus"
        // kind below loads as FILE.
        sounds.add(track("a.wav", null, null));
        sounds.add(track("minecraft:ambient.cave", 0.5f, "GAME"));
        sounds.add(track("b.wav", 0.2f, "bogus"));
        nbt.m_128365_("Sounds", sounds);
        nbt.m_128350_("Volume", 3f);
        nbt.m_128405_("FadeMode", 7);
        nbt.m_128405_("HighlightColor", 0xFF112233);
        // "night" in lower case loads as ANY while "RAIN" is kept, so condition names must match
        // exactly. The unknown "nope" mode becomes LOOP.
        nbt.m_128359_("TimeCondition", "night");
        nbt.m_128359_("WeatherCondition", "RAIN");
        nbt.m_128359_("PlaybackMode", "nope");
        ListTag zones = new ListTag();
        // Each zone sets only its maximum corner. The zone reaching 600 on x is over the 512 limit
        // and is dropped. The 5x5x5 zone loads with its minimum corner at the origin.
        for (double max : new double[] {5, 600}) {
            CompoundTag z = new CompoundTag();
            z.m_128347_("MaxX", max);
            z.m_128347_("MaxY", 5);
            z.m_128347_("MaxZ", 5);
            zones.add(z);
        }
        nbt.m_128365_("Zones", zones);
        SoundPlayerBlockEntity be = be();
        be.m_142466_(nbt);
        // Volume 3 becomes 1, FadeMode 7 becomes 0, and the colour drops its top byte. With no
        // name key, the name reads as empty.
        assertEquals(new BlockSettingsUpdate(List.of(PlaylistTrack.of("a.wav"), new PlaylistTrack("minecraft:ambient.cave", 0.5f, Kind.GAME),
                new PlaylistTrack("b.wav", 0.2f, Kind.FILE)), 1f, 0, false, TimeCondition.ANY, WeatherCondition.RAIN, "", 0x112233,
                PlaybackMode.LOOP), be.currentSettings());
        assertEquals(List.of(box(0, 0, 0, 5, 5, 5)), be.getSoundAreas());
    }

    @Test void loadWithoutColourOrZonesFallsBackAndReplaces() {
        SoundPlayerBlockEntity be = be();
        be.setHighlightColor(0x123456);
        be.addZone(box(0, 0, 0, 1, 1, 1));
        // Loading an empty tag replaces the earlier colour and zones instead of keeping them: the
        // colour goes back to the first preset and the zone list ends up empty.
        be.m_142466_(new CompoundTag());
        assertEquals(SoundPlayerBlockEntity.HIGHLIGHT_COLOR_PRESETS[0], be.getHighlightColor());
        assertEquals(List.of(), be.getSoundAreas());
    }
}
