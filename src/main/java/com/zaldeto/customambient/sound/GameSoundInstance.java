/*
 * A client-side ambient sound that starts at zero and, on each tick, moves f_119573_ toward a
 * target volume that other code can change at any time. Once a stop is requested, the next tick
 * calls m_119609_ instead. Spatial instances sit at the block centre with LINEAR attenuation and a
 * configured distance range, while non-spatial ones use NONE, zero coordinates and no range. The
 * two volatile fields make writes from another thread visible to the tick.
 */
package com.zaldeto.customambient.sound;

import com.mojang.blaze3d.audio.Channel;
import com.zaldeto.customambient.config.ModConfig;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class GameSoundInstance extends AbstractTickableSoundInstance {
    private volatile float targetVolume;
    private volatile boolean stopRequested = false;
    private final float distanceRange;

    public GameSoundInstance(ResourceLocation soundId, BlockPos pos, boolean spatial, boolean loop, float initialVolume) {
        super(SoundEvent.m_262824_(soundId), SoundSource.AMBIENT, SoundInstance.m_235150_());
        this.targetVolume = initialVolume;
        this.f_119573_ = 0.0F;
        this.f_119574_ = 1.0F;
        this.f_119578_ = loop;
        this.f_119579_ = 0;

        // A range of zero marks the sound as non-spatial, so applyDistanceRange leaves the channel
        // untouched.
        this.distanceRange = spatial ? ModConfig.MAX_SOUND_DISTANCE.get().floatValue() : 0.0F;

        this.f_119580_ = spatial ? Attenuation.LINEAR : Attenuation.NONE;
        if (spatial) {
            this.f_119582_ = false;
            // Adding 0.5 to each block coordinate places the sound at the centre of the block.
            this.f_119575_ = pos.m_123341_() + 0.5D;
            this.f_119576_ = pos.m_123342_() + 0.5D;
            this.f_119577_ = pos.m_123343_() + 0.5D;
        } else {
            this.f_119582_ = true;
            this.f_119575_ = 0.0D;
            this.f_119576_ = 0.0D;
            this.f_119577_ = 0.0D;
        }
    }

    public void applyDistanceRange(Channel channel) {
        if (this.distanceRange > 0.0F) {
            channel.m_83673_(this.distanceRange);
        }
    }

    public void setTargetVolume(float volume) {
        this.targetVolume = volume;
    }

    public void requestStop() {
        this.stopRequested = true;
    }

    public void m_7788_() {
        // The stop check comes before any volume work, so a stopped instance never eases again.
        if (this.stopRequested) {
            m_119609_();
            return;
        }

        // Muting overrides the stored target without changing it, so unmuting returns to the last
        // requested volume; clamp keeps the target within 0 to 1.
        float target = CustomSoundManager.isMuted() ? 0.0F : this.targetVolume;
        target = clamp(target);

        // Each tick closes 70% of the gap and snaps once it is under 0.001; from 0 toward 1 this
        // gives 0.7, 0.91, 0.973 and so on, and the value reaches exactly 1 on the seventh tick.
        if (Math.abs(target - this.f_119573_) < 0.001F) {
            this.f_119573_ = target;
        } else {
            this.f_119573_ += (target - this.f_119573_) * 0.7F;
        }
    }

    public boolean m_7784_() {
        return true;
    }

    private static float clamp(float v) {
        return Math.max(0.0F, Math.min(1.0F, v));
    }
}
