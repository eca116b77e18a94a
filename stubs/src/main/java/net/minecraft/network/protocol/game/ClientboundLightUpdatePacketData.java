// Stand-in for ClientboundLightUpdatePacketData (Minecraft): a chunk's light sections, as a light packet carries them.
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import net.minecraft.core.SectionPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.chunk.DataLayer;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ClientboundLightUpdatePacketData {
    private final BitSet skyYMask = new BitSet();
    private final BitSet blockYMask = new BitSet();
    private final BitSet emptySkyYMask = new BitSet();
    private final BitSet emptyBlockYMask = new BitSet();
    private final List<byte[]> skyUpdates = new ArrayList<>();
    private final List<byte[]> blockUpdates = new ArrayList<>();

    /** Null masks take every section that has light data. */
    public ClientboundLightUpdatePacketData(ChunkPos pos, LevelLightEngine engine, BitSet skyChanged, BitSet blockChanged) {
        for (int i = 0; i < engine.getLightSectionCount(); i++) {
            SectionPos section = SectionPos.of(pos.x, engine.getMinLightSection() + i, pos.z);
            if (skyChanged == null || skyChanged.get(i)) prepare(engine.getDataLayerData(LightLayer.SKY, section), i, skyYMask, emptySkyYMask, skyUpdates);
            if (blockChanged == null || blockChanged.get(i)) prepare(engine.getDataLayerData(LightLayer.BLOCK, section), i, blockYMask, emptyBlockYMask, blockUpdates);
        }
    }

    private static void prepare(DataLayer layer, int i, BitSet mask, BitSet emptyMask, List<byte[]> updates) {
        if (layer == null) return;
        if (layer.isEmpty()) {
            emptyMask.set(i);
        } else {
            mask.set(i);
            updates.add(layer.getData().clone());
        }
    }

    /**
     * Light arrays are read with no length cap, whereas the game limits each one to 2048 bytes.
     */
    public ClientboundLightUpdatePacketData(FriendlyByteBuf buf, int x, int z) {
        skyYMask.or(buf.readBitSet());
        blockYMask.or(buf.readBitSet());
        emptySkyYMask.or(buf.readBitSet());
        emptyBlockYMask.or(buf.readBitSet());
        for (int n = buf.readVarInt(); n > 0; n--) skyUpdates.add(buf.readByteArray());
        for (int n = buf.readVarInt(); n > 0; n--) blockUpdates.add(buf.readByteArray());
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeBitSet(skyYMask);
        buf.writeBitSet(blockYMask);
        buf.writeBitSet(emptySkyYMask);
        buf.writeBitSet(emptyBlockYMask);
        buf.writeVarInt(skyUpdates.size());
        skyUpdates.forEach(buf::writeByteArray);
        buf.writeVarInt(blockUpdates.size());
        blockUpdates.forEach(buf::writeByteArray);
    }

    public BitSet getSkyYMask() {
        return skyYMask;
    }

    public BitSet getEmptySkyYMask() {
        return emptySkyYMask;
    }

    public List<byte[]> getSkyUpdates() {
        return skyUpdates;
    }

    public BitSet getBlockYMask() {
        return blockYMask;
    }

    public BitSet getEmptyBlockYMask() {
        return emptyBlockYMask;
    }

    public List<byte[]> getBlockUpdates() {
        return blockUpdates;
    }
}
