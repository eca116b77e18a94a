// Stand-in for Sodium's chunk tracker lookup (Sodium): one tracker per client level.
package net.caffeinemc.mods.sodium.client.render.chunk.map;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.multiplayer.ClientLevel;

public class ChunkTrackerHolder {
    private static final Map<ClientLevel, ChunkTracker> TRACKERS = new WeakHashMap<>();

    public static ChunkTracker get(ClientLevel level) {
        return TRACKERS.computeIfAbsent(level, l -> new ChunkTracker());
    }
}
