// Stand-in for ServerLevel (Minecraft): a server dimension with its chunks, light and entities.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final LevelLightEngine lightEngine;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Holder<DimensionType> dimensionType) {
        super(dimension, dimensionType, false);
        this.server = server;
        this.lightEngine = new LevelLightEngine(dimensionType.value().minY() >> 4, dimensionType.value().height() >> 4, dimensionType.value().hasSkyLight());
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    /**
     * Advances day time on every call, with no time budget or daylight game rule as in Minecraft.
     */
    public void tick() {
        dayTime++;
        chunkSource.tick();
    }

    /**
     * Always true here; Minecraft gives false when adding fails, such as for a UUID already
     * present.
     */
    public boolean addFreshEntity(Entity entity) {
        addEntityToWorld(entity);
        return true;
    }

    /** Changes a loaded block, relights its chunk and marks it changed; false if the chunk isn't loaded. */
    public boolean setBlock(BlockPos pos, String blockId) {
        LevelChunk chunk = chunkSource.chunkMap.getChunkToSend(new ChunkPos(pos).toLong());
        if (chunk == null || pos.getY() < getMinBuildHeight() || pos.getY() >= getMinBuildHeight() + dimensionType().height()) return false;
        chunk.setBlockId(pos.getX(), pos.getY(), pos.getZ(), blockId);
        lightEngine.lightChunk(chunk);
        chunkSource.blockChanged(pos);
        return true;
    }
}
