package io.github.ixtevio.through_my_eyes.platform.services;

import java.nio.file.Path;

/**
 * Platform abstraction implemented separately by each loader module.
 */
public interface IPlatformHelper {
    /**
     * The current platform name.
     *
     * @return The name of the currently running platform.
     */
    String getPlatformName();

    /**
     * Checks if the mod is loaded in the current environment.
     *
     * @param modId The mod ID to check.
     * @return True if the mod is loaded, false otherwise.
     */
    boolean isModLoaded(String modId);

    /**
     * Checks if we're in a development environment.
     *
     * @return True if we're running in a development environment,
     * false otherwise.
     */
    boolean isDevelopmentEnvironment();

    /**
     * The current environment we are running in.
     *
     * @return The environment name string we use to specify config,
     * resources, and source sets.
     */
    default String getEnvironmentName() {
        // Depends only on isDevelopmentEnvironment, so there are exactly two possible names.
        return isDevelopmentEnvironment() ? "development" : "production";
    }

    /**
     * Checks if we're on a client.
     *
     * @return True if on a client, false otherwise.
     */
    boolean isClientSide();

    /**
     * Root of the running game instance. The default config directory is resolved against it.
     */
    Path getGameDirectory();

    /**
     * Always the "config" child of the game directory unless a loader overrides this default.
     */
    default Path getConfigDirectory() {
        return getGameDirectory().resolve("config");
    }
}
