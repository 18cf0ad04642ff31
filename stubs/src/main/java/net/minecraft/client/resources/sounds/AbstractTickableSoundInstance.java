// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a sound instance ticked by the sound manager until stopped.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * volume() returns the field as set, whereas the game scales it by the resolved sound's randomly
 * sampled volume.
 */
public abstract class AbstractTickableSoundInstance implements SoundInstance {
    private final SoundEvent event;
    private final SoundSource source;
    private final RandomSource random;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_, f_119576_, f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.event = event;
        this.source = source;
        this.random = random;
    }

    public abstract void m_7788_();
    public boolean m_7784_() { return true; }
    public boolean m_7801_() { return stopped; }
    protected final void m_119609_() { stopped = true; }

    public ResourceLocation location() { return event.m_11660_(); }
    public SoundSource source() { return source; }
    public float volume() { return f_119573_; }
    public boolean looping() { return f_119578_; }
    public SoundInstance.Attenuation attenuation() { return f_119580_; }
}
