/*
 * Declares a single hook that resends a given level chunk to its bound eyes.
 */
package io.github.ixtevio.through_my_eyes.impl.common.eyes.chunk;

import net.minecraft.world.level.chunk.LevelChunk;

public interface EyeBindingChunkStreamAccessor {
    void tme$resendChunkToBoundEyes(LevelChunk chunk);
}
