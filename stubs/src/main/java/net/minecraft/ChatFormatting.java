// Stand-in for ChatFormatting (Minecraft 1.21.1): the chat colours and formats.
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    BOLD, ITALIC, UNDERLINE, RESET;

    public boolean isColor() {
        return ordinal() <= WHITE.ordinal();
    }
}
