// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): the client's connection events.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted on the client when it leaves a world or a server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
