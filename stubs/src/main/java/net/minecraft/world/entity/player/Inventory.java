// Stand-in for Minecraft 1.20.1 (the game is not available here): a player's inventory; the mod only reads its player.
package net.minecraft.world.entity.player;

public class Inventory {
    public final Player f_35978_;

    public Inventory(Player player) { f_35978_ = player; }
}
