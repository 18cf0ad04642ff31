// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a key conflict context.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
}
