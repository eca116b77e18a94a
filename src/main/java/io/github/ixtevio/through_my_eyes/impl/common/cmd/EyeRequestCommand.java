/*
 * Defines the request, accept and deny subcommands for eye swaps and routes each to
 * EyeViewRequests. A request names an online target player. Accept and deny take the request id as
 * a string, which is parsed into a UUID before any lookup. Every handler needs a player as the
 * command source; otherwise getPlayerOrException throws a command syntax exception.
 */
package io.github.ixtevio.through_my_eyes.impl.common.cmd;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.ixtevio.through_my_eyes.impl.common.eyes.EyeViewRequests;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EyeRequestCommand {

    /**
     * Each builder returns only a literal and its argument, and the caller attaches it under its
     * own root.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildRequest() {
        return Commands.literal("request")
            .then(Commands.argument("target", EntityArgument.player())
                .executes(EyeRequestCommand::request));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> buildAccept() {
        return Commands.literal("accept")
            .then(Commands.argument("id", StringArgumentType.string())
                .executes(EyeRequestCommand::accept));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> buildDeny() {
        return Commands.literal("deny")
            .then(Commands.argument("id", StringArgumentType.string())
                .executes(EyeRequestCommand::deny));
    }

    /**
     * Returns 1 once both players resolve, even when sendRequest refuses; sendRequest reports its
     * refusals to the players by chat.
     */
    private static int request(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer requester = ctx.getSource().getPlayerOrException();
        ServerPlayer target = EntityArgument.getPlayer(ctx, "target");
        EyeViewRequests.sendRequest(requester, target);
        return 1;
    }

    private static int accept(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer accepter = ctx.getSource().getPlayerOrException();
        UUID requestId = parseUuid(StringArgumentType.getString(ctx, "id"));
        // A malformed id is answered in chat and returns 0, so it never reaches the request
        // manager.
        if (requestId == null) {
            accepter.sendSystemMessage(Component.literal("That's not a valid request id."));
            return 0;
        }
        EyeViewRequests.acceptRequest(accepter, requestId);
        return 1;
    }

    /**
     * Mirrors accept: it uses the same parsing and the same failure reply, and only the final call
     * differs.
     */
    private static int deny(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer decliner = ctx.getSource().getPlayerOrException();
        UUID requestId = parseUuid(StringArgumentType.getString(ctx, "id"));
        if (requestId == null) {
            decliner.sendSystemMessage(Component.literal("That's not a valid request id."));
            return 0;
        }
        EyeViewRequests.denyRequest(decliner, requestId);
        return 1;
    }

    /**
     * Turns the library's IllegalArgumentException into null. For example, "abc" gives null, so
     * callers answer with a chat message and no stack trace.
     */
    private static UUID parseUuid(String s) {
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
