// Stand-in for FriendlyByteBuf (Minecraft 1.21.1): a ByteBuf view with the game's compound writes.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.OpenWrappedByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.BitSet;
import java.util.UUID;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class FriendlyByteBuf extends OpenWrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & -128) != 0) {
            writeByte(value & 127 | 128);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /**
     * There is no length limit here, whereas the game's reader throws once a VarInt runs past five
     * bytes.
     */
    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 127) << shift;
            shift += 7;
        } while (b < 0);
        return value;
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        writeLong(id.getMostSignificantBits());
        writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(readLong(), readLong());
    }

    /**
     * There is no length cap, whereas the game's writeUtf and readUtf reject strings over 32767
     * characters.
     */
    public FriendlyByteBuf writeUtf(String s) {
        return writeByteArray(s.getBytes(StandardCharsets.UTF_8));
    }

    public String readUtf() {
        return new String(readByteArray(), StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation location) {
        return writeUtf(location.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf());
    }

    public void writeResourceKey(ResourceKey<?> key) {
        writeResourceLocation(key.location());
    }

    public <T> ResourceKey<T> readResourceKey(ResourceKey<? extends Registry<T>> registryKey) {
        return ResourceKey.create(registryKey, readResourceLocation());
    }

    public FriendlyByteBuf writeByteArray(byte[] array) {
        writeVarInt(array.length);
        writeBytes(array);
        return this;
    }

    public byte[] readByteArray() {
        byte[] array = new byte[readVarInt()];
        readBytes(array);
        return array;
    }

    public FriendlyByteBuf writeLongArray(long[] array) {
        writeVarInt(array.length);
        for (long l : array) writeLong(l);
        return this;
    }

    public long[] readLongArray() {
        long[] array = new long[readVarInt()];
        for (int i = 0; i < array.length; i++) array[i] = readLong();
        return array;
    }

    public void writeBitSet(BitSet bits) {
        writeLongArray(bits.toLongArray());
    }

    public BitSet readBitSet() {
        return BitSet.valueOf(readLongArray());
    }

    /**
     * This writes a count followed by key and value strings, not the game's binary NBT with type
     * ids, and any tag other than a CompoundTag fails the cast.
     */
    public FriendlyByteBuf writeNbt(Tag tag) {
        CompoundTag compound = (CompoundTag) tag;
        writeVarInt(compound.getAllKeys().size());
        for (String key : compound.getAllKeys()) writeUtf(key).writeUtf(compound.getString(key));
        return this;
    }

    public CompoundTag readNbt() {
        CompoundTag tag = new CompoundTag();
        for (int n = readVarInt(); n > 0; n--) tag.putString(readUtf(), readUtf());
        return tag;
    }
}
