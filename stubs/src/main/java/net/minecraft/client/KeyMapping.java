// Stand-in for Minecraft 1.20.1 / Forge 47 (the game is not available here): a named key binding counting queued presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private int clicks;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
    }

    public boolean m_90859_() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public void press() { clicks++; }
    public String name() { return name; }
}
