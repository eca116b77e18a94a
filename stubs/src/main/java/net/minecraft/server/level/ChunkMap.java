// Stand-in for ChunkMap (Minecraft): loads the chunks that tickets want (a wanted chunk becomes
// ready on the following tick) and unloads the rest.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkMap implements ChunkHolder.PlayerProvider {
    /** Chunks kept loaded around each player. */
    public static final int PLAYER_VIEW_DISTANCE = 2;

    final ServerLevel level;
    final Map<Long, ChunkHolder> holders = new HashMap<>();
    final List<Ticket> regionTickets = new ArrayList<>();

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public LevelChunk getChunkToSend(long pos) {
        ChunkHolder holder = holders.get(pos);
        return holder == null ? null : holder.getChunkToSend();
    }

    public ChunkHolder getVisibleChunkIfPresent(long pos) {
        return holders.get(pos);
    }

    /** Loads the chunks wanted since the last tick, queues newly wanted ones, drops unwanted ones. */
    void processTickets() {
        Set<Long> wanted = new HashSet<>();
        for (Player player : level.players()) {
            ChunkTrackingView.of(player.chunkPosition(), PLAYER_VIEW_DISTANCE).forEach(pos -> wanted.add(pos.toLong()));
        }
        for (Ticket ticket : regionTickets) {
            ChunkTrackingView.of(ticket.center(), ticket.radius()).forEach(pos -> wanted.add(pos.toLong()));
        }
        holders.keySet().retainAll(wanted);
        List<LevelChunk> ready = new ArrayList<>();
        for (long pos : wanted) {
            ChunkHolder holder = holders.get(pos);
            if (holder == null) {
                holders.put(pos, new ChunkHolder(new ChunkPos(pos), this));
            } else if (holder.chunk == null) {
                holder.chunk = LevelChunk.generate(level, holder.getPos());
                level.getLightEngine().lightChunk(holder.chunk);
                ready.add(holder.chunk);
            }
        }
        for (LevelChunk chunk : ready) onChunkReadyToSend(chunk);
    }

    /** Vanilla queues the chunk for the players that see it; the stand-in has no vanilla chunk sending. */
    private void onChunkReadyToSend(LevelChunk chunk) {
    }

    /** Vanilla moves player chunk tracking and entity tracking here; the stand-in has neither. */
    public void tick() {
    }

    record Ticket(TicketType<?> type, ChunkPos center, int radius, Object value) {
    }
}
