// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): sound categories.
package net.minecraft.sounds;

public enum SoundSource { MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE }
