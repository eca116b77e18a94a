/*
 * Sends a new position, head rotation and body rotation for an entity already placed on the
 * viewer's remote level, identified by slot, dimension and entity id.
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
 * Position and rotation update for an entity already spawned on the remote level.
 */
public record RemoteEntityMovePayload(
        EyeSlot ownerSlot,
        ResourceKey<Level> dimension,
        int entityId,
        double x, double y, double z,
        float yRot, float xRot, float bodyYRot
) implements CustomPacketPayload {

    public static final Type<RemoteEntityMovePayload> TYPE =
            new Type<>(ThroughMyEyes.id("remote_entity_move"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteEntityMovePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        EyeSlot.STREAM_CODEC.encode(buf, payload.ownerSlot);
                        buf.writeResourceKey(payload.dimension);
                        // The entity id is a VarInt here: one byte for ids below 128 and two for
                        // an id of 300. RemoteEntityPayload writes the same id as a fixed
                        // four-byte int, but both carry the same int value.
                        buf.writeVarInt(payload.entityId);
                        // Coordinates keep full double precision at eight bytes each, and the
                        // three angles, in degrees, take four bytes each.
                        buf.writeDouble(payload.x);
                        buf.writeDouble(payload.y);
                        buf.writeDouble(payload.z);
                        buf.writeFloat(payload.yRot);
                        buf.writeFloat(payload.xRot);
                        buf.writeFloat(payload.bodyYRot);
                    },
                    buf -> new RemoteEntityMovePayload(
                            EyeSlot.STREAM_CODEC.decode(buf),
                            buf.readResourceKey(Registries.DIMENSION),
                            buf.readVarInt(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.readFloat(), buf.readFloat(), buf.readFloat()
                    )
            );

    @Override
    public Type<RemoteEntityMovePayload> type() {
        return TYPE;
    }
}
