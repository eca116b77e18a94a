package io.github.ixtevio.through_my_eyes.mixin.compat.sodium;

import io.github.ixtevio.through_my_eyes.Constants;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;
import io.github.ixtevio.through_my_eyes.impl.client.eyes.ClientEyeSwapRegistry;
import io.github.ixtevio.through_my_eyes.impl.client.eyes.remote.RemoteLevelManager;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While an eye swap is active, makes Sodium's {@code SodiumWorldRenderer.instanceNullable()}
 * return the {@code SodiumWorldRenderer} of the active eye's remote
 * {@code LevelRenderer}, looked up via reflection. If the remote renderer or
 * its world renderer can't be resolved, the original lookup runs unchanged.
 */
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer", remap = false)
public abstract class SodiumWorldRendererVisibilityMixin {

  /**
   * Cancellable at HEAD: setting a return value skips Sodium's own lookup. Leaving it unset keeps
   * the original behaviour.
   */
  @Inject(method = "instanceNullable", at = @At("HEAD"), cancellable = true)
  private static void tme$resolveActiveEyeRenderer(CallbackInfoReturnable<Object> cir) {
    EyeSlot activeEye = ClientEyeSwapRegistry.INSTANCE.activeEye;
    if (activeEye == null) {
      return;
    }
    // With no remote renderer for this eye, the global Sodium instance is returned as usual.
    LevelRenderer remote = RemoteLevelManager.getLevelRenderer(activeEye);
    if (remote == null) {
      return;
    }
    try {
      // Resolved by name on the runtime class on every call. A missing method surfaces as
      // NoSuchMethodException in the catch below.
      Object worldRenderer = remote.getClass().getMethod("sodium$getWorldRenderer").invoke(remote);
      // A null result leaves the return value unset, so Sodium's own lookup still runs.
      if (worldRenderer != null) {
        cir.setReturnValue(worldRenderer);
      }
    } catch (ReflectiveOperationException e) {
      // Logged and not rethrown, so rendering continues with the original instance. This can
      // repeat each call while the eye is active.
      Constants.LOG.warn("[sodium-compat] couldn't resolve the remote eye's SodiumWorldRenderer via reflection", e);
    }
  }
}
