// Stand-in for ClientboundLevelChunkPacketData (Minecraft): a chunk's sections as bytes, as a chunk packet carries them.
package net.minecraft.network.protocol.game;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Only the section bytes are carried: heightmaps stay empty and are never sent, and block entities
 * are written as zero and never passed to a consumer, unlike the game's packet data.
 */
public class ClientboundLevelChunkPacketData {
    private final CompoundTag heightmaps;
    private final byte[] buffer;

    public ClientboundLevelChunkPacketData(LevelChunk chunk) {
        heightmaps = new CompoundTag();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        chunk.writeSections(buf);
        buffer = new byte[buf.readableBytes()];
        buf.readBytes(buffer);
    }

    public ClientboundLevelChunkPacketData(RegistryFriendlyByteBuf buf, int x, int z) {
        heightmaps = new CompoundTag();
        buffer = buf.readByteArray();
        // the stand-in chunks carry no block entities
        buf.readVarInt();
    }

    public void write(RegistryFriendlyByteBuf buf) {
        buf.writeByteArray(buffer);
        buf.writeVarInt(0);
    }

    public FriendlyByteBuf getReadBuffer() {
        return new FriendlyByteBuf(Unpooled.wrappedBuffer(buffer));
    }

    public CompoundTag getHeightmaps() {
        return heightmaps;
    }

    public Consumer<BlockEntityTagOutput> getBlockEntitiesTagsConsumer(int x, int z) {
        return output -> {
        };
    }

    @FunctionalInterface
    public interface BlockEntityTagOutput {
        void accept(BlockPos pos, CompoundTag tag);
    }
}
