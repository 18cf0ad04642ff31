// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): kinds of narrated text.
package net.minecraft.client.gui.narration;

public enum NarratedElementType { TITLE, POSITION, HINT, USAGE }
