// Stand-in for LightLayer (Minecraft): the two kinds of light.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
