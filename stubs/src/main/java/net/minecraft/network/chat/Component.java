// Stand-in for Component (Minecraft 1.21.1): chat text with a style and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(key, true);
    }

    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent plainCopy();
}
