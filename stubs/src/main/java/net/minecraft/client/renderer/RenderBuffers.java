// Stand-in for the render buffers (Minecraft): nothing is buffered.
package net.minecraft.client.renderer;

public class RenderBuffers {
    public RenderBuffers(int sectionBufferCount) {
    }
}
