// Stand-in for ChunkStatus (Minecraft): the stand-in game only has fully loaded chunks.
package net.minecraft.world.level.chunk.status;

public enum ChunkStatus {
    FULL
}
