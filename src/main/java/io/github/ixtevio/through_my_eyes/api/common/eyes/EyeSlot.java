/*
 * Names an eye; the codec sends each slot as its ordinal varint, so constant order is the wire
 * format.
 */
package io.github.ixtevio.through_my_eyes.api.common.eyes;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public enum EyeSlot {
	LEFT,
	RIGHT;

	public static final StreamCodec<ByteBuf, EyeSlot> STREAM_CODEC = ByteBufCodecs.VAR_INT.map(i -> values()[i], Enum::ordinal);
}
