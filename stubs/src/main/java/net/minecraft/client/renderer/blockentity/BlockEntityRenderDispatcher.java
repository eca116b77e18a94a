// Stand-in for the block entity render dispatcher (Minecraft): handed to level renderers, draws nothing.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
