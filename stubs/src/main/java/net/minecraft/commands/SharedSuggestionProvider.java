// Stand-in for SharedSuggestionProvider (Minecraft): marker for a command source type.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
}
