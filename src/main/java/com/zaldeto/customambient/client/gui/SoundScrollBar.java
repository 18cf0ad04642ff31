package com.zaldeto.customambient.client.gui;

import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.sound.CustomSoundManager;
import com.zaldeto.customambient.util.PlaylistTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A scrolling, folder-navigated list of ambient sounds backed by the CustomSoundManager.
 *
 * At the folder root only the folders are shown; entering one reveals its contents plus a ".." row to go
 * back. A search query filters the current level (folder names at the root, sound names inside a folder).
 * Selected sounds (possibly from any folder) carry a per-track volume multiplier, adjusted with
 * shift+scroll; the playing track is marked with ▶, and sounds whose format is unsupported are flagged "(!)".
 */
public class SoundScrollBar extends AbstractWidget {

    private static final int ROW_HEIGHT = 14;
    private static final float VOLUME_STEP = 0.05f;
    private static final int COLOR_ROW_PLAYING = -14135226;
    private static final int COLOR_TEXT_PLAYING = -10027162;
    private static final int COLOR_TEXT_UNSUPPORTED = -8754582;

    // Folder navigation: null = top level (folder list), otherwise the folder being browsed.
    private String currentFolder = null;

    private List<String> folders = new ArrayList<>();
    private List<PlaylistTrack> folderContents = new ArrayList<>();

    // The rows currently rendered, in display order (a List index = position in the list).
    // Rebuilt whenever the folder/search changes; entries are folder names (String), the ".." back row
    // (BACK_ROW), or sound tracks (PlaylistTrack).
    private List<Object> visibleRows = new ArrayList<>();

    // Selected sounds, in playback + row order, shared with the parent screen.
    private final List<PlaylistTrack> selectedOrder;
    private final Consumer<List<PlaylistTrack>> onChange;

    // How many rows fit in the widget body.
    private final int visibleCount;
    private static final int SCROLLBAR_W = 6;
    private boolean draggingScrollbar = false;

    /**
     * The row area excludes the scrollbar column and a 2px gap.
     */
    private int rowWidth() { return f_93618_ - SCROLLBAR_W - 2; }
    /**
     * 0 when every row fits; the scrollbar is then neither drawn nor clickable.
     */
    private int maxScroll() { return Math.max(0, visibleRows.size() - visibleCount); }

    private void renderScrollbar(GuiGraphics g, int mouseX, int mouseY) {
        int max = maxScroll();
        if (max <= 0) return;
        int x1 = m_252754_() + f_93618_ - SCROLLBAR_W;
        int x2 = m_252754_() + f_93618_;
        int y1 = m_252907_();
        int y2 = m_252907_() + f_93619_;
        g.m_280509_(x1, y1, x2, y2, EditorStyle.FIELD);
        int trackH = f_93619_;
        // The thumb is sized by the share of rows shown, with a minimum of 12px. Example: a 140px
        // track with 10 of 40 rows visible gives 35.
        int thumbH = Math.max(12, trackH * visibleCount / Math.max(1, visibleRows.size()));
        // The multiply is done in long. The offset 0..max maps to the top..bottom of the track
        // minus the thumb. Example: (140 - 35) * 15 / 30 = 52.
        int thumbY = y1 + (int) ((long) (trackH - thumbH) * scrollOffset / max);
        boolean hot = draggingScrollbar || (mouseX >= x1 && mouseX < x2 && mouseY >= thumbY && mouseY < thumbY + thumbH);
        g.m_280509_(x1, thumbY, x2, thumbY + thumbH, hot ? EditorStyle.HOVER : EditorStyle.SELECTED);
        g.m_280637_(x1, thumbY, SCROLLBAR_W, thumbH, hot ? EditorStyle.ACCENT : EditorStyle.SELECTED_BORDER);
    }

    private boolean isOverScrollbar(double mouseX, double mouseY) {
        return maxScroll() > 0 && mouseX >= m_252754_() + f_93618_ - SCROLLBAR_W && mouseX < m_252754_() + f_93618_
                && mouseY >= m_252907_() && mouseY < m_252907_() + f_93619_;
    }

    private void scrollToMouse(double mouseY) {
        // Clamped to 0..1, so a drag past either end pins to the top or the bottom. The max(1.0,
        // …) avoids dividing by a zero height.
        double frac = (mouseY - m_252907_()) / Math.max(1.0, (double) f_93619_);
        scrollOffset = (int) Math.round(Math.max(0.0, Math.min(1.0, frac)) * maxScroll());
    }

    // Top visible row index.
    private int scrollOffset = 0;
    private String currentlyPlaying = null;
    // Current search filter (lower-cased) applied to the folder list and the folder contents.
    private String searchQuery = "";
    // Sentinel for the ".." row that returns from a folder to the folder list.
    private static final Object BACK_ROW = new Object();

    // Last volume-adjustment target, surfaced through getAdjustmentHint; a timestamp lets it auto-clear.
    private String adjustingTrackName = null;
    private float adjustingTrackVolume = 0f;
    private long adjustingUntilMs = 0;
    private static final long ADJUST_HINT_DURATION_MS = 1500L;

    public SoundScrollBar(int x, int y, int width, int height,
                          List<PlaylistTrack> initialSelection,
                          Consumer<List<PlaylistTrack>> onChange) {
        super(x, y, width, height, Component.m_237119_());
        // Copied, so the caller's list is never mutated by this widget.
        this.selectedOrder = new ArrayList<>(initialSelection);
        this.onChange = onChange;
        // At least one row, even when the height is under ROW_HEIGHT.
        this.visibleCount = Math.max(1, height / ROW_HEIGHT);
        this.folders = CustomSoundManager.getSoundFolders();
        rebuildVisibleRows();
    }

    /** Re-read the sound folders and the open folder's contents. */
    public void refresh() {
        this.folders = CustomSoundManager.getSoundFolders();
        if (currentFolder != null) {
            this.folderContents = CustomSoundManager.getFolderContents(currentFolder);
        }
        rebuildVisibleRows();
    }

    /** Filter the list by a search query (case-insensitive; empty shows the current level unfiltered). */
    public void setSearchQuery(String query) {
        // Lower-cased once here; candidates are lower-cased when compared. null is treated as no
        // filter.
        this.searchQuery = query == null ? "" : query.toLowerCase();
        rebuildVisibleRows();
    }

    /** Rebuild {@link #visibleRows} from the current folder (or folder list) and the search filter. */
    private void rebuildVisibleRows() {
        List<Object> rows = new ArrayList<>();
        if (currentFolder == null) {
            for (String folder : folders) {
                // At the root the search matches a folder's display name, not its raw folder
                // string.
                if (!searchQuery.isEmpty() && !CustomSoundManager.folderDisplayName(folder).toLowerCase().contains(searchQuery)) continue;
                rows.add(folder);
            }
        } else {
            // The back row is always first inside a folder, even when the search hides every
            // track.
            rows.add(BACK_ROW);
            for (PlaylistTrack track : folderContents) {
                if (!searchQuery.isEmpty() && !track.name().toLowerCase().contains(searchQuery)) continue;
                rows.add(track);
            }
        }
        this.visibleRows = rows;
        // Every rebuild returns to the top, including on refresh and on each search change.
        this.scrollOffset = 0;
    }

    /** Enter a folder, showing its (filtered) contents. */
    private void openFolder(String folder) {
        this.currentFolder = folder;
        this.folderContents = CustomSoundManager.getFolderContents(folder);
        rebuildVisibleRows();
    }

    /** Return to the folder list. */
    private void goBack() {
        this.currentFolder = null;
        this.folderContents = new ArrayList<>();
        rebuildVisibleRows();
    }

    /** The folder currently being browsed, or null at the folder list. */
    public String getCurrentFolder() { return currentFolder; }

    public void setCurrentlyPlaying(String soundName) {
        this.currentlyPlaying = soundName;
    }

    /**
     * The hint from the most recent volume adjustment ("Name — NN%"), or null once it has expired.
     */
    public String getAdjustmentHint() {
        // Expiry is checked on each call; nothing clears the name itself.
        if (adjustingTrackName != null && System.currentTimeMillis() <= adjustingUntilMs) {
            return adjustingTrackName + " — " + Math.round(adjustingTrackVolume * 100) + "%";
        }
        return null;
    }

    /** Index of a track in the selection order, or -1. */
    private int indexOfSelected(String name) {
        for (int i = 0; i < selectedOrder.size(); i++) {
            // Selection is keyed by track name only, so a same-named track in another folder
            // counts as already selected.
            if (selectedOrder.get(i).name().equals(name)) return i;
        }
        return -1;
    }

    /** The row object under the mouse in the list body, or null. */
    private Object rowAt(double mouseX, double mouseY) {
        // The scrollbar column is excluded, so clicks there never hit a row.
        if (!m_5953_(mouseX, mouseY) || mouseX >= m_252754_() + rowWidth()) return null;
        int relY = (int) (mouseY - m_252907_());
        int rowIndex = relY / ROW_HEIGHT;
        int idx = scrollOffset + rowIndex;
        // A partial row below the last full row returns null.
        return (rowIndex < visibleCount && idx < visibleRows.size()) ? visibleRows.get(idx) : null;
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        Object hoveredRow = rowAt(mouseX, mouseY);

        for (int i = 0; i < visibleCount && scrollOffset + i < visibleRows.size(); i++) {
            Object row = visibleRows.get(scrollOffset + i);
            int rowY = m_252907_() + i * ROW_HEIGHT;

            if (row == BACK_ROW) {
                renderRow(guiGraphics, rowY, row == hoveredRow ? EditorStyle.HOVER : EditorStyle.FIELD, "◀ ", "..", "", EditorStyle.TEXT);
            } else if (row instanceof String folder) {
                renderRow(guiGraphics, rowY, row == hoveredRow ? EditorStyle.HOVER : EditorStyle.FIELD, "▸ ", CustomSoundManager.folderDisplayName(folder), "", EditorStyle.TEXT);
            } else {
                PlaylistTrack track = (PlaylistTrack) row;
                String name = track.name();
                int order = indexOfSelected(name);
                boolean selected = order >= 0;
                boolean playing = name.equals(currentlyPlaying);

                // The playing background overrides both hover and selection.
                int rowColor = playing ? COLOR_ROW_PLAYING
                        : (row == hoveredRow) ? EditorStyle.HOVER
                        : (selected ? EditorStyle.SELECTED : EditorStyle.BUTTON);

                // Prefix: ▶ when playing, the selection number plus its volume when selected, else nothing.
                String prefix = "";
                String suffix = "";
                int textColor = EditorStyle.TEXT;
                // A playing track shows ▶ instead of its order number and volume.
                if (playing) {
                    prefix = "▶ ";
                    textColor = COLOR_TEXT_PLAYING;
                } else if (selected) {
                    prefix = (order + 1) + ". ";
                    suffix = "  " + Math.round(selectedOrder.get(order).volume() * 100) + "%";
                    textColor = EditorStyle.TITLE;
                }
                // Game sounds skip the format check. An unsupported sound replaces the volume
                // suffix and the colour.
                if (!track.isGameSound() && !CustomSoundManager.isFormatSupported(name)) {
                    textColor = COLOR_TEXT_UNSUPPORTED;
                    suffix = "  (!)";
                }

                renderRow(guiGraphics, rowY, rowColor, prefix, track.displayName(), suffix, textColor);
            }
        }
        renderScrollbar(guiGraphics, mouseX, mouseY);
    }

    private void renderRow(GuiGraphics graphics, int y, int background, String prefix, String name, String suffix, int textColor) {
        int x = m_252754_();
        int width = rowWidth();
        graphics.m_280509_(x, y, x + width, y + ROW_HEIGHT - 2, background);
        Font font = Minecraft.m_91087_().f_91062_;
        int prefixW = font.m_92895_(prefix);
        int suffixW = font.m_92895_(suffix);
        // 8 leaves a 4px inset on each side. A name that does not fit is cut to leave room for the
        // "...".
        int available = width - 8 - prefixW - suffixW;
        if (font.m_92895_(name) > available) {
            String ellipsisStr = "...";
            name = font.m_92834_(name, available - font.m_92895_(ellipsisStr)) + ellipsisStr;
        }
        graphics.m_280056_(font, prefix + name + suffix, x + 4, y + 2, textColor, false);
    }

    // Dragging the scrollbar thumb scrolls the list; releasing ends the drag.
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollbar) { scrollToMouse(mouseY); return true; }
        return false;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any release ends a drag. It returns false, so other listeners still see the release.
        draggingScrollbar = false;
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5953_(mouseX, mouseY)) return false;

        // Scrollbar grab: jump to this point and drag with it.
        if (button == 0 && isOverScrollbar(mouseX, mouseY)) {
            draggingScrollbar = true;
            scrollToMouse(mouseY);
            return true;
        }

        Object row = rowAt(mouseX, mouseY);
        // Clicks on empty space inside the widget are still consumed.
        if (row == null) return true;   // empty space in the widget is still ours

        if (row == BACK_ROW) {
            goBack();
        } else if (row instanceof String folder) {
            openFolder(folder);
        } else {
            PlaylistTrack track = (PlaylistTrack) row;
            int existing = indexOfSelected(track.name());
            if (existing >= 0) {
                selectedOrder.remove(existing);
            } else if (selectedOrder.size() < SoundPlayerBlockEntity.MAX_PLAYLIST_SIZE) {
                selectedOrder.add(track);
            }
            // Each callback receives a fresh list, so the receiver never holds the list this
            // widget mutates.
            onChange.accept(new ArrayList<>(selectedOrder));
        }
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!m_5953_(mouseX, mouseY)) return false;

        // shift+scroll over a selected sound adjusts its volume; anything else scrolls the list.
        if (Screen.m_96638_()) {
            Object row = rowAt(mouseX, mouseY);
            if (row instanceof PlaylistTrack track) {
                int idx = indexOfSelected(track.name());
                if (idx >= 0) {
                    PlaylistTrack selectedTrack = selectedOrder.get(idx);
                    // Each scroll step moves the volume by VOLUME_STEP, clamped to 0..1. Example:
                    // 0.80 plus one step gives 0.85, shown as 85%.
                    float newVolume = (float) Math.max(0.0, Math.min(1.0, selectedTrack.volume() + delta * VOLUME_STEP));
                    // The track is replaced at the same index, so playback order is kept.
                    selectedOrder.set(idx, selectedTrack.withVolume(newVolume));
                    onChange.accept(new ArrayList<>(selectedOrder));
                    adjustingTrackName = selectedTrack.displayName();
                    adjustingTrackVolume = newVolume;
                    adjustingUntilMs = System.currentTimeMillis() + ADJUST_HINT_DURATION_MS;
                    return true;
                }
            }
        }

        // A positive delta (wheel up) moves the offset toward 0; the result is clamped to
        // 0..maxScroll().
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset - (int) delta));
        return true;
    }

    @Override
    protected void m_168797_(NarrationElementOutput narrationElementOutput) {
        narrationElementOutput.m_169146_(NarratedElementType.TITLE, Component.m_237113_("Sound browser"));
    }
}
