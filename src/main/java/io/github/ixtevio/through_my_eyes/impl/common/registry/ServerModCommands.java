/*
 * Builds the mod's single root command and attaches the config and eye-request subcommands beneath
 * it, then registers the whole tree with the dispatcher.
 */
package io.github.ixtevio.through_my_eyes.impl.common.registry;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.github.ixtevio.through_my_eyes.impl.common.cmd.EyeRequestCommand;
import io.github.ixtevio.through_my_eyes.impl.common.cmd.ServerConfigCommand;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

/**
 * Registry for Minecraft commands from the mod.
 */
public class ServerModCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                CommandBuildContext buildContext, Commands.CommandSelection commandSelection) {

        // Every subcommand below becomes reachable only as a child of this literal.
        LiteralArgumentBuilder<CommandSourceStack> root = LiteralArgumentBuilder.literal("tme");

        root.then(ServerConfigCommand.build());
        root.then(EyeRequestCommand.buildRequest());
        root.then(EyeRequestCommand.buildAccept());
        root.then(EyeRequestCommand.buildDeny());

        // Registering builds the command tree from the builder, so all children must be attached
        // before this call or they are left out.
        dispatcher.register(root);
    }
}
