/*
 * Server-side entry points that change a player's eye bindings and push that player's current
 * bindings to their client. A bind resolves the online source player and enforces the server-wide
 * cap on bindings between players in different dimensions. It then stores the binding in
 * ServerEyeSwapRegistry and syncs. An unbind removes and syncs. Both paths end with
 * syncEyeBindings, so the owner's client list follows the registry after each change.
 */
package io.github.ixtevio.through_my_eyes.impl.common.eyes;

import io.github.ixtevio.through_my_eyes.Constants;
import io.github.ixtevio.through_my_eyes.ThroughMyEyes;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeBinding;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;
import io.github.ixtevio.through_my_eyes.impl.common.ServerConfig;
import io.github.ixtevio.through_my_eyes.impl.common.network.SyncBindingsPayload;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class EyeSwapNetworking {
    /**
     * Binds nothing and returns false for self-binds, a missing server, an offline source player
     * and a binding past the cross-dimension cap.
     */
    public static boolean requestEyeBind(ServerPlayer owner, EyeSlot ownerSlot, UUID sourcePlayerId, EyeSlot sourceSlot) {
        if (sourcePlayerId.equals(owner.getUUID())) return false;
        if (owner.getServer() == null) return false;

        ServerPlayer source = owner.getServer().getPlayerList().getPlayer(sourcePlayerId);
        if (source == null) return false;

        // Dimensions are compared by level object identity, so players in different levels count
        // as cross-dimension.
        boolean crossDimension = source.level() != owner.level();

        int cap = ServerConfig.MAX_CROSS_DIMENSION_BINDINGS.getter().get();
        // The cap is checked before adding. With a cap of 8 and 8 existing cross-dimension
        // bindings, the bind is refused; with a cap of 0, every cross-dimension bind is refused.
        // Same-dimension binds skip the count.
        if (crossDimension && countActiveCrossDimensionBindings(owner.getServer()) >= cap) {
            Constants.LOG.info(
                    "{} tried to bind to {} across dimensions, but the server-wide cap ({}) is already reached.",
                    owner.getScoreboardName(), source.getScoreboardName(), cap
            );
            return false;
        }

        // The registry replaces whatever the owner had in this slot.
        ServerEyeSwapRegistry.INSTANCE.bind(
                new EyeBinding(owner.getUUID(), ownerSlot, sourcePlayerId, sourceSlot, true)
        );
        syncEyeBindings(owner);
        return true;
    }

    /**
     * Counts per binding, so a mutual swap between two players in different dimensions counts as
     * 2. Only bindings with both players online count, and dimensions are read now, not at bind
     * time.
     */
    private static int countActiveCrossDimensionBindings(MinecraftServer server) {
        int count = 0;
        for (EyeBinding b : ServerEyeSwapRegistry.INSTANCE.allBindings()) {
            ServerPlayer owner = server.getPlayerList().getPlayer(b.owner());
            ServerPlayer source = server.getPlayerList().getPlayer(b.sourcePlayer());
            if (owner == null || source == null) continue;
            if (owner.level() != source.level()) count++;
        }
        return count;
    }

    public static void requestEyeUnbind(ServerPlayer owner, EyeSlot ownerSlot) {
        ServerEyeSwapRegistry.INSTANCE.unbind(owner.getUUID(), ownerSlot);

        syncEyeBindings(owner);
    }

    public static void syncEyeBindings(ServerPlayer owner) {
        // Empty slots come through as nulls and are dropped, so the payload carries between 0 and
        // 2 bindings.
        List<EyeBinding> bindings = ServerEyeSwapRegistry.INSTANCE.getBindings(owner.getUUID())
                .toList().stream().filter(Objects::nonNull).toList();

        ThroughMyEyes.s2c.accept(owner, new SyncBindingsPayload(bindings));
    }
}
