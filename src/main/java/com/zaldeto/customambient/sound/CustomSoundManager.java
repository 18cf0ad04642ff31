package com.zaldeto.customambient.sound;

import com.zaldeto.customambient.block.entity.PlaybackMode;
import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.config.ModConfig;
import com.zaldeto.customambient.util.PlaylistTrack;
import com.zaldeto.customambient.util.SoundNameUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.ModList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manages playback for all SoundPlayerBlock instances.
 *
 * Custom sound files are decoded and written directly to a Java
 * SourceDataLine, which gives full control over fading, crossfading and
 * live volume changes. Game sounds are played through Minecraft's own
 * sound manager.
 *
 * WAV is decoded by javax.sound.sampled; MP3 and OGG use the javazoom
 * decoders when they are available.
 */
@OnlyIn(Dist.CLIENT)
public class CustomSoundManager {
    private static final Logger LOGGER = LogManager.getLogger("customambient");
    private static final String[] SUPPORTED_EXTENSIONS = {".wav", ".ogg", ".mp3"};
    /**
     * 44100 Hz, 16-bit, 2 channels, 4-byte frames, little-endian; used when the playlist has no
     * existing file to read a format from.
     */
    private static final AudioFormat DEFAULT_FORMAT = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, 44100.0f, 16, 2, 4, 44100.0f, false);
    private static File MUSIC_DIR;

    /**
     * Opens an audio file as a raw AudioInputStream. MP3 and OGG files go
     * through the javazoom readers directly; if that fails, or for any other
     * file type, AudioSystem's generic lookup is used.
     */
    private static AudioInputStream openRawStream(File file) throws Exception {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".mp3")) {
            try {
                // Catching Throwable also covers a missing decoder library, which surfaces as an
                // Error and not an Exception.
                return new javazoom.spi.mpeg.sampled.file.MpegAudioFileReader().getAudioInputStream(file);
            } catch (Throwable e) {
                LOGGER.warn("MP3 decoder unavailable (" + e.getClass().getSimpleName() + ": " + e.getMessage()
                        + "), falling back to default decoder for " + file.getName());
            }
        } else if (name.endsWith(".ogg")) {
            try {
                return new javazoom.spi.vorbis.sampled.file.VorbisAudioFileReader().getAudioInputStream(file);
            } catch (Throwable e) {
                LOGGER.warn("OGG decoder unavailable (" + e.getClass().getSimpleName() + ": " + e.getMessage()
                        + "), falling back to default decoder for " + file.getName());
            }
        }
        // Reached for WAV, unknown extensions and any failed javazoom attempt.
        return AudioSystem.getAudioInputStream(file);
    }

    /**
     * Pairs openRawStream above - same idea for the converter
     * side: a direct plugin construction, with fallback to AudioSystem's
     * generic matching only if the direct attempt itself fails.
     */
    private static AudioInputStream convertToPcm(AudioFormat targetFormat, AudioInputStream source, String fileName) throws Exception {
        String name = fileName.toLowerCase();
        if (name.endsWith(".mp3")) {
            try {
                return new javazoom.spi.mpeg.sampled.convert.MpegFormatConversionProvider().getAudioInputStream(targetFormat, source);
            } catch (Throwable e) {
                LOGGER.warn("MP3 converter failed for " + fileName + " (" + e.getClass().getSimpleName() + ": " + e.getMessage()
                        + "), falling back to AudioSystem");
            }
        } else if (name.endsWith(".ogg")) {
            try {
                return new javazoom.spi.vorbis.sampled.convert.VorbisFormatConversionProvider().getAudioInputStream(targetFormat, source);
            } catch (Throwable e) {
                LOGGER.warn("OGG converter failed for " + fileName + " (" + e.getClass().getSimpleName() + ": " + e.getMessage()
                        + "), falling back to AudioSystem");
            }
        }
        return AudioSystem.getAudioInputStream(targetFormat, source);
    }

    // --- Resume position ---

    private record ResumeState(int trackIndex, long bytesIntoTrack) {}

    public static void init(File gameDir) {
        // Custom sound files live under <gameDir>/Screamixmods/sounds/. The resolved
        // absolute path is logged so it is easy to find.
        MUSIC_DIR = new File(gameDir, "Screamixmods/sounds");
        if (!MUSIC_DIR.exists()) {
            MUSIC_DIR.mkdirs();
        }
        LOGGER.info("CustomAmbient music dir: " + MUSIC_DIR.getAbsolutePath());
        probeDecoders();
    }

    /**
     * Checks once at startup whether the MP3 and OGG decoder classes can be
     * loaded, and logs the result.
     */
    private static volatile boolean mp3DecoderAvailable = false;
    private static volatile boolean oggDecoderAvailable = false;

    private static void probeDecoders() {
        // A format counts as available only when both its reader and its converter load.
        mp3DecoderAvailable = probeClass("javazoom.spi.mpeg.sampled.file.MpegAudioFileReader", "MP3 reader")
                && probeClass("javazoom.spi.mpeg.sampled.convert.MpegFormatConversionProvider", "MP3 converter");
        oggDecoderAvailable = probeClass("javazoom.spi.vorbis.sampled.file.VorbisAudioFileReader", "OGG reader")
                && probeClass("javazoom.spi.vorbis.sampled.convert.VorbisFormatConversionProvider", "OGG converter");
        if (mp3DecoderAvailable && oggDecoderAvailable) {
            LOGGER.info("CustomAmbient: WAV, MP3 and OGG decoding all available.");
        } else {
            LOGGER.warn("CustomAmbient: some audio decoders are unavailable - only .wav files will play. "
                    + "MP3 available: " + mp3DecoderAvailable + ", OGG available: " + oggDecoderAvailable);
            LOGGER.warn("CustomAmbient: if you built this mod yourself, the decoder libraries did not get "
                    + "embedded into the jar - check the 'embed' configuration in build.gradle. "
                    + "Converting your audio to .wav is a guaranteed workaround.");
        }
    }

    private static boolean probeClass(String className, String label) {
        try {
            // Loading without initializing only checks that the class is present.
            Class.forName(className, false, CustomSoundManager.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            LOGGER.warn("CustomAmbient: " + label + " decoder class not found (" + className + "): "
                    + t.getClass().getSimpleName() + " - " + t.getMessage());
            return false;
        }
    }

    /** Whether a file with this name can be decoded with the decoders found at startup. */
    public static boolean isFormatSupported(String fileName) {
        String name = fileName.toLowerCase();
        // WAV is always reported as supported; MP3 and OGG follow the startup probe.
        if (name.endsWith(".mp3")) return mp3DecoderAvailable;
        if (name.endsWith(".ogg")) return oggDecoderAvailable;
        if (name.endsWith(".wav")) return true;
        return false;
    }

    // Global mute - custom-file playback keeps running at zero volume instead of
    // being stopped, so unmuting resumes instantly.
    private static volatile boolean muted = false;

    public static void toggleMute() {
        muted = !muted;
    }

    public static boolean isMuted() {
        return muted;
    }

    private static final Map<BlockPos, ActiveSound> ACTIVE_SOUNDS = new ConcurrentHashMap<>();
    // Current fade-out volume of each sound that is fading out
    private static final Map<BlockPos, Float> FADE_OUT_VOLUME = new ConcurrentHashMap<>();
    // Each sound's volume setting, recorded while it plays; a fade-out starts from it
    private static final Map<BlockPos, Float> LAST_VOLUME = new ConcurrentHashMap<>();
    // Where each ActiveSound's playlist was when it stopped, so restarting the sound at the same
    // position resumes from there instead of from the first track. Purely in-memory;
    // discardResumeOnStop drops the entry whenever playback should restart from scratch.
    private static final Map<BlockPos, ResumeState> RESUME_STATE = new ConcurrentHashMap<>();
    // Blocks that should be playing but have no playable playlist entry
    private static final Set<BlockPos> MISSING_SOUND_POSITIONS = ConcurrentHashMap.newKeySet();
    // Blocks whose once-mode playlist has finished a full pass
    private static final Set<BlockPos> COMPLETED_ONCE = ConcurrentHashMap.newKeySet();
    // Pseudo-folder key for the files in the music directory, listed next to the game sound namespaces
    public static final String CUSTOM_FILES_FOLDER = "\0custom";

    private static volatile Map<String, List<String>> gameSoundCatalog = null;
    private static final Map<String, String> FOLDER_LABELS = new ConcurrentHashMap<>();

    public static void invalidateSoundCatalog() {
        gameSoundCatalog = null;
        FOLDER_LABELS.clear();
    }

    private static Map<String, List<String>> gameSoundCatalog() {
        Map<String, List<String>> catalog = gameSoundCatalog;
        if (catalog != null) return catalog;
        Map<String, List<String>> built = new HashMap<>();
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.m_91106_() != null) {
                for (ResourceLocation id : mc.m_91106_().m_120354_()) {
                    built.computeIfAbsent(id.m_135827_(), k -> new ArrayList<>()).add(id.toString());
                }
            }
        } catch (Throwable t) {
            LOGGER.warn("Could not enumerate registered sounds: " + t.getMessage());
        }
        for (List<String> ids : built.values()) {
            ids.sort(String.CASE_INSENSITIVE_ORDER);
        }
        // A failed or partial enumeration is still cached until invalidateSoundCatalog is called.
        gameSoundCatalog = built;
        return built;
    }

    public static List<String> getSoundFolders() {
        List<String> folders = new ArrayList<>();
        // The custom files folder is always listed first, even when it is empty.
        folders.add(CUSTOM_FILES_FOLDER);
        List<String> namespaces = new ArrayList<>(gameSoundCatalog().keySet());
        namespaces.sort(Comparator.comparing(CustomSoundManager::folderDisplayName, String.CASE_INSENSITIVE_ORDER));
        folders.addAll(namespaces);
        return folders;
    }

    public static String folderDisplayName(String folder) {
        if (CUSTOM_FILES_FOLDER.equals(folder)) {
            return Component.m_237115_("gui.customambient.folder_custom").getString();
        }
        // Labels are cached per namespace and fall back to the namespace when no mod matches it or
        // the lookup fails.
        return FOLDER_LABELS.computeIfAbsent(folder, ns -> {
            try {
                return ModList.get().getModContainerById(ns)
                        .map(container -> container.getModInfo().getDisplayName())
                        .orElse(ns);
            } catch (Throwable t) {
                return ns;
            }
        });
    }

    public static int folderSize(String folder) {
        if (CUSTOM_FILES_FOLDER.equals(folder)) return getAvailableSounds().size();
        List<String> ids = gameSoundCatalog().get(folder);
        return ids == null ? 0 : ids.size();
    }

    public static List<PlaylistTrack> getFolderContents(String folder) {
        List<PlaylistTrack> tracks = new ArrayList<>();
        // A null folder is treated as the custom files folder.
        if (folder == null || CUSTOM_FILES_FOLDER.equals(folder)) {
            for (String file : getAvailableSounds()) tracks.add(PlaylistTrack.of(file));
            tracks.sort(Comparator.comparing(PlaylistTrack::name, String.CASE_INSENSITIVE_ORDER));
            return tracks;
        }
        List<String> ids = gameSoundCatalog().get(folder);
        if (ids != null) {
            for (String id : ids) tracks.add(PlaylistTrack.ofGameSound(id));
        }
        return tracks;
    }

    public static List<PlaylistTrack> searchAllSounds(String query, int limit) {
        List<PlaylistTrack> results = new ArrayList<>();
        if (query == null || query.isEmpty()) return results;
        String lower = query.toLowerCase();
        // Custom files are matched by file name first, then game sound ids namespace by namespace
        // in display-name order; the search ends as soon as the limit is reached.
        for (PlaylistTrack file : getFolderContents(CUSTOM_FILES_FOLDER)) {
            if (file.name().toLowerCase().contains(lower)) {
                results.add(file);
                if (results.size() >= limit) return results;
            }
        }
        List<String> namespaces = new ArrayList<>(gameSoundCatalog().keySet());
        namespaces.sort(Comparator.comparing(CustomSoundManager::folderDisplayName, String.CASE_INSENSITIVE_ORDER));
        for (String ns : namespaces) {
            for (String id : gameSoundCatalog().get(ns)) {
                if (id.toLowerCase().contains(lower)) {
                    results.add(PlaylistTrack.ofGameSound(id));
                    if (results.size() >= limit) return results;
                }
            }
        }
        return results;
    }

    public static boolean isGameSoundAvailable(String soundId) {
        ResourceLocation id = ResourceLocation.m_135820_(soundId);
        // A null id gives false without looking up registered sounds.
        if (id == null) return false;
        try {
            Minecraft mc = Minecraft.m_91087_();
            return mc.m_91106_() != null && mc.m_91106_().m_120354_().contains(id);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns list of all available sound file names in the music folder.
     */
    public static List<String> getAvailableSounds() {
        List<String> sounds = new ArrayList<>();
        // Empty before init or when the directory is missing or unreadable.
        if (MUSIC_DIR == null || !MUSIC_DIR.exists()) return sounds;

        File[] files = MUSIC_DIR.listFiles();
        if (files == null) return sounds;

        for (File file : files) {
            // Subdirectories are ignored; only files directly in the music directory are listed.
            if (!file.isFile()) continue;
            String name = file.getName().toLowerCase();
            for (String ext : SUPPORTED_EXTENSIONS) {
                // The extension is matched case-insensitively but the original name is returned.
                // Files are listed whatever the decoder status.
                if (name.endsWith(ext)) {
                    sounds.add(file.getName());
                    break;
                }
            }
        }
        return sounds;
    }

    /**
     * Updates playback for one block: starts its sound, adjusts its volume,
     * or fades it out and stops it.
     */
    public static void tick(SoundPlayerBlockEntity be) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        // Without a player or level nothing changes, so active sounds keep their current state.
        if (player == null || level == null) return;

        Vec3 playerPos = player.m_20182_();
        BlockPos pos = be.m_58899_();

        List<PlaylistTrack> playlist = be.getPlaylist();
        boolean hasSound = !playlist.isEmpty();
        boolean hasArea = be.hasValidArea();
        boolean inRange = be.isInsideAnyArea(playerPos);
        boolean conditionsMet = be.matchesTimeCondition(level) && be.matchesWeatherCondition(level);
        PlaybackMode mode = be.getPlaybackMode();

        ActiveSound sound = ACTIVE_SOUNDS.get(pos);
        if (sound != null && !sound.isPlaying() && sound.hasCompletedOnce()) {
            // A once-mode run finished on its own: remember that and drop its resume state,
            // so starting again later begins from the start.
            COMPLETED_ONCE.add(pos);
            RESUME_STATE.remove(pos);
            ACTIVE_SOUNDS.remove(pos);
            sound = null;
        }
        // Non-once modes never block playback; ONCE_EVERY_ENTRY may play again once the
        // player has left the area.
        if (!mode.isOnce()) {
            COMPLETED_ONCE.remove(pos);
        } else if (!inRange && mode == PlaybackMode.ONCE_EVERY_ENTRY) {
            COMPLETED_ONCE.remove(pos);
        }
        // Only once modes can be blocked by an earlier completed pass.
        boolean completedThisRun = mode.isOnce() && COMPLETED_ONCE.contains(pos);
        boolean shouldPlay = hasSound && hasArea && inRange && conditionsMet && !completedThisRun;

        if (shouldPlay) {
            if (anyPlayableFile(playlist)) MISSING_SOUND_POSITIONS.remove(pos);
            else MISSING_SOUND_POSITIONS.add(pos);
            // Coming back in range during a fade-out cancels it, and the volume below is restored.
            FADE_OUT_VOLUME.remove(pos);
            float volume = be.getVolume();
            LAST_VOLUME.put(pos, volume);
            // isPlaying stays true until the thread has cleaned up; a thread that ended without
            // finishing a once pass is restarted here. One that finished its pass since the check
            // above is left for the next tick to record as completed.
            if (sound != null && sound.isPlaying()) {
                sound.setVolume(volume);
            } else if (sound == null || !sound.hasCompletedOnce()) {
                startSound(be, volume);
            }
        } else {
            MISSING_SOUND_POSITIONS.remove(pos);
            // Playlist emptied: stop immediately without fading
            if (sound != null && !hasSound) {
                sound.stopSound();
                ACTIVE_SOUNDS.remove(pos);
                FADE_OUT_VOLUME.remove(pos);
                LAST_VOLUME.remove(pos);
                return;
            }

            // Fade out
            if (sound != null) {
                // Per call the volume drops by twice the configured speed: a setting of 0.05 takes
                // 1.0 to 0 in about ten calls.
                float fadeOutSpeed = ModConfig.FADE_OUT_SPEED.get().floatValue() * 2.0f;
                // Fade relative to the last playing volume
                float lastVol = LAST_VOLUME.getOrDefault(pos, 1.0f);
                float vol = FADE_OUT_VOLUME.getOrDefault(pos, lastVol);

                // Stopping happens on the call after the volume reaches 0, so silence is written
                // before the line closes.
                if (vol <= 0.0f) {
                    sound.stopSound();
                    ACTIVE_SOUNDS.remove(pos);
                    FADE_OUT_VOLUME.remove(pos);
                    LAST_VOLUME.remove(pos);
                } else {
                    vol = Math.max(0.0f, vol - fadeOutSpeed);
                    sound.setVolume(vol);
                    FADE_OUT_VOLUME.put(pos, vol);
                }
            }
        }
    }

    /**
     * Updates the listener (camera) position and category volume for all
     * active sounds. Does nothing when no sounds are active.
     */
    public static void updateListener() {
        if (ACTIVE_SOUNDS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = mc.f_91063_.m_109153_();
        // Without a level or an initialized camera, keep the last mixes untouched.
        if (mc.f_91073_ == null || !camera.m_90593_()) return;
        double maxDist = ModConfig.MAX_SOUND_DISTANCE.get();
        // The product of the MASTER and AMBIENT settings: 0.5 and 0.8 give 0.4.
        float mix = mc.f_91066_.m_92147_(SoundSource.MASTER)
                * mc.f_91066_.m_92147_(SoundSource.AMBIENT);
        for (ActiveSound sound : ACTIVE_SOUNDS.values()) {
            sound.updateListener(camera, maxDist, mix);
        }
    }

    /**
     * Returns the name of the track currently playing for the given block,
     * or null if nothing is playing.
     */
    public static String getCurrentTrackName(BlockPos pos) {
        ActiveSound sound = ACTIVE_SOUNDS.get(pos);
        return sound != null ? sound.getCurrentTrackName() : null;
    }

    /**
     * Skips the currently playing track and moves on to the next one in the
     * playlist. No-op if nothing is playing for the given block.
     */
    public static void skipCurrentTrack(BlockPos pos) {
        ActiveSound sound = ACTIVE_SOUNDS.get(pos);
        if (sound != null) sound.skipToNextTrack();
    }

    /**
     * Whether any block that should be playing has no playable playlist entry.
     */
    public static boolean hasMissingSoundWarning() {
        return !MISSING_SOUND_POSITIONS.isEmpty();
    }

    /**
     * Whether at least one playlist entry is an available game sound or
     * resolves to an existing file in the music directory.
     */
    private static boolean anyPlayableFile(List<PlaylistTrack> playlist) {
        for (PlaylistTrack entry : playlist) {
            if (entry.isGameSound()) {
                if (isGameSoundAvailable(entry.name())) return true;
                continue;
            }
            File file = resolveSafeSoundFile(entry.name());
            if (file != null && file.exists() && file.isFile()) return true;
        }
        return false;
    }

    private static void startSound(SoundPlayerBlockEntity be, float volume) {
        try {
            List<PlaylistTrack> playlist = be.getPlaylist();
            if (playlist.isEmpty()) return;

            // Removing and stopping any previous instance keeps at most one playback thread per
            // position.
            ActiveSound existing = ACTIVE_SOUNDS.remove(be.m_58899_());
            if (existing != null) {
                existing.stopSound();
            }

            // Resume where a previous sound at this block position stopped; if its track
            // index no longer fits the playlist, start from the top of the first track.
            ResumeState resume = RESUME_STATE.get(be.m_58899_());
            int startIndex = 0;
            if (resume != null && resume.trackIndex() >= 0 && resume.trackIndex() < playlist.size()) {
                startIndex = resume.trackIndex();
            }

            // The line format comes from the first existing file in the playlist, not from the
            // start track; DEFAULT_FORMAT is used only when the playlist has no existing file.
            AudioFormat format = DEFAULT_FORMAT;
            File formatSource = null;
            for (PlaylistTrack entry : playlist) {
                if (entry.isGameSound()) continue;
                File candidate = resolveSafeSoundFile(entry.name());
                if (candidate != null && candidate.exists() && candidate.isFile()) {
                    formatSource = candidate;
                    break;
                }
            }
            if (formatSource != null) {
                // Opened only to read its format; try-with-resources closes it before playback
                // opens the file again.
                try (AudioInputStream audio = openRawStream(formatSource)) {
                    format = toPlaybackFormat(audio.getFormat());
                }
            }
            else if (playlist.stream().noneMatch(PlaylistTrack::isGameSound)) {
                // With neither an existing file nor a game sound there is nothing to play.
                LOGGER.warn("Sound file not found: " + playlist.get(startIndex).name());
                return;
            }

            ActiveSound newSound = new ActiveSound(
                    format, be::getPlaylist, be::isShuffleMode, () -> be.getFadeMode() == 1, be::getPlaybackMode,
                    volume, be.m_58899_(), startIndex,
                    resume != null && resume.trackIndex() == startIndex ? resume.bytesIntoTrack() : 0
            );
            Thread playbackThread = new Thread(newSound);
            // A daemon thread never keeps the JVM alive on exit.
            playbackThread.setDaemon(true);
            playbackThread.setName("CustomAmbient-" + be.m_58899_());

            // The sound must be in ACTIVE_SOUNDS before updateListener runs, because
            // updateListener returns at once on an empty map and the new sound would keep the
            // UNIFORM mix and a category volume of 1 until the next call.
            ACTIVE_SOUNDS.put(be.m_58899_(), newSound);
            // Start from an accurate camera-relative gain before playback begins.
            updateListener();
            // Started after the initial mix is set, so the first write already uses it.
            playbackThread.start();

            LOGGER.debug("Started playlist (" + playlist.size() + " track(s)) at " + be.m_58899_()
                    + (resume != null ? " (resuming)" : ""));

        } catch (Exception e) {
            LOGGER.error("Failed to start playlist: " + e.getMessage(), e);
        }
    }

    /**
     * Resolves a configured sound file name to a File, guaranteeing the
     * result stays inside MUSIC_DIR. Returns null if the sanitized name is
     * empty, the path leads outside the music directory, or it can't be
     * resolved.
     */
    private static File resolveSafeSoundFile(String requestedName) {
        String sanitized = SoundNameUtil.sanitize(requestedName);
        // An empty name after sanitizing would resolve to the music directory itself.
        if (sanitized.isEmpty()) return null;
        File candidate = new File(MUSIC_DIR, sanitized);
        try {
            String root = MUSIC_DIR.getCanonicalPath();
            String resolved = candidate.getCanonicalPath();
            // The separator suffix stops a sibling folder that shares the prefix, such as
            // ".../sounds-extra", from passing as inside ".../sounds".
            if (resolved.equals(root) || resolved.startsWith(root + File.separator)) {
                return candidate;
            }
            LOGGER.warn("Blocked attempt to play a sound file outside the music directory: " + requestedName);
            return null;
        } catch (IOException e) {
            LOGGER.warn("Could not resolve sound file path for '" + requestedName + "': " + e.getMessage());
            return null;
        }
    }

    private static AudioFormat toPlaybackFormat(AudioFormat sourceFormat) {
        // Keeps the source rate and channel count but always gives 16-bit signed little-endian
        // samples, which mixBuffers relies on.
        return new AudioFormat(sourceFormat.getSampleRate(), 16,
                sourceFormat.getChannels(), true, false);
    }

    private static int lowLatencyBufferSize(AudioFormat format) {
        int frameSize = Math.max(1, format.getFrameSize());
        float frameRate = format.getFrameRate() > 0.0f ? format.getFrameRate() : 44100.0f;
        // At 44100 Hz, 44100 * 0.065 gives 2866 frames, about 65 ms; with 4-byte frames that is
        // 11464 bytes. 1024 frames is the floor.
        int frames = Math.max(1024, (int) (frameRate * 0.065f));
        return frames * frameSize;
    }

    private static void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stops the sound at the given position and forgets all of its state,
     * including its resume position.
     */
    public static void onBlockRemoved(BlockPos pos) {
        ActiveSound sound = ACTIVE_SOUNDS.remove(pos);
        FADE_OUT_VOLUME.remove(pos);
        LAST_VOLUME.remove(pos);
        MISSING_SOUND_POSITIONS.remove(pos);
        RESUME_STATE.remove(pos);
        COMPLETED_ONCE.remove(pos);
        if (sound != null) {
            sound.stopAndDiscardResume();
        }
    }

    /**
     * Stops active playback whose block is no longer loaded or no longer a
     * sound player; stops everything when there is no level.
     */
    public static void stopOrphanedSounds() {
        if (ACTIVE_SOUNDS.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            stopAllSounds();
            return;
        }
        // Iterates over a snapshot because onBlockRemoved removes entries from the map.
        for (BlockPos pos : new ArrayList<>(ACTIVE_SOUNDS.keySet())) {
            // Unloaded positions and positions whose block entity is not a sound player are both
            // treated as removed.
            if (!level.m_46749_(pos)) {
                onBlockRemoved(pos);
                continue;
            }
            if (level.m_7702_(pos) instanceof SoundPlayerBlockEntity) continue;
            onBlockRemoved(pos);
        }
    }

    /**
     * Stops all sound blocks.
     */
    public static void stopAllSounds() {
        // Resume positions are kept here, so sounds started again later continue where they
        // stopped.
        for (Map.Entry<BlockPos, ActiveSound> entry : ACTIVE_SOUNDS.entrySet()) {
            entry.getValue().stopSound();
        }
        ACTIVE_SOUNDS.clear();
        FADE_OUT_VOLUME.clear();
        LAST_VOLUME.clear(); 
        MISSING_SOUND_POSITIONS.clear();
        COMPLETED_ONCE.clear();
        LOGGER.debug("All CustomAmbient sounds stopped");
    }

    /**
     * Inner class: runs the actual audio playback on a background thread.
     * Writes directly to a SourceDataLine so we control each sample's
     * amplitude in real-time (needed for fade and smooth volume changes).
     */
    public static class ActiveSound implements Runnable {
        private static final float CROSSFADE_SECONDS = 1.5f;
        // Delay before checking whether a started game sound is still playing, so the
        // engine's startup latency isn't mistaken for the sound having finished.
        private static final long GAME_SOUND_START_GRACE_MS = 1500L;
        private static final Random RANDOM = new Random();

        private volatile SourceDataLine line;
        private final AudioFormat format;
        private final java.util.function.Supplier<List<PlaylistTrack>> playlistSource;
        private final java.util.function.BooleanSupplier shuffleSource;
        private final java.util.function.Supplier<PlaybackMode> modeSource;
        // Tracks attempted by this instance; a once mode stops after a playlist's worth.
        private int tracksPlayedThisRun = 0;
        // Set when a once mode finished a full pass; read by hasCompletedOnce from the ticker thread.
        private volatile boolean completedOnce = false;
        private final java.util.function.BooleanSupplier spatialSource;
        private volatile GameSoundInstance currentGameSound = null;
        private final BlockPos pos;
        private final Vec3 sourcePosition;
        private volatile boolean running = true;
        private volatile boolean threadFinished = false;
        // Set by stopAndDiscardResume so the thread's finally-block doesn't save a resume
        // position - written before running is set to false there.
        private volatile boolean discardResumeOnStop = false;
        // Set by skipToNextTrack() when the currently playing track should be cut
        // off immediately instead of finishing normally.
        private volatile boolean skipRequested = false;

        private volatile float targetVolume;
        private volatile SpatialMix spatialMix = SpatialMix.UNIFORM;
        private volatile float categoryVolume = 1.0f;
        private volatile int currentIndex;
        // Playlist entry last attempted; saved as the resume point. Not a successor
        // picked during a crossfade.
        private volatile int lastAttemptedIndex;
        // Approximate bytes queued into `line` for the current track only (reset
        // to 0 for each new track); saved as the resume offset.
        private volatile long bytesIntoCurrentTrack = 0;
        private long pendingResumeBytes;

        private volatile String currentTrackName = null;

        private volatile float currentTrackVolume = 1.0f;

        // Carried between run iterations to keep the decoder warm and avoid a
        // blocking open/probe at the crossfade boundary.
        private AudioInputStream carriedStream = null;
        private int carriedIndex = -1;
        // Bytes already read from carriedStream during the crossfade.
        private long carriedBytes = 0;

        public ActiveSound(AudioFormat format, java.util.function.Supplier<List<PlaylistTrack>> playlistSource,
                           java.util.function.BooleanSupplier shuffleSource,
                           java.util.function.BooleanSupplier spatialSource,
                           java.util.function.Supplier<PlaybackMode> modeSource,
                           float volume, BlockPos pos, int startIndex, long resumeBytes) {
            this.format = format;
            this.playlistSource = playlistSource;
            this.shuffleSource = shuffleSource;
            this.spatialSource = spatialSource;
            this.modeSource = modeSource;
            this.pos = pos;
            this.sourcePosition = Vec3.m_82512_(pos);
            this.currentIndex = startIndex;
            this.pendingResumeBytes = resumeBytes;
            this.targetVolume = volume;
        }

        /**
         * A game sound gets the new target at once; file playback reads targetVolume on its next
         * write.
         */
        public void setVolume(float targetVolume) {
            this.targetVolume = targetVolume;
            var active = this.currentGameSound;
            if (active != null) active.setTargetVolume(targetVolume * currentTrackVolume);
        }

        /**
         * With the spatial flag off every write uses SpatialMix.UNIFORM regardless of camera
         * position.
         */
        private void updateListener(Camera camera, double maxDistance, float categoryVolume) {
            this.categoryVolume = categoryVolume;
            this.spatialMix = spatialSource.getAsBoolean()
                    ? SpatialMix.at(sourcePosition.m_82546_(camera.m_90583_()), camera.m_252775_(), maxDistance)
                    : SpatialMix.UNIFORM;
            // run() applies the new mix on its next write.
        }

        /**
         * Name of the track currently being played, as it appears in the playlist,
         * or null if nothing is playing.
         */
        public String getCurrentTrackName() {
            return currentTrackName;
        }

        /** Requests that the currently playing track be cut off and playback
         * moves on to the next one, same as if it had naturally finished. */
        public void skipToNextTrack() {
            skipRequested = true;
        }

        /** Picks the track that should follow `current`. Shuffle makes up to eight
         * random picks to avoid repeating the current track (when the playlist has
         * more than one entry); sequential mode simply wraps around. */
        private int pickNextIndex(List<PlaylistTrack> playlist, int current) {
            int size = playlist.size();
            // With zero or one entry the next index is always 0.
            if (size <= 1) return 0;
            // Sequential mode wraps: index 4 of a 5-entry playlist is followed by 0.
            if (!shuffleSource.getAsBoolean()) return (current + 1) % size;
            int next = current;
            // Up to eight tries to avoid the current index; with two entries the chance of
            // repeating anyway is (1/2)^8 = 1/256.
            for (int attempt = 0; attempt < 8 && next == current; attempt++) {
                next = RANDOM.nextInt(size);
            }
            return next;
        }

        /**
         * Best-effort estimate of how many bytes the track will produce once
         * converted to the playback format, or -1 when it cannot be determined.
         * Used only to know *when* to start crossfading.
         */
        private long estimateTotalBytes(String trackName) {
            File file = resolveSafeSoundFile(trackName);
            if (file == null) return -1;
            try (AudioInputStream ais = openRawStream(file)) {
                long frameLength = ais.getFrameLength();
                // A negative frame length means the length is unknown, which disables the
                // crossfade for this track.
                if (frameLength < 0) return -1;
                // Frames are rescaled to the playback rate: 480000 frames at 48000 Hz into 44100
                // Hz gives 441000 frames, or 1764000 bytes with 4-byte frames.
                long targetFrames = Math.round((double) frameLength
                        * format.getSampleRate() / ais.getFormat().getSampleRate());
                return targetFrames * format.getFrameSize();
            } catch (Exception e) {
                return -1;
            }
        }

        @Override
        public void run() {
            byte[] mainBuffer = new byte[4096];
            byte[] nextBuffer = new byte[4096];
            AlignedLineWriter lineWriter = null;

            try {
                while (running) {
                    List<PlaylistTrack> playlist = playlistSource.get();
                    if (playlist.isEmpty()) break;

                    // The playlist can shrink between iterations; an out-of-range index restarts
                    // at the first entry.
                    if (currentIndex < 0 || currentIndex >= playlist.size()) {
                        currentIndex = 0;
                    }
                    lastAttemptedIndex = currentIndex;
                    PlaylistTrack currentTrack = playlist.get(currentIndex);
                    currentTrackName = currentTrack.name();
                    currentTrackVolume = currentTrack.volume();
                    // Cleared per track, so a skip only ever cuts the track that was current when
                    // it was requested.
                    skipRequested = false;

                    if (currentTrack.isGameSound()) {
                        playGameSoundTrack(currentTrack);
                        bytesIntoCurrentTrack = 0;
                        List<PlaylistTrack> nextPlaylist = playlistSource.get();
                        currentIndex = nextPlaylist.isEmpty() ? 0 : pickNextIndex(nextPlaylist, currentIndex);
                        tracksPlayedThisRun++;
                        if (shouldStopAfterFullPass(nextPlaylist)) break;
                        continue;
                    }

                    long playedThisTrack = 0;
                    AudioInputStream ais = null;
                    AudioInputStream nextAis = null;
                    boolean crossfading = false;
                    boolean carriedForward = false;
                    long nextBytesRead = 0;
                    int pickedNext = -1;

                    try {
                        // The line is opened on the first file track and reused for all later
                        // tracks; game-sound-only runs never open one.
                        if (lineWriter == null) {
                            AudioFormat deviceFormat = PcmSpatializer.outputFormat(format);
                            SourceDataLine newLine = AudioSystem.getSourceDataLine(deviceFormat);
                            try {
                                newLine.open(deviceFormat, lowLatencyBufferSize(deviceFormat));
                                newLine.start();
                            } catch (Exception openFailure) {
                                // A line that fails to open or start is closed before the failure
                                // reaches the per-track handler.
                                newLine.close();
                                throw openFailure;
                            }
                            line = newLine;
                            lineWriter = new AlignedLineWriter(newLine, format);
                        }
                        lineWriter.reset();

                        // --- Obtain the main stream: carried over from last crossfade
                        //     (already warm) or opened fresh (blocking decode probe). ---
                        if (carriedStream != null && carriedIndex == currentIndex) {
                            ais = carriedStream;
                            // Counts from the file's start, like a freshly opened track.
                            playedThisTrack = carriedBytes;
                            carriedStream = null;
                            carriedIndex = -1;
                        } else {
                            discardCarriedStream();
                            File currentFile = resolveSafeSoundFile(currentTrack.name());
                            // The 200 ms pause keeps a playlist of missing files from spinning.
                            // The continue also skips the count at the end of the loop, so missing
                            // files do not count toward a once-mode pass.
                            if (currentFile == null || !currentFile.exists() || !currentFile.isFile()) {
                                LOGGER.warn("Sound file not found, skipping: " + currentTrack.name());
                                sleepQuietly(200);
                                bytesIntoCurrentTrack = 0;
                                currentIndex = pickNextIndex(playlist, currentIndex);
                                continue;
                            }
                            ais = openForPlayback(currentFile);
                            // The resume offset applies only to the first freshly opened track.
                            // playedThisTrack starts at the bytes actually skipped, so crossfade
                            // timing and the resume hint count from the file's start.
                            if (pendingResumeBytes > 0) {
                                playedThisTrack = applyResumeSkip(ais, currentFile.getName(), pendingResumeBytes);
                                pendingResumeBytes = 0;
                            }
                        }

                        // --- Crossfade support: estimate total length to know when the
                        //     tail begins (0 disables fade for unknown-length tracks). ---
                        long totalBytes = estimateTotalBytes(currentTrack.name());
                        long fadeWindowBytes = (playlist.size() > 1 && totalBytes > 0)
                                ? (long) (format.getFrameSize() * format.getSampleRate() * CROSSFADE_SECONDS)
                                : 0;

                        int bytesRead;
                        int readsSinceOrderCheck = 0;
                        // running and skipRequested are checked before each read, so a stop or
                        // skip does not consume another buffer.
                        while (running && !skipRequested && (bytesRead = ais.read(mainBuffer, 0, mainBuffer.length)) != -1) {
                            playedThisTrack += bytesRead;

                            // Every 20 reads, stop this track if it was removed from the playlist.
                            if (++readsSinceOrderCheck >= 20) {
                                readsSinceOrderCheck = 0;
                                if (!containsTrack(playlistSource.get(), currentTrack.name())) {
                                    // Flush drops already queued audio so a removed track stops at
                                    // once instead of playing out the line buffer.
                                    line.flush();
                                    break;
                                }
                            }

                            // Starts the crossfade once, when what remains fits in the window. If
                            // the picked successor is a game sound, a missing file or fails to
                            // open, the track ends with a hard cut. The last track of a once pass
                            // starts none: it plays out alone and the run stops after it.
                            if (fadeWindowBytes > 0 && !crossfading && totalBytes - playedThisTrack <= fadeWindowBytes
                                    && !(modeSource.get().isOnce() && tracksPlayedThisRun + 1 >= playlist.size())) {
                                try {
                                    pickedNext = pickNextIndex(playlist, currentIndex);
                                    PlaylistTrack pickedTrack = playlist.get(pickedNext);
                                    File nextFile = pickedTrack.isGameSound() ? null : resolveSafeSoundFile(pickedTrack.name());
                                    if (nextFile != null && nextFile.exists() && nextFile.isFile()) {
                                        nextAis = openForPlayback(nextFile);
                                        crossfading = true;
                                        nextBytesRead = 0;
                                    }
                                } catch (Exception e) {
                                    nextAis = null; // hard-cut instead
                                }
                            }

                            if (crossfading && nextAis != null) {
                                try {
                                    // Reads until the next buffer holds as many bytes as the main
                                    // buffer, so both cover the same span; only if the next stream
                                    // ends first is the rest of the main buffer left unmixed.
                                    int nextRead = 0, n;
                                    while (nextRead < bytesRead && (n = nextAis.read(nextBuffer, nextRead, bytesRead - nextRead)) > 0) {
                                        nextRead += n;
                                    }
                                    nextBytesRead += nextRead;
                                    if (nextRead > 0) {
                                        long remaining = Math.max(0, totalBytes - playedThisTrack);
                                        // f rises from 0 to 1 as the tail plays out. With 4-byte
                                        // frames at 44100 Hz the window is 4 * 44100 * 1.5 =
                                        // 264600 bytes, so 132300 bytes remaining gives f = 0.5.
                                        float f = 1.0f - Math.max(0f, Math.min(1f, (float) remaining / fadeWindowBytes));
                                        mixBuffers(mainBuffer, nextBuffer, bytesRead, nextRead, f);
                                    }
                                } catch (Exception e) {
                                    LOGGER.warn("Crossfade mixing error, falling back to hard cut: " + e.getMessage());
                                    try { nextAis.close(); } catch (Exception ignore) {}
                                    nextAis = null;
                                    crossfading = false;
                                }
                            }

                            // Muted playback keeps reading and writing at volume 0, so the track
                            // position keeps advancing.
                            float finalVolume = CustomSoundManager.isMuted() ? 0.0f : targetVolume * currentTrackVolume * categoryVolume;
                            lineWriter.write(mainBuffer, bytesRead, finalVolume, spatialMix);
                            // Keep the resume hint in sync with what has been queued
                            bytesIntoCurrentTrack = playedThisTrack;
                        }

                        // Carry the already-opened next stream across the crossfade boundary
                        // (only when the track ended naturally).
                        boolean naturalEnd = running && !skipRequested;
                        // The successor stream is kept open and reused by the next iteration,
                        // which skips the blocking open at the boundary. A skip or a stop closes
                        // it in the finally block.
                        if (naturalEnd && crossfading && nextAis != null) {
                            carriedStream = nextAis;
                            carriedIndex = pickedNext;
                            carriedBytes = nextBytesRead;
                            nextAis = null;
                            carriedForward = true;
                        }
                        // A natural end or skip leaves 0 so the next start begins a fresh track; a
                        // stop keeps the position reached so the finally block can save it as the
                        // resume offset.
                        bytesIntoCurrentTrack = running ? 0 : playedThisTrack;

                    } catch (Exception e) {
                        LOGGER.error("Error playing '" + currentTrack.name() + "': "
                                + e.getClass().getName() + ": " + e.getMessage(), e);
                        sleepQuietly(200);
                    } finally {
                        if (ais != null) {
                            try { ais.close(); } catch (Exception ignore) {}
                        }
                        if (nextAis != null && !carriedForward) {
                            try { nextAis.close(); } catch (Exception ignore) {}
                        }
                    }

                    // --- Advance the playlist for the next iteration ---
                    List<PlaylistTrack> nextPlaylist = playlistSource.get();
                    // The warm stream is used only if its index still fits the current playlist;
                    // otherwise it is closed and the next index is picked again.
                    if (carriedForward && carriedIndex >= 0 && carriedIndex < nextPlaylist.size()) {
                        currentIndex = carriedIndex; // continue on the warm stream
                    } else {
                        discardCarriedStream();
                        if (nextPlaylist.isEmpty()) currentIndex = 0;
                        else if (!containsTrack(nextPlaylist, currentTrack.name()) && !shuffleSource.getAsBoolean())
                            // The track was removed: stay at its position, wrapped to the new size.
                            currentIndex %= nextPlaylist.size();
                        else currentIndex = pickNextIndex(nextPlaylist, currentIndex);
                    }

                    tracksPlayedThisRun++;
                    if (shouldStopAfterFullPass(nextPlaylist)) break;
                }

                // Draining only after a natural end lets the last buffer play out; a stop skips it
                // so the thread exits at once.
                if (running && line != null) line.drain(); // let the last buffer play out

            } catch (Exception e) {
                LOGGER.error("Sound playback error: " + e.getMessage());
            } finally {
                if (line != null) {
                    line.stop();
                    line.close();
                }
                currentTrackName = null;
                discardCarriedStream();
                // Resume positions are saved on every exit, including errors, unless the block was
                // removed.
                if (discardResumeOnStop) {
                    RESUME_STATE.remove(pos);
                } else {
                    RESUME_STATE.put(pos, new ResumeState(lastAttemptedIndex, bytesIntoCurrentTrack));
                }
                // Set last, after the resume state is saved, so isPlaying only turns false once
                // RESUME_STATE holds this run's entry; tick relies on this when it removes that
                // entry for a finished once-mode run.
                threadFinished = true;
            }
        }

        private boolean shouldStopAfterFullPass(List<PlaylistTrack> playlist) {
            // Non-once modes and empty playlists never end a run here.
            if (!modeSource.get().isOnce() || playlist.isEmpty()) return false;
            // A once mode stops after as many attempts as the playlist has entries; in shuffle
            // this can include repeats, so some entries may never play.
            if (tracksPlayedThisRun >= playlist.size()) {
                completedOnce = true;
                return true;
            }
            return false;
        }

        /** Whether this run ended by completing a once mode's full pass. */
        public boolean hasCompletedOnce() {
            return completedOnce;
        }

        /** Name-based (not index-based) playlist membership check. */
        private static boolean containsTrack(List<PlaylistTrack> playlist, String name) {
            for (PlaylistTrack entry : playlist) {
                if (entry.name().equals(name)) return true;
            }
            return false;
        }

        private void discardCarriedStream() {
            if (carriedStream != null) {
                try { carriedStream.close(); } catch (Exception ignore) {}
                carriedStream = null;
                carriedIndex = -1;
            }
        }

        /** Linear blend of two 16-bit little-endian PCM buffers (f = 0 -> all
         * main, f = 1 -> all next), clamped to the 16-bit sample range. */
        private static void mixBuffers(byte[] main, byte[] next, int mainLen, int nextLen, float f) {
            int len = Math.min(mainLen, nextLen);
            // Only whole 16-bit samples are mixed; an odd trailing byte is left as it is.
            len -= len % 2;
            for (int i = 0; i + 1 < len; i += 2) {
                // Little-endian 16-bit decode; the high byte keeps its sign, so bytes 0x00, 0xFF
                // give -256.
                short a = (short) ((main[i] & 0xFF) | (main[i + 1] << 8));
                short b = (short) ((next[i] & 0xFF) | (next[i + 1] << 8));
                float mixed = a * (1.0f - f) + b * f;
                // The blend stays within the two inputs; the clamp keeps rounding inside the short
                // range.
                int value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(mixed)));
                main[i] = (byte) (value & 0xFF);
                main[i + 1] = (byte) ((value >> 8) & 0xFF);
            }
        }

        /**
         * Skips {@code ais} ahead to the given byte offset for resume, returning the actual
         * number of bytes skipped (a frame-size multiple, never negative). MP3 and OGG
         * files are not skipped and restart from their beginning.
         */
        private long applyResumeSkip(AudioInputStream ais, String trackName, long bytesToSkip) throws IOException {
            String lower = trackName.toLowerCase();
            // Compressed tracks return 0 so playedThisTrack matches the real stream position,
            // which is the file start.
            if (lower.endsWith(".mp3") || lower.endsWith(".ogg")) {
                // Byte offsets in compressed formats don't map reliably to a time,
                // so playback restarts from the track's beginning.
                return 0;
            }
            // Round down to a frame boundary so we never start mid-sample
            int frameSize = Math.max(1, format.getFrameSize());
            // Rounded down to whole frames: 10003 bytes with 4-byte frames gives 10000.
            long aligned = bytesToSkip - (bytesToSkip % frameSize);
            if (aligned <= 0) return 0;
            return skipBytes(ais, aligned);
        }

        private long skipBytes(AudioInputStream ais, long toSkip) throws IOException {
            long totalSkipped = 0;
            while (totalSkipped < toSkip) {
                long skipped = ais.skip(toSkip - totalSkipped);
                // skip may return less than asked; 0 or less means the end or no progress, and
                // stopping there avoids an endless loop.
                if (skipped <= 0) break;
                totalSkipped += skipped;
            }
            return totalSkipped;
        }

        private AudioInputStream openForPlayback(File file) throws Exception {
            AudioInputStream raw = openRawStream(file);
            AudioInputStream stream = raw;
            try {
                AudioFormat nativeFormat = toPlaybackFormat(raw.getFormat());
                // Only streams that are not already 16-bit signed little-endian PCM go through the
                // decoder's converter.
                if (!nativeFormat.matches(raw.getFormat())) {
                    stream = convertToPcm(nativeFormat, stream, file.getName());
                }
                // A second conversion brings every track to this instance's format, which comes
                // from the playlist's first existing file, so tracks with another sample rate or
                // channel count share one line.
                return this.format.matches(stream.getFormat()) ? stream
                        : AudioSystem.getAudioInputStream(this.format, stream);
            } catch (Exception e) {
                // Closes whichever stream is current, raw or converted, so a failed conversion
                // never leaks the open file.
                stream.close();
                throw e;
            }
        }

        private void playGameSoundTrack(PlaylistTrack track) {
            Minecraft minecraft = Minecraft.m_91087_();
            // An invalid id pauses 200 ms and returns; the caller then moves on and counts the
            // entry as played.
            ResourceLocation soundId = ResourceLocation.m_135820_(track.name());
            if (soundId == null) {
                LOGGER.warn("Invalid sound id in playlist: " + track.name());
                sleepQuietly(200);
                return;
            }

            // Restart the instance whenever the spatial mode changes while the track is still current.
            boolean positional;
            // When positional mode flips mid-track the instance is stopped and replayed with the
            // new mode, unless the track left the playlist or playback stopped or skipped.
            do {
                positional = spatialMix.positional();
                playGameSoundInstance(minecraft, soundId, track, positional);
            } while (running && !skipRequested && spatialMix.positional() != positional
                    && containsTrack(playlistSource.get(), track.name()));
        }

        private void playGameSoundInstance(Minecraft minecraft, ResourceLocation soundId, PlaylistTrack track, boolean positional) {
            // A single-entry, non-once playlist lets the engine loop the sound itself.
            boolean looping = playlistSource.get().size() <= 1 && !modeSource.get().isOnce();
            GameSoundInstance active = new GameSoundInstance(
                    soundId, pos, positional, looping, targetVolume * track.volume());
            currentGameSound = active;
            minecraft.execute(() -> {
                try {
                    // Runs later on the game thread; the check keeps a stop or a newer instance
                    // that arrived in between from starting this sound.
                    if (running && currentGameSound == active) minecraft.m_91106_().m_120367_(active);
                } catch (Throwable t) {
                    LOGGER.warn("Could not play game sound '" + soundId + "': " + t.getMessage());
                }
            });

            long startTime = System.currentTimeMillis();
            // No engine check during the first 1500 ms, then at most one every 250 ms.
            long nextEngineCheck = startTime + GAME_SOUND_START_GRACE_MS;
            while (running && !skipRequested && spatialMix.positional() == positional) {
                sleepQuietly(50);
                if (!containsTrack(playlistSource.get(), track.name())) break;
                long now = System.currentTimeMillis();
                // An engine-looped sound is never polled, and nothing is polled during the grace
                // period.
                if (looping || now < nextEngineCheck) continue;
                // Ask the engine at most every quarter second whether the sound is still playing.
                nextEngineCheck = now + 250L;
                if (!isEngineStillPlaying(minecraft, active)) break;
            }
            // The instance is always stopped on the way out, whatever ended the wait.
            active.requestStop();
            currentGameSound = null;
        }

        private static boolean isEngineStillPlaying(Minecraft minecraft, GameSoundInstance active) {
            try {
                return minecraft.m_18691_(() -> minecraft.m_91106_().m_120403_(active)).get(1L, TimeUnit.SECONDS);
            } catch (Exception ignored) {
                // A timeout after 1 s or any failure counts as still playing, so a busy game
                // thread never ends a track early.
                return true;
            }
        }

        public void stopSound() {
            running = false;
            unblockLine();
        }

        public void stopAndDiscardResume() {
            // Order matters: discardResumeOnStop must be visible before running=false, so the
            // thread's finally-block can never read running=false without also seeing discard=true.
            discardResumeOnStop = true;
            running = false;
            unblockLine();
        }

        private void unblockLine() {
            GameSoundInstance active = currentGameSound;
            if (active != null) active.requestStop();
            SourceDataLine dataLine = line;
            if (dataLine == null) return;
            try {
                // Flushing makes a write that is blocked on a full line return, so the thread sees
                // running == false promptly.
                dataLine.flush();
            } catch (Exception ignored) {}
        }

        public boolean isPlaying() {
            // threadFinished is set at the very end of run's finally block.
            return !threadFinished; // True until the thread has finished cleanup
        }
    }
}
