/*
 * Defines the network message that carries a whole list of eye bindings at once, with a codec
 * built from the binding codec.
 */
package io.github.ixtevio.through_my_eyes.impl.common.network;

import io.github.ixtevio.through_my_eyes.ThroughMyEyes;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeBinding;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Sync of the current set of bindings.
 *
 * @param bindings the bindings
 */
public record SyncBindingsPayload(List<EyeBinding> bindings) implements CustomPacketPayload {

    public static final Type<SyncBindingsPayload> TYPE =
            new Type<>(ThroughMyEyes.id("sync_bindings"));

    /**
     * The collection codec writes the list size followed by each binding, and reading rebuilds the
     * bindings into a new ArrayList; an empty list travels as a size of zero and decodes to an
     * empty list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncBindingsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.collection(ArrayList::new, EyeBinding.STREAM_CODEC),
                    SyncBindingsPayload::bindings,
                    SyncBindingsPayload::new
            );

    @Override
    public Type<SyncBindingsPayload> type() {
        return TYPE;
    }
}
