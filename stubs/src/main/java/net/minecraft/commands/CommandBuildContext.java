// Stand-in for CommandBuildContext (Minecraft): registry access handed to command registration (unused here).
package net.minecraft.commands;

public interface CommandBuildContext {
}
