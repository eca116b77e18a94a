/*
 * Answers the shared platform questions by asking NeoForge's loader directly: the platform name,
 * whether a mod file is present, whether this is a development run, the physical side, and the
 * game directory. It keeps no state, and each method is one delegation to FMLLoader or FMLPaths.
 */
package io.github.ixtevio.through_my_eyes.platform;

import io.github.ixtevio.through_my_eyes.platform.services.IPlatformHelper;

import java.nio.file.Path;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;

public class NeoForgePlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "NeoForge";
    }

    /**
     * Reads the loading mod list rather than ModList, so it already answers while Mixin reads the
     * config.
     */
    @Override
    public boolean isModLoaded(String modId) {
        return FMLLoader.getLoadingModList().getModFileById(modId) != null;
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // A development run is simply one that FMLLoader does not flag as production.
        return !FMLLoader.isProduction();
    }

    @Override
    public boolean isClientSide() {
        // This is the physical distribution, so a client that hosts its own integrated world still
        // answers true.
        return FMLLoader.getDist().isClient();
    }

    @Override
    public Path getGameDirectory() {
        return FMLPaths.GAMEDIR.get();
    }
}
