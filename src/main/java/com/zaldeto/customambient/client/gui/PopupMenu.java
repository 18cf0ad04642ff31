package com.zaldeto.customambient.client.gui;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * An anchored popup menu: a small titled list of rows that opens at a point and draws on top of the
 * editor. It grows to its content (the anchor constrains only the position, never the width/height),
 * so entries are never truncated.
 *
 * Rows are plain label+action entries; a row may be indented (sub-options), may carry a colour swatch,
 * and may be rendered as a non-clickable header.
 */
public class PopupMenu implements ScreenPopup {

    private static final int ROW_H = 16;
    private static final int TITLE_H = 16;
    private static final int PAD = 6;
    private static final int INDENT = 12;
    /** Width of the colour swatch drawn on colour rows. */
    private static final int SWATCH = 10;
    /** Reserved gutter for the selection marker (a small square on the chosen row). */
    private static final int MARKER_W = 12;

    /** One menu entry. A header row never fires. A colour row carries an RGB swatch drawn in its label. */
    public record Row(Component label, int indent, boolean header, int swatch, boolean selected, Runnable onPick) {
        /**
         * indent is 0 or 1, a swatch of -1 means none, and headers carry no action.
         */
        public static Row option(Component label, boolean selected, Runnable onPick) { return new Row(label, 0, false, -1, selected, onPick); }
        public static Row subOption(Component label, boolean selected, Runnable onPick) { return new Row(label, 1, false, -1, selected, onPick); }
        public static Row header(Component label) { return new Row(label, 0, true, -1, false, null); }
        /** A colour row: a small swatch of {@code rgb} precedes the label. */
        public static Row colour(Component label, int rgb, boolean selected, Runnable onPick) { return new Row(label, 0, false, rgb, selected, onPick); }
    }

    private final Component title;
    private final List<Row> rows;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    /**
     * @param title   the small heading at the top of the menu
     * @param rows    the entries, in display order
     * @param anchorX the window-space x the menu opens at, kept on-screen as the menu grows
     * @param anchorY the window-space y the menu opens at, kept on-screen as the menu grows
     */
    public PopupMenu(Component title, List<Row> rows, int anchorX, int anchorY, int screenW, int screenH, Font font) {
        this.title = title;
        this.rows = rows;
        // The width grows to the widest of the title and every row, so no row is ever truncated.
        int contentW = font.m_92852_(title);
        for (Row r : rows) {
            // A row needs its indent, its label and the marker gutter; a swatch adds SWATCH + 4.
            // Example: an indented 50px label needs 12 + 50 + 12 = 74, or 88 with a swatch.
            int w = r.indent() * INDENT + font.m_92852_(r.label()) + MARKER_W;
            if (r.swatch() >= 0) w += SWATCH + 4;
            contentW = Math.max(contentW, w);
        }
        this.width = contentW + PAD * 2;
        // The height is the title strip plus one ROW_H per row plus bottom padding. Example: 3
        // rows give 16 + 48 + 6 = 70.
        this.height = TITLE_H + rows.size() * ROW_H + PAD;
        // Open at the anchor, clamped so an entry can never be cut off by the window edge.
        this.x = Math.max(4, Math.min(anchorX, screenW - width - 4));
        this.y = Math.max(4, Math.min(anchorY, screenH - height - 4));
    }

    @Override public boolean contains(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** Index of the row under the cursor, or -1 (over the title strip, outside, or past the last row). */
    private int rowIndexAt(double mouseX, double mouseY) {
        if (!contains(mouseX, mouseY)) return -1;
        // Measured from the first row, so the title strip gives a negative value and returns -1.
        // The bottom padding gives an index equal to rows.size() and is rejected below.
        int rel = (int) mouseY - (y + TITLE_H);
        if (rel < 0) return -1;
        int idx = rel / ROW_H;
        return idx < rows.size() ? idx : -1;
    }

    @Override public boolean mouseClicked(double mouseX, double mouseY) {
        int idx = rowIndexAt(mouseX, mouseY);
        if (idx < 0) return false;
        Row row = rows.get(idx);
        // Headers and rows without an action return false, so the click is not consumed.
        if (row.header() || row.onPick() == null) return false;
        row.onPick().run();
        return true;
    }

    @Override public void render(GuiGraphics g, Font font, int mouseX, int mouseY) {
        // Draw the menu on a raised layer so the editor's content does not show through it.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0.0f, 0.0f, 400.0f);
        EditorStyle.renderPanel(g, x, y, width, height);
        g.m_280614_(font, title, x + PAD, y + 5, EditorStyle.TITLE, false);

        int hovered = rowIndexAt(mouseX, mouseY);
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            int ry = y + TITLE_H + i * ROW_H;
            int tx = x + PAD + row.indent() * INDENT;
            if (row.header()) {
                g.m_280614_(font, row.label(), tx, ry + 4, EditorStyle.MUTED_TEXT, false);
                continue;
            }
            // Hover colour wins over the selected colour when both apply.
            if (row.selected() || i == hovered) {
                g.m_280509_(x + 1, ry, x + width - 1, ry + ROW_H, i == hovered ? EditorStyle.HOVER : EditorStyle.SELECTED);
            }
            // The choice marker: a small square in the gutter next to the current value.
            if (row.selected()) {
                g.m_280509_(tx, ry + 6, tx + 4, ry + 10, EditorStyle.ACCENT);
            }
            // Moves the text start past the marker square.
            tx += MARKER_W - 4;
            if (row.swatch() >= 0) {
                // Only the low 24 bits of the swatch are used, with alpha forced opaque.
                int sw = 0xFF000000 | (row.swatch() & 0xffffff);
                // The black rectangle is one pixel larger on every side, so it frames the swatch.
                g.m_280509_(tx - 1, ry + 2, tx + SWATCH + 1, ry + 4 + SWATCH, 0xFF000000);
                g.m_280509_(tx, ry + 3, tx + SWATCH, ry + 3 + SWATCH, sw);
                tx += SWATCH + 4;
            }
            int color = (i == hovered || row.selected()) ? 0xFFFFFFFF : EditorStyle.TEXT;
            g.m_280614_(font, row.label(), tx, ry + 4, color, false);
        }
        g.m_280168_().m_85849_();
    }
}
