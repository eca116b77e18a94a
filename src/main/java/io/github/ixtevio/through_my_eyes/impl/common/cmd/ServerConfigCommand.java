/*
 * Builds the "config" command subtree with a "get" and a "set" branch. Each branch gets one
 * integer entry per ServerConfig setting through ConfigCommandHelpers. The setters also receive
 * the platform config directory and the server config file name with each setting. A new setting
 * needs a line in both methods, or it can be read but not set, or the reverse.
 */
package io.github.ixtevio.through_my_eyes.impl.common.cmd;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.github.ixtevio.through_my_eyes.impl.ModConfigIO;
import io.github.ixtevio.through_my_eyes.impl.common.ServerConfig;
import io.github.ixtevio.through_my_eyes.impl.common.util.ConfigCommandHelpers;
import io.github.ixtevio.through_my_eyes.platform.Services;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public class ServerConfigCommand {

    /**
     * Getters are attached before setters. The returned builder holds both branches, and the
     * caller places it under its own root.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> build() {
        LiteralArgumentBuilder<CommandSourceStack> config = Commands.literal("config");
        buildGetters(config);
        buildSetters(config);
        return config;
    }

    /**
     * Each intGetter call adds a child to the "get" literal. "get" is attached to config only
     * after all four are added.
     */
    private static void buildGetters(LiteralArgumentBuilder<CommandSourceStack> config) {
        LiteralArgumentBuilder<CommandSourceStack> get = LiteralArgumentBuilder.literal("get");
        ConfigCommandHelpers.intGetter(ServerConfig.MAX_CROSS_DIMENSION_BINDINGS, get);
        ConfigCommandHelpers.intGetter(ServerConfig.REMOTE_CHUNK_RADIUS, get);
        ConfigCommandHelpers.intGetter(ServerConfig.REMOTE_CHUNK_GRACE, get);
        ConfigCommandHelpers.intGetter(ServerConfig.EYE_REQUEST_TIMEOUT_SECONDS, get);
        config.then(get);
    }

    /**
     * The config directory is looked up again for each setting, not once for all of them.
     */
    private static void buildSetters(LiteralArgumentBuilder<CommandSourceStack> config) {
        LiteralArgumentBuilder<CommandSourceStack> set = LiteralArgumentBuilder.literal("set");
        ConfigCommandHelpers.intSetter(Services.PLATFORM.getConfigDirectory(), ModConfigIO.SERVER_FILENAME, ServerConfig.MAX_CROSS_DIMENSION_BINDINGS, set);
        ConfigCommandHelpers.intSetter(Services.PLATFORM.getConfigDirectory(), ModConfigIO.SERVER_FILENAME, ServerConfig.REMOTE_CHUNK_RADIUS, set);
        ConfigCommandHelpers.intSetter(Services.PLATFORM.getConfigDirectory(), ModConfigIO.SERVER_FILENAME, ServerConfig.REMOTE_CHUNK_GRACE, set);
        ConfigCommandHelpers.intSetter(Services.PLATFORM.getConfigDirectory(), ModConfigIO.SERVER_FILENAME, ServerConfig.EYE_REQUEST_TIMEOUT_SECONDS, set);
        config.then(set);
    }
}
