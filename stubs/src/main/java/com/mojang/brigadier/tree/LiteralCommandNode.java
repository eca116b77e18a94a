// Stand-in for LiteralCommandNode (Brigadier): a node matched by a fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public Object parse(StringReader reader) {
        // Skips the literal's length without checking the text, unlike Brigadier, which throws on
        // a mismatch.
        reader.setCursor(reader.getCursor() + literal.length());
        return null;
    }
}
