package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for the loader's folders: the config folder under the game folder (the working directory). */
public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return Path.of(System.getProperty("controlflex.gameDir", ".")).resolve(relative); }
}
