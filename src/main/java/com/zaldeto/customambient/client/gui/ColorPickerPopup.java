/*
 * Shows a popup colour picker with three inputs: a grid of preset swatches, a saturation/value
 * square and a hue bar, plus a preview of the current colour. The constructor computes every
 * region's position once and clamps the popup onto the screen. After that, mouse handlers and
 * render read those fixed coordinates. State is the current 24-bit RGB plus an HSV cursor: a click
 * either picks a preset or starts a drag on the square or the bar, dragging keeps updating, and
 * release ends the drag. Every colour change is reported through onPick.
 */
package com.zaldeto.customambient.client.gui;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Anchored colour picker popup: a swatch preset palette (one-click pick) plus a saturation/value
 * square and a hue bar for any custom shade.
 */
public class ColorPickerPopup implements ScreenPopup {

    /** Preset palette swatches. */
    private static final int[] PRESETS = {
            0x78D2FF, 0x3399FF, 0xF9FFFE, 0x9D9D97,
            0x474F52, 0x1D1D21, 0x835432, 0xB02E26,
            0xF9801D, 0xFED83D, 0x80C71F, 0x5E7C16,
            0x169C9C, 0x3AB3DA, 0x3C44AA, 0x8932B8,
            0xC74EBD, 0xF38BAA,
    };
    private static final int PAD = 6;
    private static final int TITLE_H = 16;
    private static final int LABEL_H = 11;
    private static final int COLS = 9;
    private static final int SWATCH = 14;
    private static final int GAP = 2;
    /**
     * This gives the width of 9 swatches with gaps between them but not after the last: 9 × 16 − 2
     * = 142 px. The square and the hue bar share this width.
     */
    private static final int GRID_W = COLS * (SWATCH + GAP) - GAP;
    private static final int SV_H = 56;
    private static final int HUE_H = 8;
    /**
     * The gradients are drawn in 2-px blocks, not single pixels.
     */
    private static final int CELL = 2;

    private final Component title;
    private final IntConsumer onPick;
    private final int x, y, width, height;
    private final int gridY, svY, hueY, previewY;
    private final int contentX;

    private int current;
    private float hue, sat, val;
    /**
     * This drag state survives across mouse events until mouseReleased resets it.
     */
    private int dragging = 0; // 0 none, 1 sv, 2 hue

    public ColorPickerPopup(Component title, int currentRgb, IntConsumer onPick, int anchorX, int anchorY, int screenW, int screenH) {
        this.title = title;
        this.onPick = onPick;
        // Any alpha byte in the incoming colour is masked off, so only the 24-bit RGB is kept.
        this.current = currentRgb & 0xFFFFFF;
        float[] hsv = rgbToHsv(this.current);
        this.hue = hsv[0];
        this.sat = hsv[1];
        this.val = hsv[2];

        // This is ceiling division: 18 presets at 9 per row give 2 rows, so the grid is 2 × 16 − 2
        // = 30 px tall.
        int rows = (PRESETS.length + COLS - 1) / COLS;
        int gridH = rows * (SWATCH + GAP) - GAP;

        this.width = PAD * 2 + GRID_W;
        // This adds up the stacked sections plus the preview row: 16+6+11+30+6+11+56+4+8+6+20 =
        // 174 px.
        this.height = TITLE_H + PAD + LABEL_H + gridH + PAD + LABEL_H + SV_H + 4 + HUE_H + PAD + (SWATCH + PAD);

        // The anchor is clamped to stay 4 px inside the screen. With screenW 320 and anchorX 300,
        // x = min(300, 162) = 162. If the screen is narrower than the popup, the max wins and x =
        // 4.
        this.x = Math.max(4, Math.min(anchorX, screenW - width - 4));
        this.y = Math.max(4, Math.min(anchorY, screenH - height - 4));

        this.contentX = x + PAD;
        this.gridY = y + TITLE_H + PAD + LABEL_H;
        this.svY = gridY + gridH + PAD + LABEL_H;
        this.hueY = svY + SV_H + 4;
        this.previewY = hueY + HUE_H + PAD;
    }

    @Override
    public boolean contains(double mouseX, double mouseY) {
        // The right and bottom edges are exclusive, as in inRect.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    private boolean inRect(double mx, double my, int rx, int ry, int rw, int rh) {
        return mx >= rx && mx < rx + rw && my >= ry && my < ry + rh;
    }

    /** Index of the preset swatch under the cursor, or -1. */
    private int presetAt(double mx, double my) {
        for (int i = 0; i < PRESETS.length; i++) {
            // Swatch i sits at column i % COLS and row i / COLS. For example, i = 10 lands at
            // contentX + 16, gridY + 16.
            int sx = contentX + (i % COLS) * (SWATCH + GAP);
            int sy = gridY + (i / COLS) * (SWATCH + GAP);
            if (inRect(mx, my, sx, sy, SWATCH, SWATCH)) return i;
        }
        return -1;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY) {
        int preset = presetAt(mouseX, mouseY);
        if (preset >= 0) {
            apply(PRESETS[preset], true); // only a preset pick reports true
            return true;
        }
        if (inRect(mouseX, mouseY, contentX, svY, GRID_W, SV_H)) {
            dragging = 1;
            pickSatVal(mouseX, mouseY);
        } else if (inRect(mouseX, mouseY, contentX, hueY, GRID_W, HUE_H)) {
            dragging = 2;
            pickHue(mouseX);
        }
        // A press on the square or the bar returns false, the same as a press on empty space
        // inside the popup.
        return false;
    }

    @Override
    public void mouseDragged(double mouseX, double mouseY) {
        // There is no bounds check while dragging. The pick methods clamp instead, so dragging
        // past an edge pins the value at 0 or 1.
        if (dragging == 1) pickSatVal(mouseX, mouseY);
        else if (dragging == 2) pickHue(mouseX);
    }

    @Override
    public void mouseReleased() {
        dragging = 0;
    }

    private void pickSatVal(double mouseX, double mouseY) {
        // Saturation grows left to right, and value is inverted so the top row is 1. For example,
        // a cursor 14 px below svY gives val = 1 − 14/56 = 0.75.
        sat = clamp01((float) ((mouseX - contentX) / (double) GRID_W));
        val = 1.0f - clamp01((float) ((mouseY - svY) / (double) SV_H));
        apply(hsvToRgb(hue, sat, val), false);
    }

    private void pickHue(double mouseX) {
        hue = clamp01((float) ((mouseX - contentX) / (double) GRID_W));
        // Near-zero saturation or value would make any hue show as grey or black, so both are
        // raised to full before the new hue is applied.
        if (sat < 0.05f) sat = 1.0f;
        if (val < 0.05f) val = 1.0f;
        apply(hsvToRgb(hue, sat, val), false);
    }

    /** Apply a colour. {@code fromPreset} re-seeds the HSV cursor so the custom squares reflect it. */
    private void apply(int rgb, boolean fromPreset) {
        current = rgb & 0xFFFFFF;
        if (fromPreset) {
            float[] hsv = rgbToHsv(current);
            hue = hsv[0];
            sat = hsv[1];
            val = hsv[2];
        }
        // The callback fires on every change, including each drag step, always with a 24-bit
        // value.
        onPick.accept(current);
    }

    @Override
    public void render(GuiGraphics g, Font font, int mouseX, int mouseY) {
        // The push here is matched by the pop at the end of render. The 400 z offset lifts the
        // popup's drawing in depth.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0.0f, 0.0f, 400.0f);

        EditorStyle.renderPanel(g, x, y, width, height);
        g.m_280056_(font, font.m_92834_(title.getString(), width - PAD * 2), x + PAD, y + 5, EditorStyle.TITLE, false);

        // Preset palette.
        g.m_280614_(font, Component.m_237115_("gui.customambient.color_presets"), contentX, gridY - LABEL_H + 1, EditorStyle.MUTED_TEXT, false);
        int hoveredPreset = presetAt(mouseX, mouseY);
        for (int i = 0; i < PRESETS.length; i++) {
            int sx = contentX + (i % COLS) * (SWATCH + GAP);
            int sy = gridY + (i / COLS) * (SWATCH + GAP);
            g.m_280509_(sx, sy, sx + SWATCH, sy + SWATCH, 0xFF000000 | PRESETS[i]);
            // Outline priority: the swatch equal to the current colour gets a white outline even
            // under the cursor, then a hovered swatch gets the accent, and the rest get a faint
            // dark edge.
            if (PRESETS[i] == current) {
                g.m_280637_(sx - 1, sy - 1, SWATCH + 2, SWATCH + 2, 0xFFFFFFFF);
            } else if (i == hoveredPreset) {
                g.m_280637_(sx - 1, sy - 1, SWATCH + 2, SWATCH + 2, EditorStyle.ACCENT);
            } else {
                g.m_280637_(sx, sy, SWATCH, SWATCH, 0x66000000);
            }
        }

        // Custom shade: saturation/value square.
        g.m_280614_(font, Component.m_237115_("gui.customambient.color_custom"), contentX, svY - LABEL_H + 1, EditorStyle.MUTED_TEXT, false);
        for (int cy = 0; cy < SV_H; cy += CELL) {
            // Each block is coloured from its centre. At cy = 0 this gives v = 1 − 1/56.
            float v = 1.0f - (cy + CELL * 0.5f) / SV_H;
            for (int cx = 0; cx < GRID_W; cx += CELL) {
                float s = (cx + CELL * 0.5f) / GRID_W;
                int rgb = hsvToRgb(hue, s, v);
                // The Math.min guards crop a final block when a size is not a multiple of CELL.
                // 142 and 56 are both even, so no block is cropped at these sizes.
                g.m_280509_(contentX + cx, svY + cy, contentX + Math.min(cx + CELL, GRID_W), svY + Math.min(cy + CELL, SV_H), 0xFF000000 | rgb);
            }
        }
        g.m_280637_(contentX - 1, svY - 1, GRID_W + 2, SV_H + 2, EditorStyle.SELECTED_BORDER);
        // Scaling by GRID_W − 1 puts sat = 1 on the last pixel column instead of one past it.
        int markX = contentX + Math.round(sat * (GRID_W - 1));
        int markY = svY + Math.round((1.0f - val) * (SV_H - 1));
        // The marker is black over bright colours (val > 0.5) and white over dark ones.
        g.m_280637_(markX - 2, markY - 2, 5, 5, val > 0.5f ? 0xFF000000 : 0xFFFFFFFF);

        // Hue bar.
        for (int cx = 0; cx < GRID_W; cx += CELL) {
            float h = (cx + CELL * 0.5f) / GRID_W;
            g.m_280509_(contentX + cx, hueY, contentX + Math.min(cx + CELL, GRID_W), hueY + HUE_H, 0xFF000000 | hsvToRgb(h, 1.0f, 1.0f));
        }
        g.m_280637_(contentX - 1, hueY - 1, GRID_W + 2, HUE_H + 2, EditorStyle.SELECTED_BORDER);
        int hueX = contentX + Math.round(hue * (GRID_W - 1));
        // The hue marker is 3 px wide and extends 2 px above and below the bar.
        g.m_280509_(hueX - 1, hueY - 2, hueX + 2, hueY + HUE_H + 2, 0xFFFFFFFF);

        // Current colour preview swatch + hex label.
        int previewSize = SWATCH;
        g.m_280509_(contentX, previewY, contentX + previewSize * 2, previewY + previewSize, 0xFF000000 | current);
        g.m_280637_(contentX - 1, previewY - 1, previewSize * 2 + 2, previewSize + 2, EditorStyle.SELECTED_BORDER);
        // The label is the colour as six uppercase hex digits, for example 0x3399FF becomes
        // "#3399FF".
        g.m_280056_(font, String.format("#%06X", current), contentX + previewSize * 2 + PAD, previewY + 3, EditorStyle.TEXT, false);

        g.m_280168_().m_85849_();
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    /**
     * Converts HSV with each part in 0..1 by splitting the hue into six sectors, and h = 1 wraps
     * to 0. For example, h = 0.5, s = 1, v = 1 gives hh = 3, sector 3, f = 0, p = 0 and q = 1, so
     * r = 0, g = 1, b = 1, which is 0x00FFFF.
     */
    static int hsvToRgb(float h, float s, float v) {
        float hh = (h >= 1.0f ? 0.0f : h) * 6.0f;
        int sector = (int) Math.floor(hh);
        float f = hh - sector;
        float p = v * (1.0f - s);
        float q = v * (1.0f - s * f);
        float t = v * (1.0f - s * (1.0f - f));
        float r, g, b;
        switch (sector) {
            case 0 -> {
                r = v;
                g = t;
                b = p;
            }
            case 1 -> {
                r = q;
                g = v;
                b = p;
            }
            case 2 -> {
                r = p;
                g = v;
                b = t;
            }
            case 3 -> {
                r = p;
                g = q;
                b = v;
            }
            case 4 -> {
                r = t;
                g = p;
                b = v;
            }
            default -> {
                r = v;
                g = p;
                b = q;
            }
        }
        // Each channel is rounded to 0..255 and packed with no alpha byte.
        return (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    /**
     * Returns {hue, saturation, value}, each in 0..1. For example, 0x3399FF gives r = 0.2, g =
     * 0.6, b = 1, d = 0.8, h = (−0.5 + 4)/6 ≈ 0.583, s = 0.8 and v = 1.
     */
    static float[] rgbToHsv(int rgb) {
        float r = ((rgb >> 16) & 0xFF) / 255.0f;
        float g = ((rgb >> 8) & 0xFF) / 255.0f;
        float b = (rgb & 0xFF) / 255.0f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        float h;
        if (d == 0) {
            h = 0;
        } else if (max == r) {
            h = (((g - b) / d) / 6.0f);
        } else if (max == g) {
            h = (((b - r) / d + 2.0f) / 6.0f);
        } else {
            h = (((r - g) / d + 4.0f) / 6.0f);
        }
        // The red-max branch goes negative when blue exceeds green, so the hue is wrapped back
        // into 0..1.
        if (h < 0) h += 1.0f;
        // Black has max 0, so saturation is set to 0 rather than dividing by zero.
        float s = max == 0 ? 0.0f : d / max;
        return new float[]{ h, s, max };
    }
}
