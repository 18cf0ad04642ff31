/*
 * Runs one scripted session against a GameHost that uses target/run as the game directory. It
 * writes a two-second WAV into the sounds folder there and places a Sound Player. It then links
 * the wand and marks one zone, opens the editor with an empty hand, names the block and adds a
 * track by clicking. Each stage prints what the server copy of the block entity holds, and at the
 * end the console shows the playing track and how many audio bytes reached the output file.
 */
package example;

import com.zaldeto.customambient.block.entity.SoundPlayerBlockEntity;
import com.zaldeto.customambient.client.gui.SoundScrollBar;
import com.zaldeto.customambient.registration.ModBlocks;
import com.zaldeto.customambient.registration.ModItems;
import com.zaldeto.customambient.sound.CustomSoundManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import standin.GameHost;

/** One short session with the mod, the stand-in host playing the game's part. */
public class Example {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("target/run");
        writeTone(gameDir.resolve("Screamixmods/sounds/tone.wav").toFile());
        GameHost host = GameHost.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        host.placeBlock(pos, ModBlocks.SOUND_PLAYER.get());
        System.out.println("Placed a Sound Player at " + pos);

        host.hold(InteractionHand.MAIN_HAND, ModItems.SOUND_CONFIGURATOR.get());
        // Sneaking while using the wand on the block links the wand to it. The two plain uses that
        // follow are the zone's opposite corners. They become AABB(-4, 63, -4, 5, 68, 5), one past
        // the larger corner on each axis, as JobsTest.wand shows.
        host.sneak(true);
        host.useOnBlock(pos);
        host.sneak(false);
        host.useOnBlock(new BlockPos(-4, 63, -4));
        host.useOnBlock(new BlockPos(4, 67, 4));
        host.player.messages.forEach(m -> System.out.println("Message: " + m.getString()));
        SoundPlayerBlockEntity server = (SoundPlayerBlockEntity) host.server.m_7702_(pos);
        System.out.println("Zones on the server: " + server.getSoundAreas());

        host.hold(InteractionHand.MAIN_HAND, null);
        // Standing 3.5 blocks from the block keeps it within the editor's reach; JobsTest shows
        // the editor closing beyond 8 blocks.
        host.moveTo(new Vec3(0.5, 64, 3.5));
        host.useOnBlock(pos);
        System.out.println("Screen open: " + host.minecraft.f_91080_.getClass().getSimpleName());
        EditBox name = find(host, EditBox.class);
        host.click(name.m_252754_() + 2, name.m_252907_() + 2);
        host.type("Cave Ambience");
        SoundScrollBar list = find(host, SoundScrollBar.class);
        // List rows are 14 px tall. Row 0 opens the custom files folder, and row 1 inside it
        // toggles the first listed sound into the playlist.
        host.click(list.m_252754_() + 10, list.m_252907_() + 5);
        host.click(list.m_252754_() + 10, list.m_252907_() + 14 + 5);
        host.tick();
        System.out.println("Name on the server: " + server.getCustomName());
        System.out.println("Playlist on the server: " + server.getPlaylist());

        host.run(3);
        System.out.println("Playing: " + CustomSoundManager.getCurrentTrackName(pos));
        host.screenshot(Path.of("target/editor.png"));
        System.out.println("Saved the editor as target/editor.png");
        host.close();
        // The half-second pause after close comes before the output file is measured; a missing
        // file is reported as 0 bytes.
        Thread.sleep(500);
        File out = new File("target/alsa-out.raw");
        System.out.println("Audio bytes the ALSA file device received: " + (out.exists() ? out.length() : 0));
    }

    private static <T extends AbstractWidget> T find(GameHost host, Class<T> type) {
        return host.minecraft.f_91080_.widgets().stream().filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** Two seconds of a 440 Hz tone, 16-bit stereo at 44.1 kHz. */
    private static void writeTone(File file) throws Exception {
        file.getParentFile().mkdirs();
        AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
        // 44100 frames a second, times two seconds, times four bytes a frame (two 16-bit
        // channels), is 352800 bytes.
        byte[] pcm = new byte[44100 * 2 * 4];
        for (int i = 0; i < pcm.length / 4; i++) {
            short s = (short) (Math.sin(2 * Math.PI * 440 * i / 44100.0) * 8000);
            for (int c = 0; c < 2; c++) {
                // Each sample is stored low byte first, matching the little-endian format. Frame i
                // starts at i*4 and channel c at +c*2, so i=1, c=1 fills bytes 6 and 7.
                pcm[i * 4 + c * 2] = (byte) s;
                pcm[i * 4 + c * 2 + 1] = (byte) (s >> 8);
            }
        }
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(pcm), format, pcm.length / 4),
                AudioFileFormat.Type.WAVE, file);
    }
}
