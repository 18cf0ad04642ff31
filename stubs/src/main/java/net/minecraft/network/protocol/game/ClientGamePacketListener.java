// Stand-in for Minecraft 1.20.1 (the game is not available here): the client's packet listener type.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
