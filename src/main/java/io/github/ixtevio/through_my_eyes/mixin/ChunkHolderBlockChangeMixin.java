/*
 * Runs at the start of a chunk holder's change broadcast and, when any section changed, hands the
 * chunk to the player provider's eye-binding accessor. That accessor resends the chunk to every
 * eye-binding owner whose remote view already holds it.
 */
package io.github.ixtevio.through_my_eyes.mixin;

import io.github.ixtevio.through_my_eyes.impl.common.eyes.chunk.EyeBindingChunkStreamAccessor;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ChunkHolder.class)
public abstract class ChunkHolderBlockChangeMixin {

    @Shadow
    private boolean hasChangedSections;

    @Shadow
    @Final
    private ChunkHolder.PlayerProvider playerProvider;

    @Inject(method = "broadcastChanges", at = @At("HEAD"))
    private void tme$resendChangedChunkToBoundEyes(LevelChunk chunk, CallbackInfo ci) {
        // Injecting at the head reads the flag as it stood before the broadcast ran. Nothing is
        // resent when no section changed or the provider does not implement the accessor, as the
        // mixed-in chunk map does.
        if (this.hasChangedSections && this.playerProvider instanceof EyeBindingChunkStreamAccessor eyeAccessor) {
            eyeAccessor.tme$resendChunkToBoundEyes(chunk);
        }
    }
}
