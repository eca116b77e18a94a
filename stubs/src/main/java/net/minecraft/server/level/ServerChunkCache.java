// Stand-in for ServerChunkCache (Minecraft): a level's chunk tickets and its per-tick chunk work.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    ServerChunkCache(ServerLevel level) {
        this.chunkMap = new ChunkMap(level);
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        chunkMap.regionTickets.add(new ChunkMap.Ticket(type, pos, distance, value));
    }

    public <T> void removeRegionTicket(TicketType<T> type, ChunkPos pos, int distance, T value) {
        chunkMap.regionTickets.remove(new ChunkMap.Ticket(type, pos, distance, value));
    }

    public void blockChanged(BlockPos pos) {
        ChunkHolder holder = chunkMap.getVisibleChunkIfPresent(new ChunkPos(pos).toLong());
        if (holder != null) holder.blockChanged();
    }

    /** Loads chunks, ticks the chunk map, then sends each changed chunk's changes. */
    public void tick() {
        chunkMap.processTickets();
        chunkMap.tick();
        for (ChunkHolder holder : chunkMap.holders.values()) {
            if (holder.hasChangedSections() && holder.chunk != null) holder.broadcastChanges(holder.chunk);
        }
    }
}
