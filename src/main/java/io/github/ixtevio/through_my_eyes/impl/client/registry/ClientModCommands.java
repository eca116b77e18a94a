/*
 * Builds a client-side command tree under the literal "tme_client", attaches the config subcommand
 * built from the given feedback, and only then passes the finished root to the supplied consumer.
 */
package io.github.ixtevio.through_my_eyes.impl.client.registry;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import io.github.ixtevio.through_my_eyes.api.client.cmd.ClientModCommandFeedback;
import io.github.ixtevio.through_my_eyes.impl.client.cmd.ClientConfigCommand;

import java.util.function.Consumer;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.SharedSuggestionProvider;

public class ClientModCommands {

    /**
     * Generic over the command source type, so the same tree can go to any dispatcher whose
     * sources provide suggestions.
     */
    public static <T extends SharedSuggestionProvider> void register(
        Consumer<LiteralArgumentBuilder<T>> dispatcher,
        CommandBuildContext buildContext,
        ClientModCommandFeedback<T> feedback) {

        LiteralArgumentBuilder<T> root = LiteralArgumentBuilder.literal("tme_client");
        root.then(ClientConfigCommand.build(feedback));
        dispatcher.accept(root);
    }
}
