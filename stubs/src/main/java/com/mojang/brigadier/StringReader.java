// Stand-in for StringReader (Brigadier): a cursor over command text reading words, numbers and booleans.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader {
    private static final SimpleCommandExceptionType EXPECTED_INT = new SimpleCommandExceptionType(() -> "Expected integer");
    private static final DynamicCommandExceptionType INVALID_INT = new DynamicCommandExceptionType(v -> () -> "Invalid integer '" + v + "'");
    private static final SimpleCommandExceptionType EXPECTED_BOOL = new SimpleCommandExceptionType(() -> "Expected boolean");
    private static final DynamicCommandExceptionType INVALID_BOOL = new DynamicCommandExceptionType(v -> () -> "Invalid boolean, expected 'true' or 'false' but found '" + v + "'");
    private static final SimpleCommandExceptionType UNCLOSED_QUOTE = new SimpleCommandExceptionType(() -> "Unclosed quoted string");
    private static final DynamicCommandExceptionType INVALID_ESCAPE = new DynamicCommandExceptionType(v -> () -> "Invalid escape sequence '\\" + v + "' in quoted string");
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead(int length) {
        return cursor + length <= string.length();
    }

    public boolean canRead() {
        return canRead(1);
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
            || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public String readString() throws CommandSyntaxException {
        if (!canRead() || peek() != '"' && peek() != '\'') {
            return readUnquotedString();
        }
        char quote = read();
        StringBuilder out = new StringBuilder();
        boolean escaped = false;
        while (canRead()) {
            char c = read();
            if (escaped) {
                if (c != quote && c != '\\') {
                    cursor--;
                    throw INVALID_ESCAPE.createWithContext(this, c);
                }
                out.append(c);
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw UNCLOSED_QUOTE.createWithContext(this);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (peek() >= '0' && peek() <= '9' || peek() == '.' || peek() == '-')) {
            skip();
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw EXPECTED_INT.createWithContext(this);
        }
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw INVALID_INT.createWithContext(this, number);
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String value = readString();
        if (value.isEmpty()) {
            throw EXPECTED_BOOL.createWithContext(this);
        }
        if (value.equals("true") || value.equals("false")) {
            return value.equals("true");
        }
        cursor = start;
        throw INVALID_BOOL.createWithContext(this, value);
    }
}
