/*
 * Names an entity to take off a viewer's remote level by slot, dimension and entity id, with a
 * stream codec that writes and reads those three fields in order.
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
 * Removes a previously spawned remote entity from the remote level.
 */
public record RemoteEntityRemovePayload(
        EyeSlot ownerSlot,
        ResourceKey<Level> dimension,
        int entityId
) implements CustomPacketPayload {

    public static final Type<RemoteEntityRemovePayload> TYPE =
            new Type<>(ThroughMyEyes.id("remote_entity_remove"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteEntityRemovePayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        EyeSlot.STREAM_CODEC.encode(buf, payload.ownerSlot);
                        buf.writeResourceKey(payload.dimension);
                        // VarInt, as in the move payload: an id below 128 takes one byte, and
                        // larger ids take more, up to five bytes for any int.
                        buf.writeVarInt(payload.entityId);
                    },
                    buf -> new RemoteEntityRemovePayload(
                            EyeSlot.STREAM_CODEC.decode(buf),
                            buf.readResourceKey(Registries.DIMENSION),
                            buf.readVarInt()
                    )
            );

    @Override
    public Type<RemoteEntityRemovePayload> type() {
        return TYPE;
    }
}
