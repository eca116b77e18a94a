package io.github.ixtevio.through_my_eyes.mixin.compat.iris;

import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;
import io.github.ixtevio.through_my_eyes.impl.client.eyes.ClientEyeSwapRegistry;

import java.util.function.Supplier;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps one cached previous-frame matrix per eye instead of one shared slot in
 * Iris's {@code MatrixUniforms$Previous} wrapper, using the eye tracked by
 * {@link ClientEyeSwapRegistry}. When no eye is active the original
 * {@code get} runs unchanged.
 */
@Mixin(targets = "net.irisshaders.iris.uniforms.MatrixUniforms$Previous", remap = false)
public abstract class IrisPreviousMatrixMixin {

  @Shadow
  @Final
  private Supplier<Matrix4fc> parent;
  /**
   * One slot per eye. A new Matrix4f is the identity, so each eye's first call returns identity.
   */
  @Unique
  private Matrix4f tme$previousLeft = new Matrix4f();
  @Unique
  private Matrix4f tme$previousRight = new Matrix4f();

  @Inject(method = "get", at = @At("HEAD"), cancellable = true, remap = false)
  private void tme$perEyeGet(CallbackInfoReturnable<Matrix4fc> cir) {
    EyeSlot eye = ClientEyeSwapRegistry.INSTANCE.activeEye;
    if (eye == null) {
      return;
    }
    // Stores a snapshot, not the parent's object, so the cached value stays the one seen on this
    // call.
    Matrix4f copy = new Matrix4f(this.parent.get());
    Matrix4f previous;
    // Any eye other than LEFT shares the right slot.
    if (eye == EyeSlot.LEFT) {
      previous = this.tme$previousLeft;
      this.tme$previousLeft = copy;
    } else {
      previous = this.tme$previousRight;
      this.tme$previousRight = copy;
    }
    // Returns what this eye saw on its previous call. The current matrix becomes that eye's result
    // next time.
    cir.setReturnValue(previous);
  }
}
