// Stand-in for the light texture (Minecraft): handed to the level renderer, nothing drawn.
package net.minecraft.client.renderer;

public class LightTexture {
}
