// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): sound category volumes and the hide-GUI flag.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.sounds.SoundSource;

public class Options {
    public boolean f_92062_;
    private final Map<SoundSource, Float> volumes = new EnumMap<>(SoundSource.class);

    public float m_92147_(SoundSource source) { return volumes.getOrDefault(source, 1.0F); }
    public void setSoundVolume(SoundSource source, float volume) { volumes.put(source, volume); }
}
