// Stand-in for Forge (the host, not served here): the game folder's paths.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Under the working directory, which is the game folder. */
    public Path get() {
        return Path.of(relative).toAbsolutePath();
    }
}
