// Stand-in for Forge 47 (the game is not available here): packet directions.
package net.minecraftforge.network;

public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
