// Stand-in for LevelChunk (Minecraft): a loaded chunk column; block ids per 16x16x16 section.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundLevelChunkPacketData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
    public static final String AIR = "minecraft:air";

    private final Level level;
    private final ChunkPos pos;
    /** Per section: one id for the whole section, or (after an edit) 4096 ids. */
    private final String[] fill;
    private final String[][] blocks;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        int sections = level.dimensionType().height() >> 4;
        fill = new String[sections];
        blocks = new String[sections][];
        java.util.Arrays.fill(fill, AIR);
    }

    /** The stand-in world generator: the dimension's ground block below y 64, air above. */
    public static LevelChunk generate(Level level, ChunkPos pos) {
        LevelChunk chunk = new LevelChunk(level, pos);
        for (int i = 0; i < chunk.fill.length; i++) {
            if (level.getMinBuildHeight() + i * 16 + 16 <= 64) chunk.fill[i] = level.dimensionType().ground();
        }
        return chunk;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return level;
    }

    public String getBlockId(int x, int y, int z) {
        int i = (y - level.getMinBuildHeight()) >> 4;
        if (i < 0 || i >= fill.length) return AIR;
        return blocks[i] == null ? fill[i] : blocks[i][index(x, y, z)];
    }

    public void setBlockId(int x, int y, int z, String id) {
        int i = (y - level.getMinBuildHeight()) >> 4;
        if (blocks[i] == null) {
            blocks[i] = new String[4096];
            java.util.Arrays.fill(blocks[i], fill[i]);
        }
        blocks[i][index(x, y, z)] = id;
    }

    /** The highest non-air block's y in a column, or one below the level when there is none. */
    public int getTopY(int x, int z) {
        for (int y = level.getMinBuildHeight() + fill.length * 16 - 1; y >= level.getMinBuildHeight(); y--) {
            if (!AIR.equals(getBlockId(x, y, z))) return y;
        }
        return level.getMinBuildHeight() - 1;
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | (x & 15);
    }

    /** Writes every section: its palette, then one palette index per block when it has more than one id. */
    public void writeSections(FriendlyByteBuf buf) {
        for (int i = 0; i < fill.length; i++) {
            List<String> palette = new ArrayList<>();
            if (blocks[i] == null) {
                palette.add(fill[i]);
            } else {
                for (String id : blocks[i]) if (!palette.contains(id)) palette.add(id);
            }
            buf.writeVarInt(palette.size());
            for (String id : palette) buf.writeUtf(id);
            if (palette.size() > 1) {
                for (String id : blocks[i]) buf.writeByte(palette.indexOf(id));
            }
        }
    }

    public void replaceWithPacketData(FriendlyByteBuf buf, CompoundTag heightmaps, Consumer<ClientboundLevelChunkPacketData.BlockEntityTagOutput> blockEntities) {
        for (int i = 0; i < fill.length; i++) {
            String[] palette = new String[buf.readVarInt()];
            for (int p = 0; p < palette.length; p++) palette[p] = buf.readUtf();
            fill[i] = palette[0];
            blocks[i] = null;
            if (palette.length > 1) {
                blocks[i] = new String[4096];
                for (int b = 0; b < 4096; b++) blocks[i][b] = palette[buf.readUnsignedByte()];
            }
        }
    }
}
