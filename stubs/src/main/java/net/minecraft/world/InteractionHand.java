// Stand-in for Minecraft 1.20.1 (the game is not available here): the two hands.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
