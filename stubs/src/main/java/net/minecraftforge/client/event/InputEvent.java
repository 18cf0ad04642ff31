// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): input events; mouse scrolling carries its delta.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta) { this.scrollDelta = scrollDelta; }
        public double getScrollDelta() { return scrollDelta; }
    }
}
