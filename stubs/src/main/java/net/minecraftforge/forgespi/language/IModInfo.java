// Stand-in for Forge 47 (the game is not available here): what mods.toml says of a mod.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getDisplayName();
}
