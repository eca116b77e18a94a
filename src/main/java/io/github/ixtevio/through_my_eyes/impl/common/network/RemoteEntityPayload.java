/*
 * Describes a player to spawn on a viewer's remote level: slot and level address, entity id,
 * player UUID, pose and the source level's day time. The codec writes twelve fields in component
 * order, and the decoder reads them back in that order through left-to-right argument evaluation.
 * The record, the encoder and the decoder must therefore stay aligned.
 */
package io.github.ixtevio.through_my_eyes.impl.common.network;

import io.github.ixtevio.through_my_eyes.ThroughMyEyes;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Describes a player entity to show on the viewer's remote level, with its position,
 * rotation and the level's {@code dayTime}.
 */
public record RemoteEntityPayload(
        EyeSlot ownerSlot,
        ResourceKey<Level> dimension,
        ResourceKey<DimensionType> dimensionType,
        int entityId,
        UUID playerId,
        double x, double y, double z,
        float yRot, float xRot, float bodyYRot,
        long dayTime
) implements CustomPacketPayload {

    public static final Type<RemoteEntityPayload> TYPE =
            new Type<>(ThroughMyEyes.id("remote_entity"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteEntityPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        EyeSlot.STREAM_CODEC.encode(buf, payload.ownerSlot);
                        buf.writeResourceKey(payload.dimension);
                        // The dimension type travels with the level key, as in RemoteChunkPayload,
                        // so both are known when the payload is received.
                        buf.writeResourceKey(payload.dimensionType);
                        // Written as a fixed four-byte int, while the move and remove payloads
                        // send the entity id as a VarInt.
                        buf.writeInt(payload.entityId);
                        // The UUID takes sixteen bytes, written as two longs.
                        buf.writeUUID(payload.playerId);
                        buf.writeDouble(payload.x);
                        buf.writeDouble(payload.y);
                        buf.writeDouble(payload.z);
                        buf.writeFloat(payload.yRot);
                        buf.writeFloat(payload.xRot);
                        buf.writeFloat(payload.bodyYRot);
                        // Day time is an eight-byte long, written last and read last.
                        buf.writeLong(payload.dayTime);
                    },
                    buf -> new RemoteEntityPayload(
                            EyeSlot.STREAM_CODEC.decode(buf),
                            buf.readResourceKey(Registries.DIMENSION),
                            buf.readResourceKey(Registries.DIMENSION_TYPE),
                            buf.readInt(),
                            buf.readUUID(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.readFloat(), buf.readFloat(), buf.readFloat(),
                            buf.readLong()
                    )
            );

    @Override
    public Type<RemoteEntityPayload> type() {
        return TYPE;
    }
}
