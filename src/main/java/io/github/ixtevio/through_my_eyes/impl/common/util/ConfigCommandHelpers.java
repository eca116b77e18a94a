/*
 * Supplies helpers that add "get" and "set" subcommands for integer config values under
 * caller-provided command nodes. Each one adds a literal child named by the value's key; the
 * getter reports the current value, and the setter updates it in memory, then rewrites that key in
 * the config file and reports the change.
 */
package io.github.ixtevio.through_my_eyes.impl.common.util;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import io.github.ixtevio.through_my_eyes.api.common.ConfigGetterSetter;
import io.github.ixtevio.through_my_eyes.impl.ModConfigIO;

import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

public class ConfigCommandHelpers {

    /**
     * Reads the value only when the command runs, not when it is built, so the reply shows
     * whatever the getter returns at that moment.
     */
    public static void intGetter(ConfigGetterSetter<Integer> getterSetter, LiteralArgumentBuilder<CommandSourceStack> get) {
        get.then(LiteralArgumentBuilder.<CommandSourceStack>literal(getterSetter.key()).executes(context -> {
            int value = getterSetter.getter().get();
            // The true flag also sends the feedback to other operators, not only to the sender.
            context.getSource().sendSuccess(() -> Component.literal("Value " + getterSetter.key() + " is " + value), true);
            return 1;
        }));
    }

    /**
     * The value argument has a minimum of zero, so a negative number such as -5 is rejected while
     * parsing, before this code runs.
     */
    public static void intSetter(Path configDir, String filename, ConfigGetterSetter<Integer> getterSetter, LiteralArgumentBuilder<CommandSourceStack> set) {
        set.then(LiteralArgumentBuilder.<CommandSourceStack>literal(getterSetter.key())
                .then(RequiredArgumentBuilder.<CommandSourceStack, Integer>argument("value", IntegerArgumentType.integer(0))
                        .executes(context -> {
                            int value = IntegerArgumentType.getInteger(context, "value");
                            // The in-memory value changes before the file is rewritten, so the
                            // running game uses the new value even if the file write goes wrong.
                            getterSetter.setter().accept(value);
                            ModConfigIO.overwrite(configDir, filename, writer -> {
                                // The value is stored as text under the same key the command uses.
                                writer.set(getterSetter.key(), String.valueOf(value));
                            });
                            context.getSource().sendSuccess(() -> Component.literal("Set " + getterSetter.key() + " to " + value), true);
                            return 1;
                        })));
    }
}
