// Stand-in for ClientLevel (Minecraft): a level as the client holds it.
package net.minecraft.client.multiplayer;

import java.util.function.Supplier;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientLevel extends Level {
    private final ClientChunkCache chunkSource;
    private final LevelRenderer levelRenderer;
    private final ClientLevelData levelData;

    /**
     * Connection, simulation distance, profiler, debug flag and biome zoom seed are all ignored in
     * this stub, while Minecraft's client level keeps and uses them.
     */
    public ClientLevel(ClientPacketListener connection, ClientLevelData levelData, ResourceKey<Level> dimension, Holder<DimensionType> dimensionType,
                       int viewDistance, int serverSimulationDistance, Supplier<ProfilerFiller> profiler, LevelRenderer levelRenderer, boolean isDebug, long biomeZoomSeed) {
        super(dimension, dimensionType, true);
        this.levelData = levelData;
        this.levelRenderer = levelRenderer;
        this.chunkSource = new ClientChunkCache(this, viewDistance);
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public LevelLightEngine getLightEngine() {
        return chunkSource.getLightEngine();
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void addEntity(Entity entity) {
        addEntityToWorld(entity);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = getEntity(id);
        if (entity != null) {
            entity.remove(reason);
            removeEntityFromWorld(entity);
        }
    }

    public int getEntityCount() {
        return entities.size();
    }

    /** The stand-in renderer draws every section on each pass, so nothing is kept dirty. */
    public void setSectionDirtyWithNeighbors(int x, int y, int z) {
    }

    public static class ClientLevelData {
        private BlockPos spawnPos;
        private float spawnAngle;

        /**
         * All three arguments are dropped in this stub, where Minecraft keeps the difficulty,
         * hardcore flag and flat-world flag.
         */
        public ClientLevelData(Difficulty difficulty, boolean hardcore, boolean isFlat) {
        }

        public void setSpawn(BlockPos spawnPos, float spawnAngle) {
            this.spawnPos = spawnPos;
            this.spawnAngle = spawnAngle;
        }
    }
}
