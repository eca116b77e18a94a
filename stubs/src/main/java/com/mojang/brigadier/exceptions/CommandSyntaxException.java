// Stand-in for CommandSyntaxException (Brigadier): a parse or run failure with its place in the input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message, String input, int cursor) {
        // This stub never records a stack trace, unlike Brigadier, where this follows a static
        // switch that is on by default.
        super(null, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return message.getString();
        }
        int from = Math.max(0, cursor - 10);
        return message.getString() + " at position " + cursor + ": "
            + (from > 0 ? "..." : "") + input.substring(from, Math.min(input.length(), cursor)) + "<--[HERE]";
    }
}
