// Stand-in for Minecraft 1.20.1 (the game is not available here): the player on the server side.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(Level level) { super(level); }

    public CommandSourceStack m_20203_() { return new CommandSourceStack(permissionLevel); }
}
