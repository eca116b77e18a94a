/*
 * When the server removes a player, drops every pending eye-view request and eye binding that
 * involves that player. It then sends a fresh binding sync to each other owner who lost a binding
 * because the leaving player was their source, so their clients stop splitting the screen.
 */
package io.github.ixtevio.through_my_eyes.mixin;

import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeBinding;
import io.github.ixtevio.through_my_eyes.impl.common.eyes.EyeSwapNetworking;
import io.github.ixtevio.through_my_eyes.impl.common.eyes.ServerEyeSwapRegistry;
import io.github.ixtevio.through_my_eyes.impl.common.eyes.request.EyeViewRequestManager;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerList.class)
public abstract class PlayerListMixin {

	/**
	 * Runs at HEAD, before vanilla's removal logic.
	 */
	@Inject(method = "remove", at = @At("HEAD"))
	private void tme$clearEyeBindingsOnDisconnect(ServerPlayer player, CallbackInfo ci) {
		EyeViewRequestManager.INSTANCE.clearAllInvolving(player.getUUID());

		final List<EyeBinding> removed = ServerEyeSwapRegistry.INSTANCE.clearAllInvolving(player.getUUID());
		final MinecraftServer server = player.getServer();

		for (EyeBinding binding : removed) {
			// Owners are compared by UUID, so bindings owned by the leaving player are skipped.
			if (binding.owner().equals(player.getUUID())) continue; // owner just left, nobody to notify

			// a different player lost their swap (the leaving player was a source) --
			// push a fresh sync so their client immediately stops rendering split-screen
			final ServerPlayer owner = server.getPlayerList().getPlayer(binding.owner());
			// Owners not found in the player list are skipped.
			if (owner != null) EyeSwapNetworking.syncEyeBindings(owner);
		}
	}
}
