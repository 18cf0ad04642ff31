// Stand-in for Forge 47 (the game is not available here): a loaded mod.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;

    public ModContainer(String displayName) {
        info = () -> displayName;
    }

    public IModInfo getModInfo() { return info; }
}
