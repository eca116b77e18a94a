/*
 * Records which eye of which source player feeds a given eye slot of an owner, and whether the
 * source's body is shown.
 */
package io.github.ixtevio.through_my_eyes.api.common.eyes;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record EyeBinding(UUID owner, EyeSlot ownerSlot, UUID sourcePlayer, EyeSlot sourceEye, boolean showSourceBody) {
	/**
	 * Encodes the five fields in declaration order, UUIDs first and slots as varints, ending with
	 * the boolean; decoding reads them back in the same order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, EyeBinding> STREAM_CODEC = StreamCodec.composite(
			UUIDUtil.STREAM_CODEC, EyeBinding::owner,
			EyeSlot.STREAM_CODEC, EyeBinding::ownerSlot,
			UUIDUtil.STREAM_CODEC, EyeBinding::sourcePlayer,
			EyeSlot.STREAM_CODEC, EyeBinding::sourceEye,
			ByteBufCodecs.BOOL, EyeBinding::showSourceBody,
			EyeBinding::new
	);
}
