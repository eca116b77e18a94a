/*
 * Builds a Brigadier subtree 'config' with 'get <key>' and 'set <key> <bool>' branches for client
 * config values. Getting reports the in-memory value. Setting updates memory, persists the new
 * value through ModConfigIO.overwrite, then reports success via the supplied feedback. The command
 * source type is left generic so any dispatcher whose source is a SharedSuggestionProvider can
 * host it.
 */
package io.github.ixtevio.through_my_eyes.impl.client.cmd;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import io.github.ixtevio.through_my_eyes.api.client.cmd.ClientModCommandFeedback;
import io.github.ixtevio.through_my_eyes.api.common.ConfigGetterSetter;
import io.github.ixtevio.through_my_eyes.impl.ModConfigIO;
import io.github.ixtevio.through_my_eyes.impl.client.ClientConfig;
import io.github.ixtevio.through_my_eyes.platform.Services;

import java.nio.file.Path;

import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

public class ClientConfigCommand {
	public static <T extends SharedSuggestionProvider> LiteralArgumentBuilder<T> build(ClientModCommandFeedback<T> feedback) {
		LiteralArgumentBuilder<T> config = LiteralArgumentBuilder.literal("config");
		buildGetters(config, feedback);
		buildSetters(config, feedback);
		return config;
	}

	private static <T extends SharedSuggestionProvider> void buildGetters(LiteralArgumentBuilder<T> config, ClientModCommandFeedback<T> feedback) {
		LiteralArgumentBuilder<T> get = LiteralArgumentBuilder.literal("get");
		booleanGetter(ClientConfig.DEBUG_SINGLE_PASS, get, feedback);
		config.then(get);
	}

	private static <T extends SharedSuggestionProvider> void buildSetters(LiteralArgumentBuilder<T> config, ClientModCommandFeedback<T> feedback) {
		LiteralArgumentBuilder<T> set = LiteralArgumentBuilder.literal("set");
		// The config directory is resolved once, when the command tree is built, and captured by
		// the setter's lambda.
		booleanSetter(Services.PLATFORM.getConfigDirectory(), ModConfigIO.CLIENT_FILENAME, ClientConfig.DEBUG_SINGLE_PASS, set, feedback);
		config.then(set);
	}

	private static <T extends SharedSuggestionProvider> void booleanGetter(ConfigGetterSetter<Boolean> getterSetter, LiteralArgumentBuilder<T> get, ClientModCommandFeedback<T> feedback) {
		get.then(
				LiteralArgumentBuilder.<T>literal(getterSetter.key()).executes(context -> {
					boolean value = getterSetter.getter().get();
					feedback.success(context.getSource(), Component.literal("Value " + getterSetter.key() + " is " + value));
					// Returning 1 tells Brigadier the command succeeded once.
					return 1;
				})
		);
	}

	private static <T extends SharedSuggestionProvider> void booleanSetter(Path configDir, String filename, ConfigGetterSetter<Boolean> getterSetter, LiteralArgumentBuilder<T> set, ClientModCommandFeedback<T> feedback) {
		set.then(
				LiteralArgumentBuilder.<T>literal(getterSetter.key()).then(
						RequiredArgumentBuilder.<T, Boolean>argument("value", BoolArgumentType.bool()).executes(context -> {
							boolean value = BoolArgumentType.getBool(context, "value");
							// Memory is updated before the file, so if overwrite fails or finds no
							// file, the new value still applies for this session and success is
							// still reported.
							getterSetter.setter().accept(value);
							// Stored as a string to match what configGetSetClient reads; other
							// keys in the file are kept because overwrite starts from the loaded
							// contents.
							ModConfigIO.overwrite(configDir, filename, writer ->
									writer.set(getterSetter.key(), String.valueOf(value)));
							feedback.success(context.getSource(), Component.literal("Set " + getterSetter.key() + " to " + value));
							return 1;
						})
				)
		);
	}
}
