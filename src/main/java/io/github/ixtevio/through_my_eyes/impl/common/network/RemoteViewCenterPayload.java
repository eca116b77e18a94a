/*
 * Defines the network message that names the dimension, dimension type and horizontal center of an
 * eye slot's remote view. Its codec writes the owning slot, then two resource keys, then two
 * fixed-size ints, and reads them back in that same order.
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
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Carries the dimension, dimension type and horizontal center of a slot's view.
 */
public record RemoteViewCenterPayload(EyeSlot ownerSlot, ResourceKey<Level> dimension,
                                      ResourceKey<DimensionType> dimensionType, int x, int z) implements CustomPacketPayload {

    public static final Type<RemoteViewCenterPayload> TYPE =
            new Type<>(ThroughMyEyes.id("remote_view_center"));

    /**
     * Field order here is the wire format; the reader must consume the slot, dimension key,
     * dimension type key, x and z exactly as they were written.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteViewCenterPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buffer, payload) -> {
                        EyeSlot.STREAM_CODEC.encode(buffer, payload.ownerSlot());
                        buffer.writeResourceKey(payload.dimension());
                        // The dimension type key is read back against the dimension type registry,
                        // separate from the level key that precedes it.
                        buffer.writeResourceKey(payload.dimensionType());
                        // Plain ints take a fixed four bytes each, so a negative center such as x
                        // = -12 costs no more than a positive one.
                        buffer.writeInt(payload.x());
                        buffer.writeInt(payload.z());
                    },
                    buffer -> new RemoteViewCenterPayload(
                            EyeSlot.STREAM_CODEC.decode(buffer),
                            buffer.readResourceKey(Registries.DIMENSION),
                            buffer.readResourceKey(Registries.DIMENSION_TYPE),
                            buffer.readInt(),
                            buffer.readInt()
                    )
            );

    @Override
    public Type<RemoteViewCenterPayload> type() {
        return TYPE;
    }
}
