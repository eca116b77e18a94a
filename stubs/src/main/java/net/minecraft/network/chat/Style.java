// Stand-in for Style (Minecraft 1.21.1): colour, bold, click and hover of a component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null);
    private final ChatFormatting color;
    private final Boolean bold;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, Boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

    public Style withColor(ChatFormatting color) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent clickEvent) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent hoverEvent) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting f : formats) {
            // ITALIC and UNDERLINE change nothing here, unlike Minecraft. Formats after RESET
            // still apply, so RESET then RED gives red, where Minecraft returns EMPTY at RESET.
            style = f == ChatFormatting.RESET ? EMPTY : f == ChatFormatting.BOLD ? style.withBold(true) : f.isColor() ? style.withColor(f) : style;
        }
        return style;
    }

    public Style applyTo(Style other) {
        return new Style(color != null ? color : other.color, bold != null ? bold : other.bold,
                clickEvent != null ? clickEvent : other.clickEvent, hoverEvent != null ? hoverEvent : other.hoverEvent);
    }
}
