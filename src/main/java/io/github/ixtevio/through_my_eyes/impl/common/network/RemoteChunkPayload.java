/*
 * Wraps one server chunk, its light data and its dimension address into a custom payload with a
 * stream codec for network transfer. The of factory snapshots a live chunk on the server. The
 * encoder writes the fields in a fixed order and the decoder reads them back in exactly that
 * order, so the two lambdas must change together.
 */
package io.github.ixtevio.through_my_eyes.impl.common.network;

import io.github.ixtevio.through_my_eyes.ThroughMyEyes;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundLevelChunkPacketData;
import net.minecraft.network.protocol.game.ClientboundLightUpdatePacketData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * A single chunk streamed to viewers. Carries the same data as vanilla's
 * {@link net.minecraft.network.protocol.game.ClientboundLevelChunkPacketData}
 * and {@link net.minecraft.network.protocol.game.ClientboundLightUpdatePacketData},
 * written field by field so the receiving side can rebuild them.
 *
 * <p>Fields:
 * <ul>
 *   <li>{@code ownerSlot} — eye slot the chunk belongs to.</li>
 *   <li>{@code dimension}/{@code dimensionType}/{@code x}/{@code z} — target chunk address.</li>
 *   <li>{@code chunkData} — vanilla chunk data.</li>
 *   <li>{@code lightData} — vanilla light data.</li>
 * </ul>
 */
public record RemoteChunkPayload(
        EyeSlot ownerSlot,
        ResourceKey<Level> dimension,
        ResourceKey<DimensionType> dimensionType,
        int x,
        int z,
        ClientboundLevelChunkPacketData chunkData,
        ClientboundLightUpdatePacketData lightData
) implements CustomPacketPayload {

    public static final Type<RemoteChunkPayload> TYPE =
            new Type<>(ThroughMyEyes.id("remote_chunk"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RemoteChunkPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, payload) -> {
                        EyeSlot.STREAM_CODEC.encode(buf, payload.ownerSlot);
                        buf.writeResourceKey(payload.dimension);
                        buf.writeResourceKey(payload.dimensionType);
                        // Coordinates go as fixed four-byte ints, not VarInts, so every chunk
                        // spends eight bytes on its address.
                        buf.writeInt(payload.x);
                        buf.writeInt(payload.z);
                        // Chunk data must stay before light data to match the decode order.
                        payload.chunkData.write(buf);
                        payload.lightData.write(buf);
                    },
                    buf -> {
                        EyeSlot ownerSlot = EyeSlot.STREAM_CODEC.decode(buf);
                        ResourceKey<Level> dimension = buf.readResourceKey(Registries.DIMENSION);
                        ResourceKey<DimensionType> dimensionType = buf.readResourceKey(Registries.DIMENSION_TYPE);
                        int x = buf.readInt();
                        int z = buf.readInt();
                        // x and z must already be read here, because both vanilla constructors
                        // take the chunk coordinates when they read their part of the buffer.
                        ClientboundLevelChunkPacketData chunkData =
                                new ClientboundLevelChunkPacketData(buf, x, z);
                        ClientboundLightUpdatePacketData lightData =
                                new ClientboundLightUpdatePacketData(buf, x, z);
                        return new RemoteChunkPayload(ownerSlot, dimension, dimensionType, x, z, chunkData, lightData);
                    }
            );

    /**
     * Snapshots the chunk's current contents and light into a payload.
     */
    public static RemoteChunkPayload of(EyeSlot ownerSlot, ServerLevel level, LevelChunk chunk) {
        // Captures blocks, heightmaps and block entities as they are at call time; later edits
        // need a fresh payload.
        ClientboundLevelChunkPacketData chunkData = new ClientboundLevelChunkPacketData(chunk);
        ClientboundLightUpdatePacketData lightData = new ClientboundLightUpdatePacketData(
                chunk.getPos(),
                level.getLightEngine(),
                null,
                null
        );
        // A level whose dimension type holder is direct, not a registry reference, has no key to
        // send, so the factory throws IllegalStateException instead of building a payload.
        ResourceKey<DimensionType> dimensionType = level.dimensionTypeRegistration()
                .unwrapKey()
                .orElseThrow(() -> new IllegalStateException(
                        "Level's DimensionType is not registry-backed: " + level.dimension().location()));
        return new RemoteChunkPayload(
                ownerSlot,
                level.dimension(),
                dimensionType,
                chunk.getPos().x,
                chunk.getPos().z,
                chunkData,
                lightData
        );
    }

    @Override
    public Type<RemoteChunkPayload> type() {
        return TYPE;
    }
}
