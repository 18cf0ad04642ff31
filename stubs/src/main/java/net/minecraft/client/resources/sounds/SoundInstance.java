// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a sound to play, as the sound manager sees it.
package net.minecraft.client.resources.sounds;

import java.util.Random;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    enum Attenuation { NONE, LINEAR }

    static RandomSource m_235150_() { return RandomSource.of(new Random()); }

    ResourceLocation location();
    SoundSource source();
    float volume();
    boolean looping();
    Attenuation attenuation();
    boolean m_7784_();
}
