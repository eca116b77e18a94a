// Stand-in for CommandDispatcher (Brigadier): holds the command tree, parses input along it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(() -> "Unknown or incomplete command, see below for error");
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT = new SimpleCommandExceptionType(() -> "Incorrect argument for command");
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(() -> "Expected whitespace to end one argument, but found trailing data");
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parse<S> parse = parse(root, reader, new HashMap<>());
        reader.setCursor(parse.cursor);
        if (reader.canRead()) {
            // When several children fail, this stub throws the error that got furthest, unlike
            // Brigadier, which throws a node's own error only when exactly one failed and
            // otherwise an unknown command or argument error.
            throw parse.error != null ? parse.error
                : (parse.node == root ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        if (parse.node.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return parse.node.getCommand().run(new CommandContext<>(source, parse.args));
    }

    private record Parse<S>(CommandNode<S> node, Map<String, Object> args, int cursor, CommandSyntaxException error) {
        int rank(int length) {
            return (cursor == length ? 2 : 0) + (error == null ? 1 : 0);
        }
    }

    /** Parses the children of node from the reader's cursor and keeps the furthest-reaching result. */
    private Parse<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> args) {
        int start = reader.getCursor();
        int end = reader.getString().indexOf(' ', start);
        CommandNode<S> literal = node.getChild(reader.getString().substring(start, end < 0 ? reader.getString().length() : end));
        List<CommandNode<S>> candidates = literal instanceof LiteralCommandNode ? List.of(literal)
            : node.getChildren().stream().filter(c -> c instanceof ArgumentCommandNode).toList();
        Parse<S> best = null;
        CommandSyntaxException error = null;
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> childArgs = new HashMap<>(args);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
                }
                if (value != null) {
                    childArgs.put(child.getName(), value);
                }
            } catch (CommandSyntaxException e) {
                if (error == null || e.getCursor() > error.getCursor()) {
                    error = e;
                }
                continue;
            }
            Parse<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parse(child, reader, childArgs);
            } else {
                result = new Parse<>(child, childArgs, reader.getCursor(), null);
            }
            int length = reader.getString().length();
            if (best == null || result.rank(length) > best.rank(length)) {
                best = result;
            }
        }
        return best != null ? best : new Parse<>(node, args, start, error);
    }
}
