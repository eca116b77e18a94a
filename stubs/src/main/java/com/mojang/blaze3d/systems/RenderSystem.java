// Stand-in for the render system (Minecraft): viewport, scissor, clear colour and model-view state; a clear is printed.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public class RenderSystem {
    private static int[] viewport = new int[4];
    private static int[] scissor;
    private static float[] clearColor = new float[4];
    private static final Matrix4fStack modelViewStack = new Matrix4fStack(16);
    private static final Matrix4f modelViewMatrix = new Matrix4f();

    public static void viewport(int x, int y, int width, int height) {
        viewport = new int[] {x, y, width, height};
    }

    public static int[] getViewport() {
        return viewport;
    }

    public static void enableScissor(int x, int y, int width, int height) {
        scissor = new int[] {x, y, width, height};
    }

    public static void disableScissor() {
        scissor = null;
    }

    public static void clearColor(float r, float g, float b, float a) {
        clearColor = new float[] {r, g, b, a};
    }

    /**
     * In this stub, clear only prints the viewport, scissor and colour and ignores mask and
     * checkError, unlike Minecraft's RenderSystem, which clears the masked GL buffers.
     */
    public static void clear(int mask, boolean checkError) {
        System.out.println("[frame] clear viewport=" + rect(viewport) + " scissor=" + (scissor == null ? "off" : rect(scissor))
                + " color=" + clearColor[0] + "," + clearColor[1] + "," + clearColor[2] + "," + clearColor[3]);
    }

    public static Matrix4fStack getModelViewStack() {
        return modelViewStack;
    }

    public static void applyModelViewMatrix() {
        modelViewMatrix.set(modelViewStack);
    }

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public static String rect(int[] r) {
        return r[0] + "," + r[1] + "," + r[2] + "," + r[3];
    }
}
