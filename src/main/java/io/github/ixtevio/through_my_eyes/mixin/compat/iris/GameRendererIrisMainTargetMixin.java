package io.github.ixtevio.through_my_eyes.mixin.compat.iris;

import com.mojang.blaze3d.pipeline.RenderTarget;

import io.github.ixtevio.through_my_eyes.impl.client.eyes.ClientEyeSwapRegistry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While an eye's viewport is active, reports the main render target's size as
 * that viewport's size for the duration of {@code renderLevel}, then restores
 * the real size on return.
 */
@Mixin(GameRenderer.class)
public abstract class GameRendererIrisMainTargetMixin {

  @Shadow
  @Final
  private Minecraft minecraft;
  // main target width, saved for the duration of renderLevel so it can be restored
  @Unique
  private int tme$savedWidth;
  // main target height, saved for the duration of renderLevel so it can be restored
  @Unique
  private int tme$savedHeight;
  /**
   * Set only when the HEAD hook changed the size, so the RETURN hook leaves the target untouched
   * on frames without an active viewport.
   */
  @Unique
  private boolean tme$sizeSpoofed = false;

  /**
   * Temporarily replaces the main target's reported size with the active
   * viewport's width and height ({@code viewport[2]} and {@code viewport[3]}).
   */
  @Inject(method = "renderLevel", at = @At("HEAD"))
  private void tme$spoofMainTargetSizeForActiveEye(DeltaTracker deltaTracker, CallbackInfo ci) {
    // A null viewport means no eye is being rendered, so renderLevel sees the real size.
    int[] viewport = ClientEyeSwapRegistry.INSTANCE.activeViewport;
    if (viewport == null) {
      return;
    }
    RenderTarget main = this.minecraft.getMainRenderTarget();
    // The real size is saved before it is overwritten, since restoring needs the values from
    // before the swap.
    this.tme$savedWidth = main.width;
    this.tme$savedHeight = main.height;
    this.tme$sizeSpoofed = true;
    main.width = viewport[2];
    main.height = viewport[3];
  }

  @Inject(method = "renderLevel", at = @At("RETURN"))
  private void tme$restoreMainTargetSize(DeltaTracker deltaTracker, CallbackInfo ci) {
    if (!this.tme$sizeSpoofed) {
      return;
    }
    // Cleared before restoring so a following renderLevel without a viewport doesn't reapply stale
    // saved sizes.
    this.tme$sizeSpoofed = false;
    RenderTarget main = this.minecraft.getMainRenderTarget();
    main.width = this.tme$savedWidth;
    main.height = this.tme$savedHeight;
  }
}
