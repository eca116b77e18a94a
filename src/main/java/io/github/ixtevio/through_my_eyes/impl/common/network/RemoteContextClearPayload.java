/*
 * Pairs an eye slot with a dimension key to tell a viewer to discard its remote state for that
 * pair, using a stream codec with two fields.
 */
package io.github.ixtevio.through_my_eyes.impl.common.network;

import io.github.ixtevio.through_my_eyes.ThroughMyEyes;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Tells the viewer to wipe any remote context it holds for the given eye slot and dimension.
 */
public record RemoteContextClearPayload(
        EyeSlot ownerSlot,
        ResourceKey<Level> dimension
) implements CustomPacketPayload {

    public static final Type<RemoteContextClearPayload> TYPE =
            new Type<>(ThroughMyEyes.id("remote_context_clear"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteContextClearPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        EyeSlot.STREAM_CODEC.encode(buf, payload.ownerSlot);
                        // Only the key's location is written; the decoder rebuilds it under the
                        // dimension registry given at read time.
                        buf.writeResourceKey(payload.dimension);
                    },
                    buf -> new RemoteContextClearPayload(
                            EyeSlot.STREAM_CODEC.decode(buf),
                            buf.readResourceKey(Registries.DIMENSION)
                    )
            );

    @Override
    public Type<RemoteContextClearPayload> type() {
        return TYPE;
    }
}
