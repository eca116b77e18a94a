/*
 * Common entry point: init loads the mod config from the platform's config directory, and id
 * builds resource locations in the mod's namespace. s2c is the server-to-client sender; a
 * loader-specific entry class installs it.
 */
package io.github.ixtevio.through_my_eyes;

import io.github.ixtevio.through_my_eyes.impl.ModConfigIO;
import io.github.ixtevio.through_my_eyes.platform.Services;

import java.util.function.BiConsumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class ThroughMyEyes {

    /**
     * Null until the NeoForge entry's networking setup assigns it.
     */
    public static BiConsumer<ServerPlayer, CustomPacketPayload> s2c;

    public static void init() {
        // CLIENT/COMMON
        ModConfigIO.load(Services.PLATFORM.getConfigDirectory());
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(Constants.MOD_ID, path);
    }
}
