// Stand-in for Minecraft 1.20.1 (the game is not available here): a packet for a listener type.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
