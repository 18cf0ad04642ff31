// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): HUD render events.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event also carries the partial tick; this stub does not.
 */
public abstract class RenderGuiEvent extends Event {
    private final GuiGraphics guiGraphics;
    private final Window window;

    protected RenderGuiEvent(GuiGraphics guiGraphics, Window window) {
        this.guiGraphics = guiGraphics;
        this.window = window;
    }

    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public Window getWindow() { return window; }

    public static class Post extends RenderGuiEvent {
        public Post(GuiGraphics guiGraphics, Window window) { super(guiGraphics, window); }
    }
}
