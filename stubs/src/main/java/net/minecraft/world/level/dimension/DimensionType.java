// Stand-in for DimensionType (Minecraft): a level's height range and whether it has sky light.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height, boolean hasSkyLight, String ground) {
}
