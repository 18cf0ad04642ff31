// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a streamed sound starts on a channel.
package net.minecraftforge.client.event.sound;

import com.mojang.blaze3d.audio.Channel;
import net.minecraft.client.resources.sounds.SoundInstance;

public class PlayStreamingSourceEvent extends SoundEvent.SoundSourceEvent {
    public PlayStreamingSourceEvent(SoundInstance sound, Channel channel) { super(sound, channel); }
}
