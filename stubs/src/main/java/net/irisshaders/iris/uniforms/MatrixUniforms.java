// Stand-in for Iris's matrix uniforms (Iris): the previous-frame model-view matrix.
package net.irisshaders.iris.uniforms;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Supplier;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

public class MatrixUniforms {
    public static final Supplier<Matrix4fc> PREVIOUS_MODEL_VIEW = new Previous(RenderSystem::getModelViewMatrix);

    private static class Previous implements Supplier<Matrix4fc> {
        private final Supplier<Matrix4fc> parent;
        private Matrix4f previous = new Matrix4f();

        Previous(Supplier<Matrix4fc> parent) {
            this.parent = parent;
        }

        // what the parent gave on the last call; the first call gives the identity
        @Override
        public Matrix4fc get() {
            Matrix4f last = previous;
            previous = new Matrix4f(parent.get());
            return last;
        }
    }
}
