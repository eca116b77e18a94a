// Stand-in for DataLayer (Minecraft): 4096 light levels of one section, two per byte; all 0 while empty.
package net.minecraft.world.level.chunk;

/**
 * The level constructor fills the array at once, so isEmpty is false; Minecraft keeps the array
 * null and stores the level.
 */
public class DataLayer {
    private byte[] data;

    public DataLayer() {
    }

    public DataLayer(byte[] data) {
        this.data = data;
    }

    public DataLayer(int level) {
        data = new byte[2048];
        java.util.Arrays.fill(data, (byte) (level | level << 4));
    }

    public int get(int x, int y, int z) {
        if (data == null) return 0;
        int i = y << 8 | z << 4 | x;
        return data[i >> 1] >> ((i & 1) << 2) & 15;
    }

    public void set(int x, int y, int z, int level) {
        if (data == null) data = new byte[2048];
        int i = y << 8 | z << 4 | x;
        int shift = (i & 1) << 2;
        data[i >> 1] = (byte) (data[i >> 1] & ~(15 << shift) | (level & 15) << shift);
    }

    public boolean isEmpty() {
        return data == null;
    }

    public byte[] getData() {
        if (data == null) data = new byte[2048];
        return data;
    }
}
