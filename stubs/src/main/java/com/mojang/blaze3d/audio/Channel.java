// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): an audio source; keeps its linear attenuation range.
package com.mojang.blaze3d.audio;

public class Channel {
    private float range;

    public void m_83673_(float range) { this.range = range; }
    public float range() { return range; }
}
