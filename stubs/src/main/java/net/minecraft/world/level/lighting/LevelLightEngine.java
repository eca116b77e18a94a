// Stand-in for LevelLightEngine (Minecraft): light data per section. On the server it is computed
// plainly (sky light 15 above a column's top block, 0 at or below it; no block light); on the
// client it holds what was queued from packets.
package net.minecraft.world.level.lighting;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.world.level.chunk.LevelChunk;

public class LevelLightEngine {
    private final int minSection;
    private final int sectionCount;
    private final boolean hasSkyLight;
    private final Map<LightLayer, Map<SectionPos, DataLayer>> layers = new EnumMap<>(LightLayer.class);
    private final Set<ChunkPos> enabled = new HashSet<>();

    public LevelLightEngine(int minSection, int sectionCount, boolean hasSkyLight) {
        this.minSection = minSection;
        this.sectionCount = sectionCount;
        this.hasSkyLight = hasSkyLight;
        for (LightLayer layer : LightLayer.values()) layers.put(layer, new HashMap<>());
    }

    /** Light sections reach one section below and one above the level's blocks. */
    public int getLightSectionCount() {
        return sectionCount + 2;
    }

    public int getMinLightSection() {
        return minSection - 1;
    }

    public DataLayer getDataLayerData(LightLayer layer, SectionPos pos) {
        return layers.get(layer).get(pos);
    }

    public void queueSectionData(LightLayer layer, SectionPos pos, DataLayer data) {
        layers.get(layer).put(pos, data);
    }

    public void setLightEnabled(ChunkPos pos, boolean enable) {
        if (enable) enabled.add(pos); else enabled.remove(pos);
    }

    public int getLitChunkCount() {
        return enabled.size();
    }

    /** Server side: computes the chunk's sky light from its blocks. */
    public void lightChunk(LevelChunk chunk) {
        if (!hasSkyLight) return;
        ChunkPos pos = chunk.getPos();
        int[] top = new int[256];
        for (int i = 0; i < 256; i++) top[i] = chunk.getTopY(i & 15, i >> 4);
        for (int s = getMinLightSection(); s < getMinLightSection() + getLightSectionCount(); s++) {
            DataLayer data = new DataLayer();
            for (int y = 0; y < 16; y++) {
                for (int i = 0; i < 256; i++) {
                    if (s * 16 + y > top[i]) data.set(i & 15, y, i >> 4, 15);
                }
            }
            queueSectionData(LightLayer.SKY, SectionPos.of(pos.x, s, pos.z), data);
        }
        setLightEnabled(pos, true);
    }
}
