// Stand-in for Sodium's chunk tracker (Sodium): records which chunks have their light data.
package net.caffeinemc.mods.sodium.client.render.chunk.map;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;

public class ChunkTracker {
    private static final int FLAG_HAS_LIGHT_DATA = 2;
    private final Set<Long> lightReady = new HashSet<>();

    public void onChunkStatusAdded(int x, int z, int flags) {
        if ((flags & FLAG_HAS_LIGHT_DATA) != 0) {
            lightReady.add(ChunkPos.asLong(x, z));
        }
    }

    public int lightReadyCount() {
        return lightReady.size();
    }
}
