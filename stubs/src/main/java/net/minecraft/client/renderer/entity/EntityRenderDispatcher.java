// Stand-in for the entity render dispatcher (Minecraft): handed to level renderers, draws nothing.
package net.minecraft.client.renderer.entity;

public class EntityRenderDispatcher {
}
