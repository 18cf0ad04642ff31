// Stand-in for Forge 47 (the game is not available here): the game's folders.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of(".");

    public Path get() { return path; }

    /** Host-only. */
    public void set(Path path) { this.path = path; }
}
