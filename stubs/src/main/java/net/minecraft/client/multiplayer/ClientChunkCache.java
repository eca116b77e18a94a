// Stand-in for ClientChunkCache (Minecraft): the chunks a client level holds, rebuilt from packet data.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundLevelChunkPacketData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientChunkCache {
    private final ClientLevel level;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final LevelLightEngine lightEngine;
    private ChunkPos viewCenter = new ChunkPos(0, 0);

    public ClientChunkCache(ClientLevel level, int viewDistance) {
        this.level = level;
        this.lightEngine = new LevelLightEngine(level.getMinBuildHeight() >> 4, level.dimensionType().height() >> 4, level.dimensionType().hasSkyLight());
    }

    /**
     * Status and load are ignored here, and a chunk not held gives null, where Minecraft's cache
     * gives its empty chunk when load is true.
     */
    public LevelChunk getChunk(int x, int z, ChunkStatus status, boolean load) {
        return chunks.get(ChunkPos.asLong(x, z));
    }

    public LevelChunk replaceWithPacketData(int x, int z, FriendlyByteBuf buf, CompoundTag heightmaps, Consumer<ClientboundLevelChunkPacketData.BlockEntityTagOutput> blockEntities) {
        LevelChunk chunk = new LevelChunk(level, new ChunkPos(x, z));
        chunk.replaceWithPacketData(buf, heightmaps, blockEntities);
        chunks.put(ChunkPos.asLong(x, z), chunk);
        return chunk;
    }

    public void drop(ChunkPos pos) {
        chunks.remove(pos.toLong());
        lightEngine.setLightEnabled(pos, false);
    }

    public void updateViewCenter(int x, int z) {
        viewCenter = new ChunkPos(x, z);
    }

    public ChunkPos getViewCenter() {
        return viewCenter;
    }

    public int getLoadedChunksCount() {
        return chunks.size();
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }
}
