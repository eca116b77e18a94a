/*
 * Defines the network message that describes one entity seen through an eye slot's remote view,
 * and the codec that turns it into bytes and back. The factory `of` reads a live entity and its
 * level into the record, and the codec's writer and reader handle the fields in one fixed order.
 * The record is immutable, so after `of` builds it nothing else changes it.
 */
package io.github.ixtevio.through_my_eyes.impl.common.network;

import io.github.ixtevio.through_my_eyes.ThroughMyEyes;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Describes an entity seen through a slot's remote view: its dimension,
 * id, UUID, type, position and rotations.
 */
public record RemoteEntitySpawnPayload(EyeSlot ownerSlot, ResourceKey<Level> dimension,
                                       int entityId, UUID entityUuid, EntityType<?> entityType,
                                       double x, double y, double z,
                                       float yRot, float xRot, float bodyYRot) implements CustomPacketPayload {

    /**
     * Identifier under which this payload kind is registered and matched when it arrives.
     */
    public static final Type<RemoteEntitySpawnPayload> TYPE =
            new Type<>(ThroughMyEyes.id("remote_entity_spawn"));

    /**
     * Encoder and decoder must visit the fields in exactly the same order, because the buffer
     * carries no field names; swapping or adding one on only one side shifts every later read.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteEntitySpawnPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, payload) -> {
                        // The owning slot goes first, in whatever form the slot's own codec
                        // defines, so the reader knows which view the entity belongs to.
                        EyeSlot.STREAM_CODEC.encode(buffer, payload.ownerSlot());
                        // Only the key's location is written; the reader supplies the dimension
                        // registry when it rebuilds the key.
                        buffer.writeResourceKey(payload.dimension());
                        // Written as a variable-length int, so small ids take fewer bytes than the
                        // fixed four.
                        buffer.writeVarInt(payload.entityId());
                        buffer.writeUUID(payload.entityUuid());
                        // The entity type is written as its entry in the entity type registry,
                        // which depends on that registry being reachable through this buffer.
                        ByteBufCodecs.registry(Registries.ENTITY_TYPE).encode(buffer, payload.entityType());
                        // Coordinates are full doubles, so the receiver gets the exact position
                        // rather than a rounded one.
                        buffer.writeDouble(payload.x());
                        buffer.writeDouble(payload.y());
                        buffer.writeDouble(payload.z());
                        buffer.writeFloat(payload.yRot());
                        buffer.writeFloat(payload.xRot());
                        buffer.writeFloat(payload.bodyYRot());
                    },
                    buffer -> new RemoteEntitySpawnPayload(
                            EyeSlot.STREAM_CODEC.decode(buffer),
                            buffer.readResourceKey(Registries.DIMENSION),
                            buffer.readVarInt(),
                            buffer.readUUID(),
                            ByteBufCodecs.registry(Registries.ENTITY_TYPE).decode(buffer),
                            buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                            buffer.readFloat(), buffer.readFloat(), buffer.readFloat()
                    )
            );

    public static RemoteEntitySpawnPayload of(EyeSlot ownerSlot, Level level, Entity entity) {
        // Only living entities keep a body yaw separate from the head; for any other entity the
        // plain yaw is reused, so the payload always carries three angles.
        float bodyYRot = entity instanceof LivingEntity living ? living.yBodyRot : entity.getYRot();
        return new RemoteEntitySpawnPayload(
                ownerSlot,
                level.dimension(),
                entity.getId(),
                entity.getUUID(),
                entity.getType(),
                entity.getX(), entity.getY(), entity.getZ(),
                entity.getYRot(), entity.getXRot(), bodyYRot
        );
    }

    @Override
    public Type<RemoteEntitySpawnPayload> type() {
        return TYPE;
    }
}
