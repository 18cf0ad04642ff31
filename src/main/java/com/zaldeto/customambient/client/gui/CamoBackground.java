package com.zaldeto.customambient.client.gui;

import net.minecraft.client.gui.GuiGraphics;

/** Tiled camouflage pattern used as a panel background. */
public final class CamoBackground {

    // Side length of one pattern cell, in pixels.
    private static final int CELL = 6;
    // Cell colours; index 2 doubles as the base fill.
    private static final int[] PALETTE = {
            0xFF39434F, 0xFF2E3742, 0xFF232B34, 0xFF454F5C, 0xFF1B222A
    };
    private static final int DARKEN = 0xB4000000; // darkening veil drawn over the pattern

    private CamoBackground() {
    }

    /** Paints the camouflage pattern into {@code (x1,y1)-(x2,y2)} (clipped to the supplied rect). */
    public static void render(GuiGraphics guiGraphics, int x1, int y1, int x2, int y2) {
        // Base fill keeps any sub-cell remainder uniform.
        guiGraphics.m_280509_(x1, y1, x2, y2, PALETTE[2]);
        for (int y = y1; y < y2; y += CELL) {
            for (int x = x1; x < x2; x += CELL) {
                int gx = (x - x1) / CELL;
                int gy = (y - y1) / CELL;
                int color = PALETTE[patternIndex(gx, gy)];
                // Edge cells are cut at x2/y2; the base fill shows only where a rect is empty.
                guiGraphics.m_280509_(x, y, Math.min(x + CELL, x2), Math.min(y + CELL, y2), color);
            }
        }
        // The veil is drawn last so it covers every cell.
        guiGraphics.m_280509_(x1, y1, x2, y2, DARKEN);
    }

    // 2x2 coarse cells mixed with per-cell noise give blotchy patches instead of uniform noise.
    private static int patternIndex(int gx, int gy) {
        // gx >> 1 gives neighbouring cells in a 2x2 block the same coarse value.
        int coarse = hash(gx >> 1, gy >> 1);
        int fine = hash(gx, gy);
        // coarse * 3 can overflow to a negative number. The mask keeps the % result in
        // 0..PALETTE.length-1.
        int mixed = (coarse * 3 + fine) & 0x7FFFFFFF;
        return mixed % PALETTE.length;
    }

    private static int hash(int x, int y) {
        // Uses unsigned shifts, so the sign bit never smears into the mix.
        int h = x * 374761393 + y * 668265263;
        h = (h ^ (h >>> 13)) * 1274126177;
        return (h ^ (h >>> 16)) & 0x7FFFFFFF;
    }
}
