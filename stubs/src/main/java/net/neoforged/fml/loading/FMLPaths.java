// Stand-in for FMLPaths (NeoForge): the game directory given to the stand-in launcher.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    public Path get() {
        return Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath();
    }
}
