/*
 * Runs the chat-driven handshake for swapping eyes. sendRequest does one of three things: it ends
 * an existing swap with the target, it refuses, or it stores a pending request in
 * EyeViewRequestManager. When it stores one, the target gets clickable links carrying the request
 * id. Those links run the accept and deny commands, which call acceptRequest and denyRequest.
 * Answering removes the request before anything else, so each request is answered at most once.
 * Accepting binds the same slot on both players to each other through EyeSwapNetworking, and every
 * outcome is reported by chat.
 */
package io.github.ixtevio.through_my_eyes.impl.common.eyes;

import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeBinding;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;
import io.github.ixtevio.through_my_eyes.impl.common.eyes.request.EyeViewRequest;
import io.github.ixtevio.through_my_eyes.impl.common.eyes.request.EyeViewRequestManager;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class EyeViewRequests {

    /**
     * Used when the id is unknown to the manager or the request is addressed to someone else; both
     * cases get the same reply.
     */
    private static final Component INVALID_REQUEST =
            Component.literal("That request doesn't exist (it may have expired, or already been answered).")
                    .withStyle(ChatFormatting.RED);

    private static final Component CROSS_DIMENSION_CAP_REACHED =
            Component.literal("The eye swap failed: the server's cap on eye swaps across dimensions is reached.")
                    .withStyle(ChatFormatting.RED);

    public static void sendRequest(ServerPlayer requester, ServerPlayer target) {
        if (requester.getUUID().equals(target.getUUID())) return;

        // Sneaking picks RIGHT and otherwise LEFT. The request stores this slot, and it is later
        // used on both players.
        EyeSlot requesterSlot = requester.isShiftKeyDown() ? EyeSlot.RIGHT : EyeSlot.LEFT;

        EyeBinding existing = ServerEyeSwapRegistry.INSTANCE.getBinding(requester.getUUID(), requesterSlot);
        // Asking again for a target this slot already watches ends the swap without any
        // confirmation. The requester's slot and the same slot on the target are both unbound.
        if (existing != null && existing.sourcePlayer().equals(target.getUUID())) {
            EyeSwapNetworking.requestEyeUnbind(requester, requesterSlot);
            EyeSwapNetworking.requestEyeUnbind(target, requesterSlot);

            requester.sendSystemMessage(Component.literal("You and " + target.getScoreboardName() + " are no longer sharing eyes."));
            target.sendSystemMessage(Component.literal(requester.getScoreboardName() + " ended your eye trade."));
            return;
        }
        // A slot watching a different player is refused rather than overwritten.
        if (existing != null) {
            requester.sendSystemMessage(
                    Component.literal("That eye is already bound to someone else - unbind it first.")
                            .withStyle(ChatFormatting.RED)
            );
            return;
        }

        // Only one pending request per requester-target pair is allowed. This check runs after the
        // binding checks, so a toggle-off never hits it.
        if (EyeViewRequestManager.INSTANCE.findPending(requester.getUUID(), target.getUUID()).isPresent()) {
            requester.sendSystemMessage(Component.literal("You already have a pending request to " + target.getScoreboardName() + "."));
            return;
        }

        // The returned request's id is what the clickable links carry back.
        EyeViewRequest request = EyeViewRequestManager.INSTANCE.create(
                requester.getUUID(),
                requesterSlot,
                target.getUUID()
        );

        target.sendSystemMessage(
                Component.literal(requester.getScoreboardName() + " wants to swap eyes with you.")
                        .withStyle(ChatFormatting.YELLOW)
        );
        target.sendSystemMessage(acceptDenyLine(request.id()));
        requester.sendSystemMessage(Component.literal("Eye-swap request sent to " + target.getScoreboardName() + "."));
    }

    public static void acceptRequest(ServerPlayer accepter, UUID requestId) {
        EyeViewRequest request = EyeViewRequestManager.INSTANCE.get(requestId);
        // Only the addressed target can accept. Anyone else gets the same reply as for an unknown
        // id.
        if (request == null || !request.target().equals(accepter.getUUID())) {
            accepter.sendSystemMessage(INVALID_REQUEST);
            return;
        }
        // The request is removed before the online check and the bind attempts. A request whose
        // requester has left, or whose swap is refused, is used up and not kept for retry.
        EyeViewRequestManager.INSTANCE.remove(requestId);

        // A null server is treated like an offline requester.
        ServerPlayer requester = onlineOrNull(accepter.getServer(), request.requester());
        if (requester == null) {
            accepter.sendSystemMessage(Component.literal("They're no longer online.").withStyle(ChatFormatting.GOLD));
            return;
        }

        // Both directions use the requester's slot. Each call checks the cross-dimension cap on
        // its own, so when the second is refused the first is undone: both eyes or neither.
        boolean bound = EyeSwapNetworking.requestEyeBind(requester, request.requesterSlot(), accepter.getUUID(), request.requesterSlot());
        if (bound && !EyeSwapNetworking.requestEyeBind(accepter, request.requesterSlot(), requester.getUUID(), request.requesterSlot())) {
            EyeSwapNetworking.requestEyeUnbind(requester, request.requesterSlot());
            bound = false;
        }
        if (!bound) {
            requester.sendSystemMessage(CROSS_DIMENSION_CAP_REACHED);
            accepter.sendSystemMessage(CROSS_DIMENSION_CAP_REACHED);
            return;
        }

        requester.sendSystemMessage(Component.literal(accepter.getScoreboardName() + " accepted your eye-swap request.").withStyle(ChatFormatting.GREEN));
        accepter.sendSystemMessage(Component.literal("You swapped eyes with " + requester.getScoreboardName() + ".").withStyle(ChatFormatting.GREEN));
    }

    public static void denyRequest(ServerPlayer decliner, UUID requestId) {
        EyeViewRequest request = EyeViewRequestManager.INSTANCE.get(requestId);
        // Uses the same validation as accept. The decliner is always told, and the requester is
        // told only if they are still online.
        if (request == null || !request.target().equals(decliner.getUUID())) {
            decliner.sendSystemMessage(INVALID_REQUEST);
            return;
        }
        EyeViewRequestManager.INSTANCE.remove(requestId);
        decliner.sendSystemMessage(Component.literal("Request denied."));

        ServerPlayer requester = onlineOrNull(decliner.getServer(), request.requester());
        if (requester != null) {
            requester.sendSystemMessage(Component.literal(decliner.getScoreboardName() + " denied your eye-swap request.").withStyle(ChatFormatting.RED));
        }
    }

    /**
     * Returns null when the server is null or the player isn't online.
     */
    private static ServerPlayer onlineOrNull(MinecraftServer server, UUID playerId) {
        return server == null ? null : server.getPlayerList().getPlayer(playerId);
    }

    /**
     * Builds the line "[Accept] | [Deny]". Clicking runs "/tme accept <id>" or "/tme deny <id>"
     * with the UUID in its text form, which parseUuid reads back. The links are bold and colored
     * and have hover hints.
     */
    private static MutableComponent acceptDenyLine(UUID requestId) {
        MutableComponent line = Component.literal("");
        line.append(
                Component.literal("[Accept]").setStyle(
                        Style.EMPTY.withColor(ChatFormatting.GREEN).withBold(true)
                                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tme accept " + requestId))
                                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Accept the eye-swap request")))
                )
        );
        line.append(Component.literal(" | "));
        line.append(
                Component.literal("[Deny]").setStyle(
                        Style.EMPTY.withColor(ChatFormatting.RED).withBold(true)
                                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/tme deny " + requestId))
                                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Deny the eye-swap request")))
                )
        );
        return line;
    }
}
