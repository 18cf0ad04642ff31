// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): knows registered sound ids, plays, ticks and ends instances.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.sound.PlaySoundSourceEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * A non-looping sound ends once its registered tick length has passed rather than when its audio
 * stops, and only PlaySoundSourceEvent is posted, not Forge's PlaySoundEvent, so listeners cannot
 * swap or cancel the sound.
 */
public class SoundManager {
    private final Map<ResourceLocation, Integer> lengths = new LinkedHashMap<>();
    private final Map<SoundInstance, Playing> active = new LinkedHashMap<>();

    private static final class Playing {
        final Channel channel = new Channel();
        int ticks;
    }

    public synchronized Collection<ResourceLocation> m_120354_() { return new ArrayList<>(lengths.keySet()); }

    public synchronized void registerSound(ResourceLocation id, int lengthTicks) { lengths.put(id, lengthTicks); }

    public void m_120367_(SoundInstance sound) {
        Playing playing = new Playing();
        synchronized (this) {
            if (!lengths.containsKey(sound.location()) || !sound.m_7784_() || active.containsKey(sound)) return;
            active.put(sound, playing);
        }
        MinecraftForge.EVENT_BUS.post(new PlaySoundSourceEvent(sound, playing.channel));
    }

    public synchronized boolean m_120403_(SoundInstance sound) { return active.containsKey(sound); }

    public void tick() {
        for (SoundInstance sound : active()) {
            if (sound instanceof AbstractTickableSoundInstance t && !t.m_7801_()) t.m_7788_();
        }
        synchronized (this) {
            for (Iterator<Map.Entry<SoundInstance, Playing>> it = active.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<SoundInstance, Playing> e = it.next();
                SoundInstance s = e.getKey();
                boolean ended = !s.looping() && ++e.getValue().ticks >= lengths.get(s.location());
                if (ended || s instanceof AbstractTickableSoundInstance t && t.m_7801_()) it.remove();
            }
        }
    }

    public synchronized List<SoundInstance> active() { return new ArrayList<>(active.keySet()); }

    public synchronized Channel channelOf(SoundInstance sound) {
        Playing p = active.get(sound);
        return p == null ? null : p.channel;
    }
}
