// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): sound engine events.
package net.minecraftforge.client.event.sound;

import com.mojang.blaze3d.audio.Channel;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.eventbus.api.Event;

public abstract class SoundEvent extends Event {
    /**
     * Forge also gives the sound engine and name here; this stub does not.
     */
    public abstract static class SoundSourceEvent extends SoundEvent {
        private final SoundInstance sound;
        private final Channel channel;

        protected SoundSourceEvent(SoundInstance sound, Channel channel) {
            this.sound = sound;
            this.channel = channel;
        }

        public SoundInstance getSound() { return sound; }
        public Channel getChannel() { return channel; }
    }
}
