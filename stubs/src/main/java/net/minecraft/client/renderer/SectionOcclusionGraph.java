// Stand-in for the section occlusion graph (Minecraft): only whether it must be rebuilt.
package net.minecraft.client.renderer;

public class SectionOcclusionGraph {
    private boolean needsFullUpdate = true;

    public void invalidate() {
        needsFullUpdate = true;
    }
}
