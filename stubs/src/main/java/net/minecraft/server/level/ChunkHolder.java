// Stand-in for ChunkHolder (Minecraft): one chunk position's load state and pending block changes.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkHolder {
    private final ChunkPos pos;
    private boolean hasChangedSections;
    private final ChunkHolder.PlayerProvider playerProvider;
    LevelChunk chunk;

    public ChunkHolder(ChunkPos pos, ChunkHolder.PlayerProvider playerProvider) {
        this.pos = pos;
        this.playerProvider = playerProvider;
    }

    public ChunkPos getPos() {
        return pos;
    }

    /** The loaded chunk, or null while it is not ready. */
    public LevelChunk getChunkToSend() {
        return chunk;
    }

    public void blockChanged() {
        hasChangedSections = true;
    }

    public boolean hasChangedSections() {
        return hasChangedSections;
    }

    /** Vanilla sends the changed sections to the players that see the chunk; the stand-in has no such players. */
    public void broadcastChanges(LevelChunk chunk) {
        hasChangedSections = false;
    }

    public interface PlayerProvider {
    }
}
