// Stand-in for BlockGetter (Minecraft): something blocks can be read from; the camera is handed one.
package net.minecraft.world.level;

public interface BlockGetter {
}
