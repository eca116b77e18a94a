// Stand-in for FMLLoader (NeoForge): the dist and mod list, as the stand-in launcher set them.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLLoader {
    private static final LoadingModList MODS = new LoadingModList(System.getProperty("standin.mods", ""));

    public static Dist getDist() {
        return Dist.valueOf(System.getProperty("standin.dist", "CLIENT"));
    }

    /** The stand-in host runs from the project's build, as a development run does. */
    public static boolean isProduction() {
        return false;
    }

    public static LoadingModList getLoadingModList() {
        return MODS;
    }
}
