/*
 * Builds menus and the colour picker at fixed anchors on a 427x240 screen, then probes them with
 * contains and mouseClicked at chosen pixels. Sizes and positions are read back by probing,
 * because the tests never ask the popups for their bounds.
 */
package com.zaldeto.customambient.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.zaldeto.customambient.client.gui.PopupMenu.Row;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** PopupMenu and ColorPickerPopup: layout, clicks and the colour conversions. Font: 6 px a character. */
class PopupTest {
    static Component text(String s) { return Component.m_237113_(s); }

    static PopupMenu menu(String title, List<Row> rows, int x, int y, int screenW, int screenH) {
        return new PopupMenu(text(title), rows, x, y, screenW, screenH, new Font());
    }

    /**
     * Counts pixels to the right of (x, y) until contains fails. The start point must lie inside
     * the popup, or the result is 0.
     */
    static int width(ScreenPopup p, int x, int y) {
        int w = 0;
        while (p.contains(x + w, y)) w++;
        return w;
    }

    @Test void menuGrowsToItsWidestRowAndStaysOnScreen() {
        // The 12-character title (72 px) plus 12 px of padding sets the width here. On the next
        // two lines the one-character title is narrower than the rows: a sub-option row is 24 px
        // of text plus 36 px (60 in all), and a colour row is 24 + 12 + 14 + 12 = 62.
        assertEquals(72 + 12, width(menu("Mode picker!", List.of(Row.option(text("ab"), false, null)), 10, 10, 427, 240), 10, 10));
        assertEquals(12 + 24 + 12 + 12, width(menu("M", List.of(Row.subOption(text("abcd"), false, null)), 10, 10, 427, 240), 10, 10));
        assertEquals(24 + 12 + 14 + 12, width(menu("M", List.of(Row.colour(text("abcd"), 0x3399FF, false, null)), 10, 10, 427, 240), 10, 10));
        // Anchored at (400,230), the 60x38 menu would run off screen, so it is pushed back to
        // leave a 4 px margin: its left edge lands at 427 - 60 - 4 = 363.
        PopupMenu m = menu("M", List.of(Row.subOption(text("abcd"), false, null)), 400, 230, 427, 240);
        assertTrue(m.contains(427 - 60 - 4, 240 - 38 - 4));
        assertFalse(m.contains(427 - 60 - 5, 240 - 38 - 4));
        assertTrue(menu("M", List.of(), 0, 0, 20, 20).contains(4, 4), "pinned at 4 on a tiny screen");
    }

    @Test void menuClicksRunOnlyRowsWithActions() {
        List<String> picked = new ArrayList<>();
        PopupMenu m = menu("Mode", List.of(
                Row.option(text("Loop"), true, () -> picked.add("loop")),
                new Row(text("Once"), 0, true, -1, false, () -> picked.add("header")),
                Row.subOption(text("First"), false, () -> picked.add("first")),
                Row.colour(text("Blue"), 0x3399FF, false, null)), 10, 10, 427, 240);
        // Clicks at these heights, and at x 200 outside the menu, run nothing and return false.
        // The "Once" row has an action, but that action never runs.
        for (int y : new int[] {15, 45, 80, 92}) assertFalse(m.mouseClicked(20, y), "y " + y);
        assertFalse(m.mouseClicked(200, 30));
        assertTrue(m.mouseClicked(20, 30));
        assertTrue(m.mouseClicked(20, 60));
        assertEquals(List.of("loop", "first"), picked);
    }

    @Test void pickerPresetsEndTheClickWhileSquareAndHueReportLive() {
        List<Integer> picks = new ArrayList<>();
        // At anchor 0,0 the panel sits at 4,4: presets from (10,37), square 142x56 at (10,84), hue bar 142x8 at (10,144).
        ColorPickerPopup p = new ColorPickerPopup(text("Colour"), 0xFFFF0000, picks::add, 0, 0, 427, 240);
        assertFalse(p.mouseClicked(20, 6));
        // At hue 0, a click in the middle of the square's top edge reports 0xFF8080 (half
        // saturation, full value) at once, yet returns false.
        assertFalse(p.mouseClicked(81, 84));
        // A drag far past the square still reports a colour, black here. After the release, the
        // drag at (81,84) reports nothing.
        p.mouseDragged(300, 300);
        p.mouseReleased();
        p.mouseDragged(81, 84);
        assertFalse(p.mouseClicked(81, 144));
        // A preset click reports that preset's colour and returns true. The hue click after it
        // keeps the preset's saturation and value, so 0x78D2FF at hue 0.5 gives 0x78FFFF.
        assertTrue(p.mouseClicked(12, 39));
        p.mouseClicked(81, 144);
        assertEquals(List.of(0xFF8080, 0x000000, 0x00FFFF, 0x78D2FF, 0x78FFFF), picks);
    }

    @Test void hsvConversions() {
        int[] sectors = {0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF};
        // Hue k/6 at full saturation and value lands on the six primary and secondary colours. Hue
        // 1 wraps back to red.
        for (int k = 0; k < 6; k++) assertEquals(sectors[k], ColorPickerPopup.hsvToRgb(k / 6f, 1, 1), "sector " + k);
        assertEquals(0xFF0000, ColorPickerPopup.hsvToRgb(1f, 1, 1));
        // With zero saturation the hue is ignored and value 128/255 gives grey 0x808080.
        assertEquals(0x808080, ColorPickerPopup.hsvToRgb(0.3f, 0, 128 / 255f));
        assertArrayEquals(new float[] {0, 0, 0}, ColorPickerPopup.rgbToHsv(0x000000));
        assertArrayEquals(new float[] {0, 0, 128 / 255f}, ColorPickerPopup.rgbToHsv(0x808080), 1e-6f);
        assertEquals(11 / 12f, ColorPickerPopup.rgbToHsv(0xFF0080)[0], 1e-2f);
        // Steps of 5 from 0 to 255 give 52 levels per channel, so 140,608 colours must survive the
        // round trip exactly.
        for (int r = 0; r < 256; r += 5)
            for (int g = 0; g < 256; g += 5)
                for (int b = 0; b < 256; b += 5) {
                    int rgb = r << 16 | g << 8 | b;
                    float[] hsv = ColorPickerPopup.rgbToHsv(rgb);
                    assertEquals(rgb, ColorPickerPopup.hsvToRgb(hsv[0], hsv[1], hsv[2]), Integer.toHexString(rgb));
                }
    }
}
