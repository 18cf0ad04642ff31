// Stand-in for Minecraft 1.20.1 (the game is not available here): the type of a registry, used only as a key type.
package net.minecraft.core;

public interface Registry<T> {
}
