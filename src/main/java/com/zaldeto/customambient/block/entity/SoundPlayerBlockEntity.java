/*
 * Stores a playlist, playback settings, time and weather conditions, and a list of box-shaped
 * zones, and computes volume and pan from a player's position and facing. Values enter through
 * setSoundData, the individual setters or NBT loading, and each path clamps or sanitizes them
 * before storing. Zone edits go through addZone, subtractZone, clearZones or removeZoneAt, which
 * snapshot the previous zone list for undoLastZoneEdit, bump zonesVersion and call markUpdated.
 * Saving writes one tag layout that loading reads back, and loading also accepts two other
 * playlist layouts.
 */
package com.zaldeto.customambient.block.entity;

import com.zaldeto.customambient.config.ModConfig;
import com.zaldeto.customambient.menu.SoundPlayerMenu;
import com.zaldeto.customambient.network.BlockSettingsUpdate;
import com.zaldeto.customambient.network.ModMessages;
import com.zaldeto.customambient.network.PacketUpdateSoundPlayer;
import com.zaldeto.customambient.registration.ModBlockEntities;
import com.zaldeto.customambient.sound.CustomSoundManager;
import com.zaldeto.customambient.util.PlaylistTrack;
import com.zaldeto.customambient.util.SoundNameUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoundPlayerBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Maximum value of the m_82554_ result between the player and the block centre for
     * isStillValidFor to accept the player.
     */
    private static final double MENU_REACH_DISTANCE = 8.0;

    /**
     * Largest allowed span on each axis (max minus min) for a zone, checked by isValidArea on
     * edits and on load.
     */
    private static final double MAX_ZONE_DIMENSION = 512.0;

    /**
     * Cap applied by sanitizePlaylist: tracks past the 32nd accepted one are dropped.
     */
    public static final int MAX_PLAYLIST_SIZE = 32;

    /**
     * Only the 10 most recent zone snapshots are kept; older ones are discarded from the front of
     * zoneHistory.
     */
    private static final int MAX_UNDO_HISTORY = 10;
    private static final int MAX_NAME_LENGTH = 48;

    /**
     * Colours are plain 0xRRGGBB values; index 0 is the default for new and loaded blocks without
     * a stored colour.
     */
    public static final int[] HIGHLIGHT_COLOR_PRESETS = {
            0x78D2FF, 0x3399FF, 0x33FF66,
            0xFF4444, 0xFFDD44, 0xCC66FF
    };

    /**
     * Always replaced as a whole with an immutable List.copyOf result, never mutated in place.
     */
    private volatile List<PlaylistTrack> playlist = List.of();
    private float volume = 1.0f;
    private int fadeMode = 0;
    private volatile boolean shuffleMode = false;
    private TimeCondition timeCondition = TimeCondition.ANY;
    private WeatherCondition weatherCondition = WeatherCondition.ANY;
    private String customName = "";
    private int highlightColor = HIGHLIGHT_COLOR_PRESETS[0];
    private PlaybackMode playbackMode = PlaybackMode.LOOP;

    /**
     * Union of these boxes is the play region; isInsideAnyArea returns true if any one contains
     * the point.
     */
    private final List<AABB> soundAreas = new ArrayList<>();

    /**
     * Incremented on every zone change and on every load, so a caller can detect a change by
     * comparing the value it last saw.
     */
    private int zonesVersion = 0;

    /**
     * Each entry is a copy of soundAreas taken just before an edit; undo pops from the back, and
     * undo itself pushes nothing.
     */
    private final Deque<List<AABB>> zoneHistory = new ArrayDeque<>();

    public SoundPlayerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SOUND_PLAYER.get(), pos, state);
    }

    public void tick(Level level, BlockPos pos, BlockState state) {
        // Ticks do work only when level.f_46443_ is set; otherwise this method does nothing.
        if (level.f_46443_) {
            CustomSoundManager.tick(this);
        }
    }

    public void onBlockRemoved() {
        // Guards against a null level before reading f_46443_, since removal may happen before the
        // entity has a level.
        if (f_58857_ != null && f_58857_.f_46443_) {
            CustomSoundManager.onBlockRemoved(f_58858_);
        }
    }

    private void pushUndoSnapshot() {
        // Copies the list rather than storing soundAreas itself, because soundAreas is cleared and
        // refilled in place later.
        zoneHistory.addLast(new ArrayList<>(soundAreas));
        while (zoneHistory.size() > MAX_UNDO_HISTORY) {
            zoneHistory.removeFirst();
        }
    }

    public void addZone(AABB area) {
        // Invalid areas are rejected before the snapshot, so a refused edit leaves no undo entry.
        if (!isValidArea(area)) return;
        pushUndoSnapshot();
        soundAreas.add(area);
        zonesVersion++;
        markUpdated();
    }

    public void subtractZone(AABB sub) {
        if (!isValidArea(sub)) return;

        // Each existing zone is cut independently; pieces from different zones may overlap each
        // other but none overlaps sub.
        List<AABB> result = new ArrayList<>();
        for (AABB zone : soundAreas) {
            result.addAll(subtractAABB(zone, sub));
        }

        // Snapshot is taken before soundAreas is cleared, so undo restores the zones as they were
        // before the cut.
        pushUndoSnapshot();
        soundAreas.clear();
        soundAreas.addAll(result);
        zonesVersion++;
        markUpdated();
    }

    public boolean undoLastZoneEdit() {
        if (zoneHistory.isEmpty()) return false;
        List<AABB> previous = zoneHistory.removeLast();
        soundAreas.clear();
        soundAreas.addAll(previous);
        zonesVersion++;
        markUpdated();
        return true;
    }

    /**
     * Rejects null, any non-finite coordinate, and any axis whose span exceeds 512; a box with max
     * below min yields a negative span and passes the span test.
     */
    private static boolean isValidArea(AABB area) {
        if (area == null) return false;
        if (!Double.isFinite(area.f_82288_) || !Double.isFinite(area.f_82289_) || !Double.isFinite(area.f_82290_)
                || !Double.isFinite(area.f_82291_) || !Double.isFinite(area.f_82292_) || !Double.isFinite(area.f_82293_)) {
            return false;
        }
        return area.f_82291_ - area.f_82288_ <= MAX_ZONE_DIMENSION
                && area.f_82292_ - area.f_82289_ <= MAX_ZONE_DIMENSION
                && area.f_82293_ - area.f_82290_ <= MAX_ZONE_DIMENSION;
    }

    // Splits a into up to six boxes covering a minus its intersection with b.
    private static List<AABB> subtractAABB(AABB a, AABB b) {
        List<AABB> result = new ArrayList<>();

        // Boxes that fail the m_82381_ test against b are kept whole.
        if (!a.m_82381_(b)) {
            result.add(a);
            return result;
        }

        // Intersection box of a and b, one max of mins and one min of maxes per axis.
        double ix1 = Math.max(a.f_82288_, b.f_82288_);
        double iy1 = Math.max(a.f_82289_, b.f_82289_);
        double iz1 = Math.max(a.f_82290_, b.f_82290_);
        double ix2 = Math.min(a.f_82291_, b.f_82291_);
        double iy2 = Math.min(a.f_82292_, b.f_82292_);
        double iz2 = Math.min(a.f_82293_, b.f_82293_);

        // A zero or negative thickness on any axis means the boxes only touch, so a stays whole.
        if (ix1 >= ix2 || iy1 >= iy2 || iz1 >= iz2) {
            result.add(a);
            return result;
        }

        // Intersection equal to a on all six faces means b covers a entirely and nothing remains.
        if (ix1 <= a.f_82288_ && iy1 <= a.f_82289_ && iz1 <= a.f_82290_
                && ix2 >= a.f_82291_ && iy2 >= a.f_82292_ && iz2 >= a.f_82293_) {
            return result;
        }

        // X slabs take a's full y and z extent, y slabs only the intersection's x range, z slabs
        // the intersection's x and y ranges, so the pieces never overlap. Example: a from (0,0,0)
        // to (10,10,10), b from (5,-1,-1) to (20,20,20) gives intersection x 5..10 spanning a in y
        // and z, so only the slab from x 0 to 5 is added.
        if (ix1 > a.f_82288_)
            result.add(new AABB(a.f_82288_, a.f_82289_, a.f_82290_, ix1, a.f_82292_, a.f_82293_));
        if (ix2 < a.f_82291_)
            result.add(new AABB(ix2, a.f_82289_, a.f_82290_, a.f_82291_, a.f_82292_, a.f_82293_));
        if (iy1 > a.f_82289_)
            result.add(new AABB(ix1, a.f_82289_, a.f_82290_, ix2, iy1, a.f_82293_));
        if (iy2 < a.f_82292_)
            result.add(new AABB(ix1, iy2, a.f_82290_, ix2, a.f_82292_, a.f_82293_));
        if (iz1 > a.f_82290_)
            result.add(new AABB(ix1, iy1, a.f_82290_, ix2, iy2, iz1));
        if (iz2 < a.f_82293_)
            result.add(new AABB(ix1, iy1, iz2, ix2, iy2, a.f_82293_));

        return result;
    }

    public void clearZones() {
        // An empty list is left alone so no redundant undo snapshot is recorded.
        if (soundAreas.isEmpty()) return;
        pushUndoSnapshot();
        soundAreas.clear();
        zonesVersion++;
        markUpdated();
    }

    public void removeZoneAt(int index) {
        pushUndoSnapshot();
        soundAreas.remove(index);
        zonesVersion++;
        markUpdated();
    }

    /**
     * Cleans each name by its kind, drops nulls, empty results and names already seen, and stops
     * once 32 tracks are accepted. Duplicate checking is on the cleaned name across both kinds, so
     * two entries that clean to the same text keep only the first, with its volume and kind.
     */
    private static List<PlaylistTrack> sanitizePlaylist(List<PlaylistTrack> raw) {
        List<PlaylistTrack> result = new ArrayList<>();
        if (raw == null) return result;
        List<String> seenNames = new ArrayList<>();
        for (PlaylistTrack entry : raw) {
            if (entry == null) continue;
            String clean = entry.isGameSound()
                    ? sanitizeSoundId(entry.name())
                    : SoundNameUtil.sanitize(entry.name());
            if (!clean.isEmpty() && !seenNames.contains(clean)) {
                seenNames.add(clean);
                result.add(new PlaylistTrack(clean, entry.volume(), entry.kind()));
            }

            if (result.size() >= MAX_PLAYLIST_SIZE) break;
        }
        return result;
    }

    private static String sanitizeSoundId(String raw) {
        if (raw == null) return "";
        // Trimmed and lowercased before the length and pattern checks, so " Minecraft:Ambient.Cave
        // " becomes "minecraft:ambient.cave", which matches the namespace:path pattern.
        String trimmed = raw.trim().toLowerCase();
        if (trimmed.isEmpty() || trimmed.length() > 200) return "";

        // Exactly one colon is allowed, with a non-empty part on each side; anything else,
        // including uppercase after lowercasing is impossible, returns "" and the track is
        // dropped.
        if (!trimmed.matches("[a-z0-9_.-]+:[a-z0-9_./-]+")) return "";
        return trimmed;
    }

    private static String sanitizeName(String raw) {
        if (raw == null) return "";
        String trimmed = raw.trim();
        // Names are trimmed first and then cut to 48 characters, so trailing spaces inside the cut
        // can remain.
        if (trimmed.length() > MAX_NAME_LENGTH) {
            trimmed = trimmed.substring(0, MAX_NAME_LENGTH);
        }
        return trimmed;
    }

    private static int sanitizeColor(int color) {
        // Clears the top byte, so 0xFF3399FF becomes 0x3399FF and negative ints become valid RGB
        // values.
        return color & 0x00FFFFFF;
    }

    public void setSoundData(BlockSettingsUpdate settings) {
        // Each field falls back or clamps on its own: null enums become their default, fadeMode
        // anything other than 1 becomes 0, and volume is held in 0..1.
        this.playlist = List.copyOf(sanitizePlaylist(settings.playlist()));
        this.volume = Math.max(0f, Math.min(1f, settings.volume()));
        this.fadeMode = settings.fadeMode() == 1 ? 1 : 0;
        this.shuffleMode = settings.shuffleMode();
        this.timeCondition = settings.timeCondition() != null ? settings.timeCondition() : TimeCondition.ANY;
        this.weatherCondition = settings.weatherCondition() != null ? settings.weatherCondition() : WeatherCondition.ANY;
        this.customName = sanitizeName(settings.name());
        this.highlightColor = sanitizeColor(settings.highlightColor());
        this.playbackMode = settings.playbackMode() != null ? settings.playbackMode() : PlaybackMode.LOOP;
        markUpdated();
    }

    /**
     * Zone edits and setSoundData use this; the single-field setters call only m_6596_. When a
     * level exists and its f_46443_ is false, m_7260_ is also called with the same state as old
     * and new and flag 3.
     */
    private void markUpdated() {
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    public void syncToServer() {
        // Sends only when level.f_46443_ is set; elsewhere this is a no-op.
        if (f_58857_ != null && f_58857_.f_46443_) {
            ModMessages.sendToServer(new PacketUpdateSoundPlayer(f_58858_, currentSettings()));
        }
    }

    /**
     * Zones and undo history are not part of this record; only playlist and playback settings are
     * carried.
     */
    public BlockSettingsUpdate currentSettings() {
        return new BlockSettingsUpdate(
                playlist, volume, fadeMode, shuffleMode,
                timeCondition, weatherCondition, customName, highlightColor, playbackMode);
    }

    public boolean hasValidArea() {
        return !soundAreas.isEmpty();
    }

    public boolean isInsideAnyArea(Vec3 pos) {
        for (AABB area : soundAreas) {
            if (area.m_82393_(pos.f_82479_, pos.f_82480_, pos.f_82481_)) return true;
        }
        return false;
    }

    public boolean matchesTimeCondition(Level level) {
        // Exhaustive switch over the three constants; DAY and NIGHT are exact opposites of
        // level.m_46461_().
        return switch (timeCondition) {
            case ANY -> true;
            case DAY -> level.m_46461_();
            case NIGHT -> !level.m_46461_();
        };
    }

    public boolean matchesWeatherCondition(Level level) {
        return switch (weatherCondition) {
            case ANY -> true;
            case CLEAR -> !level.m_46471_();
            // RAIN excludes thunder, so RAIN and THUNDER never both match; CLEAR is simply
            // m_46471_() false.
            case RAIN -> level.m_46471_() && !level.m_46470_();
            case THUNDER -> level.m_46470_();
        };
    }

    public float[] getVolumeAndPan(Vec3 playerPos, Player player) {
        // Fade mode 0 ignores position entirely and returns the stored volume with centred pan.
        if (fadeMode == 0) {
            return new float[]{volume, 0.0f};
        }

        Vec3 blockCenter = Vec3.m_82512_(f_58858_);
        double dist = playerPos.m_82554_(blockCenter);
        double maxDist = ModConfig.MAX_SOUND_DISTANCE.get();

        // Falls linearly with dist and is floored at 0. Example: maxDist 32, dist 8, volume 1
        // gives 0.75.
        float vol = (float) Math.max(0, 1.0 - dist / maxDist) * volume;

        double dy = Math.abs(playerPos.f_82480_ - blockCenter.f_82480_);
        // Vertical fade reaches zero at half of maxDist. Continuing the example with dy 4: 1 -
        // 4/16 = 0.75, so vol becomes 0.5625.
        float heightFade = (float) Math.max(0, 1.0 - dy / (maxDist * 0.5));
        vol *= heightFade;

        Vec3 look = player.m_20154_();
        Vec3 toBlock = blockCenter.m_82546_(playerPos);
        // Player standing at the block centre would leave nothing to normalize, so pan is centred
        // and the facing adjustments are skipped.
        if (toBlock.m_82556_() < 0.0001) {
            return new float[]{vol, 0.0f};
        }
        toBlock = toBlock.m_82541_();

        // Horizontal vector perpendicular to look, (-z, 0, x); pan is the cosine between the
        // direction to the block and this vector, clamped to -1..1.
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();
        double panRaw = toBlock.m_82526_(right);
        float pan = (float) Math.max(-1.0, Math.min(1.0, panRaw));

        double frontDot = toBlock.m_82526_(look);
        // Sources behind the view lose up to 25% of volume: frontDot -1 multiplies by 0.75,
        // frontDot 0 leaves it unchanged.
        if (frontDot < 0) {
            vol *= (float) (1.0 + frontDot * 0.25);
        }

        // Elevation angle of the unit direction; at 45 degrees or steeper elevationFactor reaches
        // 1 and pan is halved, so sources above or below sound more centred.
        double verticalAngle = Math.asin(Math.min(1.0, Math.abs(toBlock.f_82480_)));
        double elevationFactor = Math.min(1.0, verticalAngle / (Math.PI / 4.0));
        pan *= (float) (1.0 - elevationFactor * 0.5);

        return new float[]{vol, pan};
    }

    public boolean isStillValidFor(Player player) {
        // Menu stays open only while this exact instance is still the one at its position in the
        // level, m_58901_() is false, and the player is within 8.0.
        if (this.f_58857_ == null || this.m_58901_()) {
            return false;
        }
        if (this.f_58857_.m_7702_(this.f_58858_) != this) {
            return false;
        }
        Vec3 blockCenter = Vec3.m_82512_(this.f_58858_);
        return player.m_20182_().m_82554_(blockCenter) <= MENU_REACH_DISTANCE;
    }

    @Override
    public void m_142466_(@NotNull CompoundTag nbt) {
        super.m_142466_(nbt);

        // Three layouts are read: a list of compound tracks, a list of plain strings, or a single
        // "Sound" string. The first element decides the layout, and in the compound case every
        // entry is cast to CompoundTag.
        List<PlaylistTrack> loaded = new ArrayList<>();
        // 9 = list tag type
        if (nbt.m_128425_("Sounds", 9)) {
            ListTag soundsTag = (ListTag) nbt.m_128423_("Sounds");
            if (soundsTag != null && !soundsTag.isEmpty() && soundsTag.get(0) instanceof CompoundTag) {

                for (Tag entry : soundsTag) {
                    CompoundTag trackTag = (CompoundTag) entry;
                    // Missing "Volume" defaults to 1.0 and an empty or unknown "Kind" falls back
                    // to FILE.
                    loaded.add(new PlaylistTrack(
                            trackTag.m_128461_("Name"),
                            trackTag.m_128441_("Volume") ? trackTag.m_128457_("Volume") : 1.0f,
                            parseEnum(PlaylistTrack.Kind.class,
                                    trackTag.m_128461_("Kind"), PlaylistTrack.Kind.FILE)));
                }
            } else if (soundsTag != null) {

                for (Tag entry : soundsTag) {
                    if (entry instanceof StringTag stringTag) {
                        loaded.add(PlaylistTrack.of(stringTag.m_7916_()));
                    }
                }
            }
        } else if (nbt.m_128441_("Sound")) {

            loaded.add(PlaylistTrack.of(nbt.m_128461_("Sound")));
        }
        // Loaded tracks pass through the same sanitizePlaylist as network input, so stored data
        // cannot bypass the cap or the name rules.
        this.playlist = List.copyOf(sanitizePlaylist(loaded));
        this.volume = Math.max(0f, Math.min(1f, nbt.m_128457_("Volume")));
        this.fadeMode = nbt.m_128451_("FadeMode") == 1 ? 1 : 0;
        this.shuffleMode = nbt.m_128471_("ShuffleMode");
        this.customName = sanitizeName(nbt.m_128461_("Name"));
        // Colour is only read when the key exists, because an absent int would read as 0 rather
        // than the first preset.
        this.highlightColor = nbt.m_128441_("HighlightColor")
                ? sanitizeColor(nbt.m_128451_("HighlightColor")) : HIGHLIGHT_COLOR_PRESETS[0];
        this.timeCondition = parseEnum(TimeCondition.class,
                nbt.m_128461_("TimeCondition"), TimeCondition.ANY);
        this.weatherCondition = parseEnum(WeatherCondition.class,
                nbt.m_128461_("WeatherCondition"), WeatherCondition.ANY);
        this.playbackMode = parseEnum(PlaybackMode.class,
                nbt.m_128461_("PlaybackMode"), PlaybackMode.LOOP);

        // Zones are rebuilt from scratch and each one is validated; boxes failing isValidArea are
        // skipped without error. zoneHistory is neither saved nor restored.
        soundAreas.clear();
        // 9 = list tag type, 10 = compound tag type
        if (nbt.m_128425_("Zones", 9)) {
            ListTag list = nbt.m_128437_("Zones", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag zoneTag = list.m_128728_(i);
                AABB area = new AABB(
                        zoneTag.m_128459_("MinX"), zoneTag.m_128459_("MinY"), zoneTag.m_128459_("MinZ"),
                        zoneTag.m_128459_("MaxX"), zoneTag.m_128459_("MaxY"), zoneTag.m_128459_("MaxZ")
                );
                if (isValidArea(area)) {
                    soundAreas.add(area);
                }
            }
        }

        // Bumped even if the zones read back are identical, so anything cached against the version
        // is refreshed after every load.
        zonesVersion++;
    }

    /**
     * Enum.valueOf is case-sensitive, so "day" falls back while "DAY" resolves; empty or null
     * strings also return the fallback.
     */
    private static <E extends Enum<E>> E parseEnum(Class<E> type, String raw, E fallback) {
        if (raw == null || raw.isEmpty()) return fallback;
        try {
            return Enum.valueOf(type, raw);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag nbt) {
        super.m_183515_(nbt);

        // Always writes the compound-track layout under "Sounds", which is the first branch the
        // loader checks, so the "Sound" key is never written.
        ListTag soundsTag = new ListTag();
        for (PlaylistTrack track : playlist) {
            CompoundTag trackTag = new CompoundTag();
            trackTag.m_128359_("Name", track.name());
            trackTag.m_128350_("Volume", track.volume());
            trackTag.m_128359_("Kind", track.kind().name());
            soundsTag.add(trackTag);
        }
        nbt.m_128365_("Sounds", soundsTag);

        // Key names here must match the ones read in m_142466_; renaming one side alone makes that
        // value load as its default.
        nbt.m_128350_("Volume", volume);
        nbt.m_128405_("FadeMode", fadeMode);
        nbt.m_128379_("ShuffleMode", shuffleMode);
        nbt.m_128359_("Name", customName);
        nbt.m_128405_("HighlightColor", highlightColor);
        nbt.m_128359_("TimeCondition", timeCondition.name());
        nbt.m_128359_("WeatherCondition", weatherCondition.name());
        nbt.m_128359_("PlaybackMode", playbackMode.name());

        // Six doubles per zone; the loader reads them back in the same min-then-max order into the
        // AABB constructor.
        ListTag list = new ListTag();
        for (AABB area : soundAreas) {
            CompoundTag zoneTag = new CompoundTag();
            zoneTag.m_128347_("MinX", area.f_82288_);
            zoneTag.m_128347_("MinY", area.f_82289_);
            zoneTag.m_128347_("MinZ", area.f_82290_);
            zoneTag.m_128347_("MaxX", area.f_82291_);
            zoneTag.m_128347_("MaxY", area.f_82292_);
            zoneTag.m_128347_("MaxZ", area.f_82293_);
            list.add(zoneTag);
        }
        nbt.m_128365_("Zones", list);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // Packet is built from this entity, carrying the tag m_5995_ returns.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public @NotNull CompoundTag m_5995_() {
        // Reuses the save method, so the tag holds the same playlist, settings and zones as saved
        // data.
        CompoundTag nbt = new CompoundTag();
        m_183515_(nbt);
        return nbt;
    }

    @Override
    public @NotNull Component m_5446_() {
        // Empty customName falls back to the translation key; otherwise the stored text is shown
        // literally.
        return customName.isEmpty() ? Component.m_237115_("block.customambient.sound_player") : Component.m_237113_(customName);
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, @NotNull Inventory inv, @NotNull Player player) {
        // Menu receives this entity directly, so it reads and edits the live fields.
        return new SoundPlayerMenu(id, inv, this);
    }

    public List<PlaylistTrack> getPlaylist() { return playlist; }
    public float getVolume() { return volume; }
    public int getFadeMode() { return fadeMode; }
    public boolean isShuffleMode() { return shuffleMode; }
    public TimeCondition getTimeCondition() { return timeCondition; }
    public WeatherCondition getWeatherCondition() { return weatherCondition; }
    public String getCustomName() { return customName; }
    public PlaybackMode getPlaybackMode() { return playbackMode; }

    public void setPlaybackMode(PlaybackMode mode) {
        this.playbackMode = mode != null ? mode : PlaybackMode.LOOP;
        m_6596_();
    }

    public int getHighlightColor() { return highlightColor; }
    /**
     * Returns the live list, not a copy; changing it directly skips the undo snapshot, the version
     * bump and markUpdated.
     */
    public List<AABB> getSoundAreas() { return soundAreas; }
    public boolean isAreaSet() { return !soundAreas.isEmpty(); }
    public int getZoneCount() { return soundAreas.size(); }
    public int getZonesVersion() { return zonesVersion; }
    public boolean hasUndoHistory() { return !zoneHistory.isEmpty(); }

    public void setPlaylist(List<PlaylistTrack> tracks) {
        // Goes through the same sanitizing and immutable copy as setSoundData, so the stored
        // playlist is always capped and deduplicated.
        this.playlist = List.copyOf(sanitizePlaylist(tracks));
        m_6596_();
    }

    /**
     * Clamped to 0..1; fade mode accepts only 1, and any other value stores 0.
     */
    public void setVolume(float v) { this.volume = Math.max(0f, Math.min(1f, v)); m_6596_(); }
    public void setFadeMode(int f) { this.fadeMode = f == 1 ? 1 : 0; m_6596_(); }
    public void setShuffleMode(boolean shuffle) { this.shuffleMode = shuffle; m_6596_(); }
    public void setTimeCondition(TimeCondition condition) {
        // Null resets to ANY, matching the fallback used by setSoundData and loading.
        this.timeCondition = condition != null ? condition : TimeCondition.ANY;
        m_6596_();
    }

    public void setWeatherCondition(WeatherCondition condition) {
        this.weatherCondition = condition != null ? condition : WeatherCondition.ANY;
        m_6596_();
    }

    public void setCustomName(String name) {
        // Trim and 48-character cut apply here too, so the shown name matches what setSoundData
        // would store.
        this.customName = sanitizeName(name);
        m_6596_();
    }

    public void setHighlightColor(int color) {
        // Alpha byte is stripped here too, so stored colours always fit in 24 bits.
        this.highlightColor = sanitizeColor(color);
        m_6596_();
    }
}
