// Stand-in for CommandSourceStack (Minecraft): who runs a command (a player or the console) and where feedback goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack implements SharedSuggestionProvider {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(() -> "A player is required to run this command here");
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final String textName;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, String textName) {
        this.server = server;
        this.player = player;
        this.textName = textName;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }

    public String getTextName() {
        return textName;
    }

    /**
     * Prints instead of sending, and ignores allowLogging, which in Minecraft also passes the
     * message on to operators and the server log.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        System.out.println("[feedback -> " + textName + "] " + message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println("[failure -> " + textName + "] " + message.getString());
    }
}
