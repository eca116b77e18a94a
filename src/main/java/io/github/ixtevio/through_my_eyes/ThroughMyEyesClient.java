/*
 * Client-side counterpart holding the client-to-server sender, which stays null until the NeoForge
 * client entry assigns it.
 */
package io.github.ixtevio.through_my_eyes;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ThroughMyEyesClient {

    public static Consumer<CustomPacketPayload> c2s;

    public static void init() {
        // CLIENT ONLY
    }

}
