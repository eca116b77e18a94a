// Stand-in for SectionPos (Minecraft): a 16x16x16 section's position, in section units.
package net.minecraft.core;

public record SectionPos(int x, int y, int z) {
    public static SectionPos of(int x, int y, int z) {
        return new SectionPos(x, y, z);
    }
}
