/*
 * Carries the address of one chunk that was sent earlier (slot, dimension and coordinates) so a
 * viewer can drop it. The stream codec writes and reads these four fields in declaration order.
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
 * Tells viewers to drop a previously streamed chunk from their remote level.
 */
public record RemoteChunkUnloadPayload(
        EyeSlot ownerSlot,
        ResourceKey<Level> dimension,
        int x,
        int z
) implements CustomPacketPayload {

    public static final Type<RemoteChunkUnloadPayload> TYPE =
            new Type<>(ThroughMyEyes.id("remote_chunk_unload"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteChunkUnloadPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        EyeSlot.STREAM_CODEC.encode(buf, payload.ownerSlot);
                        buf.writeResourceKey(payload.dimension);
                        // x and z are fixed four-byte ints, the same way RemoteChunkPayload writes
                        // its coordinates.
                        buf.writeInt(payload.x);
                        buf.writeInt(payload.z);
                    },
                    buf -> new RemoteChunkUnloadPayload(
                            EyeSlot.STREAM_CODEC.decode(buf),
                            buf.readResourceKey(Registries.DIMENSION),
                            buf.readInt(),
                            buf.readInt()
                    )
            );

    @Override
    public Type<RemoteChunkUnloadPayload> type() {
        return TYPE;
    }
}
