// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): the key conflict contexts.
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext { UNIVERSAL }
