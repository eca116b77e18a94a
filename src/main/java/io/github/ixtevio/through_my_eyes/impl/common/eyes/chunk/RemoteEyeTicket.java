package io.github.ixtevio.through_my_eyes.impl.common.eyes.chunk;

import java.util.Comparator;

import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;

/**
 * Chunk ticket type for chunks watched through a remote eye.
 */
public final class RemoteEyeTicket {
    /**
     * Tickets of one type and level are ordered by packed chunk position, so tickets for different
     * chunks are never treated as equal.
     */
    public static final TicketType<ChunkPos> REMOTE_EYE = TicketType.create(
            "through_my_eyes:remote_eye",
            Comparator.comparingLong(ChunkPos::toLong)
    );
}
