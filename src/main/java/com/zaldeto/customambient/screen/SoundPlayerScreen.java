/*
 * Builds and runs a tabbed editor screen for one Sound Player block entity. On init it copies the
 * block entity's settings into local fields and lays out three tab buttons, a name field shared by
 * all tabs, a widget list for each tab and a Done button. Switching tabs changes which widgets are
 * visible and how tall the panel is. Each widget callback writes its change into the block entity
 * and sends it to the server, either at once or through a 100 ms throttle whose skipped send is
 * flushed on tick or close. At most one popup is held at a time, and while it is open it takes all
 * mouse, scroll and key input.
 */
package com.zaldeto.customambient.screen;

import com.zaldeto.customambient.block.entity.PlaybackMode;
import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.block.entity.TimeCondition;
import com.zaldeto.customambient.block.entity.WeatherCondition;
import com.zaldeto.customambient.client.gui.ColorPickerPopup;
import com.zaldeto.customambient.client.gui.EditorStyle;
import com.zaldeto.customambient.client.gui.ModernButton;
import com.zaldeto.customambient.client.gui.PopupMenu;
import com.zaldeto.customambient.client.gui.ScreenPopup;
import com.zaldeto.customambient.client.gui.SoundScrollBar;
import com.zaldeto.customambient.client.gui.VolumeSlider;
import com.zaldeto.customambient.client.gui.ZoneColorButton;
import com.zaldeto.customambient.menu.SoundPlayerMenu;
import com.zaldeto.customambient.sound.CustomSoundManager;
import com.zaldeto.customambient.util.PlaylistTrack;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

/**
 * Tabbed editor for a Sound Player block, drawn as a panel anchored to the right edge of
 * the screen. The tabs cover the sound library, playback options and play conditions,
 * including the highlight-zone color.
 */
public class SoundPlayerScreen extends AbstractContainerScreen<SoundPlayerMenu> {
    /** Minimum time between throttled syncs to the server. */
    private static final long SYNC_INTERVAL_MS = 100L;

    /**
     * Layout values in screen units. Y positions are absolute because the panel top is pinned at
     * PANEL_TOP, so the tab row sits at NAME_Y - 22 = 30 and content rows at CONTENT_Y + n *
     * ROW_STEP, giving 74, 94, 114 and 134.
     */
    private static final int PANEL_TOP = 10;
    private static final int PANEL_MARGIN = 10;
    private static final int PADDING = 8;
    private static final int NAME_Y = 52;
    private static final int CONTENT_Y = 74;
    private static final int DONE_HEIGHT = 20;
    private static final int ROW_HEIGHT = 17;
    private static final int FIELD_HEIGHT = 16;
    /**
     * Each 17-high row is followed by a 3-unit gap, so rows start 20 apart.
     */
    private static final int ROW_STEP = ROW_HEIGHT + 3;

    /**
     * Each tab carries two key suffixes that text() turns into the caption and tooltip keys for
     * its button. Its ordinal picks the button's column in the tab row.
     */
    private enum Tab {
        LIBRARY("library_tab", "library_label"),
        PLAYBACK("playback_tab", "playback_label"),
        CONDITIONS("conditions_tab", "conditions_label");

        private final String caption;
        private final String tooltip;

        Tab(String caption, String tooltip) {
            this.caption = caption;
            this.tooltip = tooltip;
        }
    }

    /**
     * Both maps are cleared and refilled on every m_7856_ call. tabWidgets holds the widgets that
     * are shown only while that tab is active.
     */
    private final Map<Tab, ModernButton> tabButtons = new EnumMap<>(Tab.class);
    private final Map<Tab, List<AbstractWidget>> tabWidgets = new EnumMap<>(Tab.class);
    /**
     * Kept across re-init, because m_7856_ re-selects this tab instead of resetting it.
     */
    private Tab activeTab = Tab.LIBRARY;
    /**
     * Throttle state for syncThrottled. It starts at 0, so the first throttled change always sends
     * at once.
     */
    private long lastSyncMs;
    private boolean syncPending;

    private EditBox nameBox;
    private EditBox searchBox;
    private SoundScrollBar soundList;
    private ModernButton fadeUniformBtn;
    private ModernButton fadeDistanceBtn;
    private ModernButton shuffleBtn;
    private ModernButton modeBtn;
    private ModernButton timeConditionBtn;
    private ModernButton weatherConditionBtn;
    private ZoneColorButton colorBtn;
    /** Open popup (mode menu, color picker) owning clicks/render; null = none open. */
    private ScreenPopup popup;

    /**
     * Local copies of the block entity's settings. They are read in m_7856_, updated by each
     * callback and used by updateToggleLabels to label and highlight buttons.
     */
    private int fadeMode;
    private boolean shuffle;
    private PlaybackMode playbackMode;
    private TimeCondition timeCondition;
    private WeatherCondition weatherCondition;
    private int highlightColor;

    public SoundPlayerScreen(final SoundPlayerMenu menu, final Inventory inventory, final Component title) {
        super(menu, inventory, title);
    }
    /**
     * Prefixes the key, so text("refresh") yields the translatable key gui.customambient.refresh.
     */
    private static Component text(final String key) {
        return Component.m_237115_("gui.customambient." + key);
    }
    /**
     * For example, f_96544_ = 240 gives 240 - 10 - 20 = 210.
     */
    private int doneY() {
        return this.f_96544_ - PANEL_MARGIN - DONE_HEIGHT;
    }
    /**
     * Each tab has a desired bottom, capped to stay 6 above the Done button. With doneY 210 the
     * cap is 204, so LIBRARY's 228 becomes 204 while PLAYBACK keeps 176.
     */
    private int panelBottom(final Tab tab) {
        int desiredBottom =
                switch (tab) {
                    case LIBRARY -> 228;
                    case PLAYBACK -> 176;
                    case CONDITIONS -> 160;
                };
        return Math.min(this.doneY() - 6, desiredBottom);
    }
    @Override
    protected void m_7856_() {
        // The width is capped at 230 but shrinks to leave both margins. For example, f_96543_ =
        // 200 gives 180.
        this.f_97726_ = Math.min(this.f_96543_ - PANEL_MARGIN * 2, 230);
        // Set before the super call so that it sees the height of the current tab.
        this.f_97727_ = this.panelBottom(this.activeTab) - PANEL_TOP;
        super.m_7856_();
        // Set after the super call so that these values are the ones in effect. For example,
        // f_96543_ = 400 with width 230 gives 160.
        this.f_97735_ = this.f_96543_ - this.f_97726_ - PANEL_MARGIN;
        this.f_97736_ = PANEL_TOP;
        // Any open popup is dropped, since its anchor came from the previous layout.
        this.popup = null;

        SoundPlayerBlockEntity be = this.f_97732_.getBlockEntity();
        this.fadeMode = be.getFadeMode();
        this.shuffle = be.isShuffleMode();
        this.playbackMode = be.getPlaybackMode();
        this.timeCondition = be.getTimeCondition();
        this.weatherCondition = be.getWeatherCondition();
        this.highlightColor = be.getHighlightColor();

        // Content spans the panel minus padding on both sides. With width 230 this gives 214 and a
        // tabWidth of 71, and the leftover 1 unit stays unused.
        int x = this.f_97735_ + PADDING;
        int width = this.f_97726_ - PADDING * 2;
        int tabWidth = width / Tab.values().length;

        // Clearing here stops a repeated init from keeping buttons and lists from the old layout.
        this.tabButtons.clear();
        this.tabWidgets.clear();
        for (Tab tab : Tab.values()) {
            int tabX = x + tab.ordinal() * tabWidth;
            // Tab buttons are 2 narrower than their column to leave a gap. Each lambda captures
            // its own tab constant.
            ModernButton button = new ModernButton(tabX, NAME_Y - 22, tabWidth - 2,
                    ROW_HEIGHT, text(tab.caption), () -> this.selectTab(tab));
            button.m_257544_(Tooltip.m_257550_(text(tab.tooltip)));
            this.tabButtons.put(tab, this.m_142416_(button));
            // This empty list must exist before the build methods run, because addTabWidget looks
            // it up with get(tab).
            this.tabWidgets.put(tab, new ArrayList<>());
        }

        // The name field is added to no tab list, so it stays visible on every tab.
        this.nameBox = this.m_142416_(this.makeField(x, NAME_Y, width, "name", 48));
        // The value is filled before the responder is attached, so the initial text does not write
        // back or trigger a sync.
        this.nameBox.m_94144_(be.getCustomName());
        // Every edit writes the name and goes through the throttle, so fast typing sends at most
        // every 100 ms.
        this.nameBox.m_94151_(name -> {
            be.setCustomName(name);
            this.syncThrottled(be);
        });

        this.buildLibrary(be, x, width);
        this.buildPlayback(be, x, width);
        this.buildConditions(be, x, width);

        // Centred horizontally, 96 wide, just above the bottom margin.
        this.m_142416_(new ModernButton((this.f_96543_ - 96) / 2, this.doneY(),
                96, DONE_HEIGHT, Component.m_237115_("gui.done"), this::m_7379_));

        // This must run after all three build methods, because it dereferences every toggle
        // button.
        this.updateToggleLabels();
        // Applies visibility and panel height for the tab that was active before re-init.
        this.selectTab(this.activeTab);
    }
    /**
     * renderField draws a 16-high frame 4 units outside this box, which the +4 offsets and -8
     * width here match.
     */
    private EditBox makeField(final int x, final int y, final int width, final String key, final int maxLength) {
        EditBox box = new EditBox(this.f_96547_, x + 4, y + 4, width - 8, 12, text(key));
        box.m_94182_(false);
        box.m_94199_(maxLength);
        box.m_257771_(text(key + "_hint"));
        return box;
    }
    /**
     * Records the widget for tab visibility and registers it, returning it with its own type so
     * callers can keep a typed reference.
     */
    private <T extends AbstractWidget> T addTabWidget(final Tab tab, final T widget) {
        this.tabWidgets.get(tab).add(widget);
        return this.m_142416_(widget);
    }
    /**
     * A null tooltip is skipped. The mode button passes null because updateToggleLabels gives it a
     * tooltip that depends on the current mode.
     */
    private ModernButton addTabButton(final Tab tab, final int x, final int y, final int width, final int height,
                                      final String key, final String tooltip, final Runnable action) {
        ModernButton button = new ModernButton(x, y, width, height, text(key), action);
        if (tooltip != null) {
            button.m_257544_(Tooltip.m_257550_(text(tooltip)));
        }
        return this.addTabWidget(tab, button);
    }
    private void selectTab(final Tab tab) {
        // If focus sits on a widget of the outgoing tab, focus is cleared so that a hidden widget
        // keeps no keyboard input.
        if (this.tabWidgets.get(this.activeTab).contains(this.m_7222_())) {
            this.m_7522_(null);
        }
        this.activeTab = tab;
        // Only the height changes, because the panel top stays at PANEL_TOP.
        this.f_97727_ = this.panelBottom(tab) - PANEL_TOP;
        for (Tab candidate : Tab.values()) {
            final boolean selected = candidate == tab;
            this.tabButtons.get(candidate).setSelected(selected);
            for (AbstractWidget widget : this.tabWidgets.get(candidate)) {
                widget.f_93624_ = selected; // hidden widgets neither render nor take input
            }
        }
    }

//    ========== Library Tab ==========

    private void buildLibrary(final SoundPlayerBlockEntity be, final int x, final int width) {
        this.searchBox = this.addTabWidget(Tab.LIBRARY,
                this.makeField(x, CONTENT_Y, width, "search", 32));
        // The list runs from one row below the search field to 4 above the refresh button, which
        // sits 38 above the panel bottom. A bottom of 228 gives refreshY 190, listY 94 and height
        // 92, and a cramped panel falls back to height 14.
        int listY = CONTENT_Y + ROW_STEP;
        int refreshY = this.panelBottom(Tab.LIBRARY) - 38;
        this.soundList = this.addTabWidget(Tab.LIBRARY, new SoundScrollBar(x, listY,
                width, Math.max(14, refreshY - listY - 4),
                be.getPlaylist(), list -> {
            be.setPlaylist(list);
            this.syncNow(be);
        }));
        // Typing in the search field filters the list live.
        this.searchBox.m_94151_(this.soundList::setSearchQuery);
        this.addTabButton(Tab.LIBRARY, x, refreshY, width, ROW_HEIGHT,
                "refresh", "refresh_tooltip", this::rebuildSoundList);
    }

//    ========== Playback Tab ==========

    private void buildPlayback(final SoundPlayerBlockEntity be, final int x, final int width) {
        // Acts on the sound manager for this block's position, changes no setting and therefore
        // sends no sync.
        this.addTabButton(Tab.PLAYBACK, x, CONTENT_Y, width, ROW_HEIGHT,
                "skip_track", "skip_track_tooltip",
                () -> CustomSoundManager.skipCurrentTrack(be.m_58899_()));
        this.shuffleBtn = this.addTabButton(Tab.PLAYBACK, x, CONTENT_Y + ROW_STEP,
                width, ROW_HEIGHT, "shuffle", "shuffle_tooltip", () -> {
            this.shuffle = !this.shuffle;
            be.setShuffleMode(this.shuffle);
            this.updateToggleLabels();
            this.syncThrottled(be);
        });
        // The lambda reads this.modeBtn when clicked, after the field has been assigned, and
        // anchors the menu 2 below the button's bottom edge.
        this.modeBtn = this.addTabButton(Tab.PLAYBACK, x, CONTENT_Y + ROW_STEP * 2,
                width, ROW_HEIGHT, "mode_picker_title", null, () ->
                this.openModePicker(x, this.modeBtn.m_252907_() + this.modeBtn.m_93694_() + 2));
        // Slider changes use the throttle, since a drag produces a stream of values.
        this.addTabWidget(Tab.PLAYBACK, new VolumeSlider(x, CONTENT_Y + ROW_STEP * 3,
                width, ROW_HEIGHT, be.getVolume(), value -> {
            be.setVolume(value);
            this.syncThrottled(be);
        }));
    }

//    ========== Conditions Tab ==========

    private void buildConditions(final SoundPlayerBlockEntity be, final int x, final int width) {
        // Splits the row into two buttons with a 4-unit gap. Width 214 gives 105, and the second
        // button starts at x + 109 and is 105 wide.
        int halfWidth = (width - 4) / 2;
        // The fade mode is stored as an int: 0 for the uniform button and 1 for the distance
        // button.
        this.fadeUniformBtn = this.addTabButton(Tab.CONDITIONS, x, CONTENT_Y, halfWidth, ROW_HEIGHT,
                "fade_uniform", "fade_uniform_tooltip", () -> this.applyFadeMode(be, 0));
        this.fadeDistanceBtn = this.addTabButton(Tab.CONDITIONS, x + halfWidth + 4, CONTENT_Y,
                width - halfWidth - 4, ROW_HEIGHT, "fade_distance", "fade_distance_tooltip",
                () -> this.applyFadeMode(be, 1));
        this.timeConditionBtn = this.addTabButton(Tab.CONDITIONS, x, CONTENT_Y + ROW_STEP,
                width, ROW_HEIGHT, "time", "time_tooltip", () -> {
            // next() cycles to the following condition. The local copy and the block entity are
            // kept equal before labels refresh.
            this.timeCondition = this.timeCondition.next();
            be.setTimeCondition(this.timeCondition);
            this.updateToggleLabels();
            this.syncThrottled(be);
        });
        this.weatherConditionBtn = this.addTabButton(Tab.CONDITIONS, x, CONTENT_Y + ROW_STEP * 2,
                width, ROW_HEIGHT, "weather", "weather_tooltip", () -> {
            this.weatherCondition = this.weatherCondition.next();
            be.setWeatherCondition(this.weatherCondition);
            this.updateToggleLabels();
            this.syncThrottled(be);
        });
        /* Region color. */
        int colorY = CONTENT_Y + ROW_STEP * 3;
        // The swatch is a square one unit taller than a row, and the label button beside it uses
        // the same height so the two line up.
        int swatchSize = ROW_HEIGHT + 1;
        // The swatch and the label button share this action, which anchors the picker 2 below the
        // swatch.
        Runnable openPicker = () -> this.openColorPicker(x,
                colorY + swatchSize + 2);
        this.colorBtn = this.addTabWidget(Tab.CONDITIONS,
                new ZoneColorButton(x, colorY, swatchSize, this.highlightColor, color -> openPicker.run()));
        this.colorBtn.m_257544_(Tooltip.m_257550_(text("zone_color_tooltip")));
        this.addTabButton(Tab.CONDITIONS,
                x + swatchSize + 4, colorY, width - swatchSize - 4, swatchSize,
                "zone_color_label", "zone_color_tooltip", openPicker);
    }
    /**
     * Shared by both fade buttons, so the selection highlight and the sync behave the same for
     * either.
     */
    private void applyFadeMode(final SoundPlayerBlockEntity be, final int mode) {
        this.fadeMode = mode;
        be.setFadeMode(mode);
        this.updateToggleLabels();
        this.syncThrottled(be);
    }
    /**
     * Each colour the popup reports is applied live to the local field, the block entity and the
     * swatch, then sent through the throttle.
     */
    private void openColorPicker(final int anchorX, final int anchorY) {
        SoundPlayerBlockEntity be = this.f_97732_.getBlockEntity();
        this.popup = new ColorPickerPopup(
                Component.m_237115_("gui.customambient.color_picker_title"),
                this.highlightColor, rgb -> {
            this.highlightColor = rgb;
            be.setHighlightColor(rgb);
            this.colorBtn.setColor(rgb);
            this.syncThrottled(be);
        }, anchorX, anchorY, this.f_96543_, this.f_96544_);
    }
    /**
     * The rows are rebuilt on every open, so each option's selected flag reflects the current
     * mode. The two once modes are grouped under a header as sub-options.
     */
    private void openModePicker(final int anchorX, final int anchorY) {
        SoundPlayerBlockEntity be = this.f_97732_.getBlockEntity();
        List<PopupMenu.Row> rows = List.of(
                PopupMenu.Row.option(Component.m_237115_("gui.customambient.mode_opt_loop"),
                        this.playbackMode == PlaybackMode.LOOP, () -> this.applyMode(be, PlaybackMode.LOOP)),
                PopupMenu.Row.header(Component.m_237115_("gui.customambient.mode_group_once")),
                PopupMenu.Row.subOption(Component.m_237115_("gui.customambient.mode_opt_first"),
                        this.playbackMode == PlaybackMode.ONCE_FIRST_ENTRY,
                        () -> this.applyMode(be, PlaybackMode.ONCE_FIRST_ENTRY)),
                PopupMenu.Row.subOption(Component.m_237115_("gui.customambient.mode_opt_every"),
                        this.playbackMode == PlaybackMode.ONCE_EVERY_ENTRY,
                        () -> this.applyMode(be, PlaybackMode.ONCE_EVERY_ENTRY)));
        this.popup = new PopupMenu(Component.m_237115_("gui.customambient.mode_picker_title"),
                rows, anchorX, anchorY, this.f_96543_, this.f_96544_, this.f_96547_);
    }
    /**
     * A mode pick is a single discrete change, so it is sent immediately rather than throttled.
     */
    private void applyMode(final SoundPlayerBlockEntity be, final PlaybackMode mode) {
        this.playbackMode = mode;
        be.setPlaybackMode(mode);
        this.updateToggleLabels();
        this.syncNow(be);
    }
    @Override
    public boolean m_6375_(final double mouseX, final double mouseY, final int button) {
        if (this.popup != null) {
            if (this.popup.contains(mouseX, mouseY)) {
                if (this.popup.mouseClicked(mouseX, mouseY)) {
                    this.popup = null;
                }
            } else {
                this.popup = null; // outside click only closes the popup
            }
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
    @Override
    public boolean m_6050_(final double mouseX, final double mouseY, final double delta) {
        if (this.popup != null) {
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
    @Override
    public boolean m_7933_(final int keyCode, final int scanCode, final int modifiers) {
        if (this.popup != null) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                this.popup = null;
            }
            return true;
        }
        /* While a text field has focus, let it swallow the key instead of letting the
           container screen close on the inventory key (Esc still closes). */
        boolean textFieldFocused = (this.nameBox != null && this.nameBox.m_93696_())
                || (this.searchBox != null && this.searchBox.m_93696_());
        if (textFieldFocused) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                this.m_7379_();
                return true;
            }
            return this.m_7222_() != null && this.m_7222_().m_7933_(keyCode, scanCode, modifiers); // text field gets every key
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    @Override
    public boolean m_7979_(final double mouseX, final double mouseY, final int button,
                           final double dragX, final double dragY) {
        if (this.popup != null) {
            this.popup.mouseDragged(mouseX, mouseY);  // an open popup gets every drag
            return true;
        }
        // The sound list gets the first chance at a drag, but only on the Library tab where it is
        // visible.
        if (this.activeTab == Tab.LIBRARY && this.soundList.m_7979_(mouseX, mouseY, button, dragX, dragY)) {
            return true;  // the sound list handled the drag
        }
        /* Keep feeding a held draggable (such as the volume slider) even with the cursor
           off the widget. */
        if (button == 0 && this.m_7282_() && this.m_7222_() != null
                && this.m_7222_().m_7979_(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }
    @Override
    public boolean m_6348_(final double mouseX, final double mouseY, final int button) {
        if (this.popup != null) {
            this.popup.mouseReleased();
        }
        if (this.soundList != null) {
            this.soundList.m_6348_(mouseX, mouseY, button);
        }
        /* End a left-drag anywhere, whether or not the cursor is currently on the
           focused widget. */
        if (button == 0 && this.m_7282_() && this.m_7222_() != null
                && this.m_7222_() != this.soundList) {
            this.m_7222_().m_6348_(mouseX, mouseY, button);
        }
        this.m_7897_(false);
        return super.m_6348_(mouseX, mouseY, button);
    }

//    ========== Sync ==========

    /**
     * Send the current settings to the server, but at most every {@link #SYNC_INTERVAL_MS}ms.
     * A skipped send is marked pending and flushed on a later tick or when the screen closes,
     * so the final value always reaches the server.
     */
    private void syncThrottled(final SoundPlayerBlockEntity be) {
        // For example, with lastSyncMs 1000, a change at 1050 only marks the send as pending. The
        // first tick at 1100 or later sends it through syncNow.
        long now = System.currentTimeMillis();
        if (now - this.lastSyncMs >= SYNC_INTERVAL_MS) {
            this.lastSyncMs = now;
            this.syncPending = false;
            be.syncToServer();
        } else {
            this.syncPending = true;
        }
    }
    /** Send immediately and clear any pending throttled send. */
    private void syncNow(final SoundPlayerBlockEntity be) {
        // Resets the throttle window, so a throttled change within the next 100 ms is deferred.
        this.lastSyncMs = System.currentTimeMillis();
        this.syncPending = false;
        be.syncToServer();
    }
    @Override
    protected void m_181908_() {
        super.m_181908_();
        // The pending send is flushed only once the 100 ms window since the last send has passed.
        if (this.syncPending && System.currentTimeMillis() - this.lastSyncMs >= SYNC_INTERVAL_MS) {
            this.syncNow(this.f_97732_.getBlockEntity());
        }
    }
    @Override
    public void m_7861_() {
        // A pending send is flushed before super, so the last change is not lost when the screen
        // closes.
        if (this.syncPending) {
            this.syncNow(this.f_97732_.getBlockEntity());
        }
        super.m_7861_();
    }
    /**
     * After refreshing, the current search text is reapplied so the filter still holds.
     */
    private void rebuildSoundList() {
        this.soundList.refresh();
        this.soundList.setSearchQuery(this.searchBox.m_94155_());
    }

//    ========== Drawing ==========

    private void updateToggleLabels() {
        // Buttons are highlighted for non-default choices: the active fade mode, shuffle on, a
        // once mode, or a time or weather condition other than ANY.
        this.fadeUniformBtn.setSelected(this.fadeMode == 0);
        this.fadeDistanceBtn.setSelected(this.fadeMode == 1);
        this.shuffleBtn.setSelected(this.shuffle);
        this.shuffleBtn.m_93666_(Component.m_237110_(
                "gui.customambient.shuffle",
                Component.m_237115_(this.shuffle ? "gui.customambient.on" : "gui.customambient.off")));
        // The mode button's caption and tooltip both come from the mode's translation key, with
        // _tooltip appended for the tooltip.
        this.modeBtn.setSelected(this.playbackMode.isOnce());
        this.modeBtn.m_93666_(Component.m_237115_(this.playbackMode.translationKey()));
        this.modeBtn.m_257544_(Tooltip.m_257550_(
                Component.m_237115_(this.playbackMode.translationKey() + "_tooltip")));
        this.timeConditionBtn.setSelected(this.timeCondition != TimeCondition.ANY);
        this.timeConditionBtn.m_93666_(Component.m_237110_(
                "gui.customambient.time", Component.m_237115_(this.timeCondition.translationKey())));
        this.weatherConditionBtn.setSelected(this.weatherCondition != WeatherCondition.ANY);
        this.weatherConditionBtn.m_93666_(Component.m_237110_(
                "gui.customambient.weather", Component.m_237115_(this.weatherCondition.translationKey())));
    }
    @Override
    protected void m_7286_(final GuiGraphics guiGraphics, final float partialTick, final int mouseX, final int mouseY) {
        // The panel is drawn first, then the field frames. The search frame is drawn only on the
        // Library tab, where the search box is visible.
        EditorStyle.renderPanel(guiGraphics, this.f_97735_, this.f_97736_, this.f_97726_, this.f_97727_);
        this.renderField(guiGraphics, this.nameBox);
        if (this.activeTab == Tab.LIBRARY) {
            this.renderField(guiGraphics, this.searchBox);
        }
    }
    private void renderField(final GuiGraphics guiGraphics, final EditBox box) {
        int x = box.m_252754_() - 4;
        int y = box.m_252907_() - 4;
        int width = box.m_5711_() + 8;
        guiGraphics.m_280509_(x, y, x + width, y + FIELD_HEIGHT, EditorStyle.FIELD);
        // The frame spans the box's y - 4 to y + 12. Its border colour shows whether the field has
        // focus.
        guiGraphics.m_280637_(x, y, width, FIELD_HEIGHT, box.m_93696_() ? EditorStyle.SELECTED_BORDER : EditorStyle.BORDER);
    }
    @Override
    public void m_88315_(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        // While a popup is open, widgets receive -1 as the mouse position so nothing under the
        // popup shows hover.
        final int hoverX = this.popup == null ? mouseX : -1;
        final int hoverY = this.popup == null ? mouseY : -1;
        final SoundPlayerBlockEntity be = this.f_97732_.getBlockEntity();
        // The track name is looked up once per frame, given to the list before it draws and reused
        // for the status line.
        final String playingTrack = CustomSoundManager.getCurrentTrackName(be.m_58899_());
        this.soundList.setCurrentlyPlaying(playingTrack);
        super.m_88315_(guiGraphics, hoverX, hoverY, partialTick);

        // The status line is skipped on the Conditions tab.
        if (this.activeTab != Tab.CONDITIONS) {
            this.renderStatus(guiGraphics, be, playingTrack);
        }
        // The popup is drawn last so it sits on top. Tooltips are drawn only when no popup is
        // open.
        if (this.popup != null) {
            this.popup.render(guiGraphics, this.f_96547_, mouseX, mouseY);
        } else {
            this.m_280072_(guiGraphics, mouseX, mouseY);
        }
    }
    /**
     * Picks one status by priority: the list's volume hint, then an empty playlist, then the
     * playing track's position, then a ready count. With 5 tracks and the third playing, index 2
     * shows as 3 of 5 with that track's display name. A playing name not found in the playlist
     * falls back to the ready count.
     */
    private void renderStatus(final GuiGraphics guiGraphics, final SoundPlayerBlockEntity be, final String playingTrack) {
        List<PlaylistTrack> playlist = be.getPlaylist();
        String adjustHint = this.soundList.getAdjustmentHint();
        String status;
        int color = EditorStyle.MUTED_TEXT;
        if (adjustHint != null) {
            status = Component.m_237110_("gui.customambient.volume_adjust_hint", adjustHint).getString();
            color = 0xFFFFDD66;
        } else if (playlist.isEmpty()) {
            status = Component.m_237115_("gui.customambient.playlist_empty").getString();
        } else if (playingTrack != null) {
            int index = -1;
            String current = playingTrack;
            for (int i = 0; i < playlist.size(); i++) {
                if (playlist.get(i).name().equals(playingTrack)) {
                    index = i;
                    current = playlist.get(i).displayName();
                    break;
                }
            }
            status = index >= 0
                    ? Component.m_237110_("gui.customambient.playlist_playing", index + 1, playlist.size(), current).getString()
                    : Component.m_237110_("gui.customambient.playlist_ready", playlist.size()).getString();
        } else {
            status = Component.m_237110_("gui.customambient.playlist_ready", playlist.size()).getString();
        }
        // The status line sits FIELD_HEIGHT above the panel's bottom edge.
        int statusY = this.f_97736_ + this.f_97727_ - FIELD_HEIGHT;
        guiGraphics.m_280056_(this.f_96547_, this.trim(status, this.f_97726_ - PADDING * 2), this.f_97735_ + PADDING, statusY, color, false);
    }
    /**
     * Text that fits is returned unchanged. Otherwise it is cut to maxWidth minus the ellipsis
     * width and the ellipsis is appended, so the result still fits within maxWidth.
     */
    private String trim(final String text, final int maxWidth) {
        if (this.f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        final String ellipsis = "...";
        return this.f_96547_.m_92834_(text, maxWidth - this.f_96547_.m_92895_(ellipsis)) + ellipsis;
    }
    @Override
    protected void m_280003_(final GuiGraphics guiGraphics, final int mouseX, final int mouseY) {
        // The title is drawn at 9, 8 and trimmed to the panel width minus 18.
        guiGraphics.m_280056_(this.f_96547_, this.trim(this.f_96539_.getString(), this.f_97726_ - 18), 9, 8, EditorStyle.TITLE, false);
    }
}
