// Stand-in for PacketDistributor (NeoForge): encodes each payload with its registered codec; the local
// client's copy is decoded again and handed to its handler, as the network would.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /** The player that the local client plays as; null on a dedicated server. */
    public static UUID localPlayer;

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        for (CustomPacketPayload p : payloads) send(player, p);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        System.out.println("[payload -> server] " + payload.type().id() + " (no server-bound payload is registered)");
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(ServerPlayer player, T payload) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.TO_CLIENT.get(payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.getServer().registryAccess());
        registration.codec().encode(buf, payload);
        System.out.println("[payload -> " + player.getScoreboardName() + "] " + payload.type().id() + " " + buf.readableBytes() + " bytes");
        if (player.getUUID().equals(localPlayer)) {
            T received = registration.codec().decode(buf);
            registration.handler().handle(received, () -> Minecraft.getInstance().player);
        }
    }
}
