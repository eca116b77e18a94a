/*
 * At the end of each server tick, purges eye-view requests older than the configured timeout, with
 * the current wall-clock time as the reference. The callback receives the two player ids of each
 * purged request and sends an expiry message to whichever of those players is online.
 */
package io.github.ixtevio.through_my_eyes.mixin;

import io.github.ixtevio.through_my_eyes.impl.common.ServerConfig;
import io.github.ixtevio.through_my_eyes.impl.common.eyes.request.EyeViewRequestManager;

import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MinecraftServer.class)
public abstract class EyeViewRequestExpiryMixin {

    @Inject(at = @At("TAIL"), method = "tickServer")
    private void tme$expireEyeViewRequests(BooleanSupplier hasTimeLeft, CallbackInfo ci) {
        MinecraftServer server = (MinecraftServer)(Object)this;
        // The long literal makes the product a long. For example, a 30 second timeout becomes
        // 30000 milliseconds.
        long timeoutMillis = ServerConfig.EYE_REQUEST_TIMEOUT_SECONDS.getter().get() * 1000L;
        EyeViewRequestManager.INSTANCE.purgeExpired(System.currentTimeMillis(), timeoutMillis, (requesterId, targetId) -> {
            ServerPlayer requester = server.getPlayerList().getPlayer(requesterId);
            ServerPlayer target = server.getPlayerList().getPlayer(targetId);
            // A player who has logged off looks up as null and simply gets no message.
            if (requester != null) {
                requester.sendSystemMessage(Component.literal("Your eye-swap request expired."));
            }
            if (target != null) {
                target.sendSystemMessage(Component.literal("The eye-swap request expired."));
            }
        });
    }

}
