// Stand-in for PayloadRegistrar (NeoForge): records each payload type with its codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Every registered play-to-client payload, by type id. */
    public static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();

    /**
     * The version is only printed here, while NeoForge also checks it against the other side's
     * when connecting.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type.id(), new Registration<>(codec, handler));
        System.out.println("[host] payload " + type.id() + " registered (play to client, version " + version + ")");
        return this;
    }

    public record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
