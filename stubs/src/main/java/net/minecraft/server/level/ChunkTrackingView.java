// Stand-in for ChunkTrackingView (Minecraft): the square of chunks around a center.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.world.level.ChunkPos;

public record ChunkTrackingView(ChunkPos center, int viewDistance) {
    public static ChunkTrackingView of(ChunkPos center, int viewDistance) {
        return new ChunkTrackingView(center, viewDistance);
    }

    /**
     * A square test; Minecraft's view is rounded, so far corner chunks are excluded.
     */
    public boolean contains(int x, int z) {
        return Math.abs(x - center.x) <= viewDistance && Math.abs(z - center.z) <= viewDistance;
    }

    public void forEach(Consumer<ChunkPos> action) {
        for (int x = center.x - viewDistance; x <= center.x + viewDistance; x++) {
            for (int z = center.z - viewDistance; z <= center.z + viewDistance; z++) {
                action.accept(new ChunkPos(x, z));
            }
        }
    }
}
