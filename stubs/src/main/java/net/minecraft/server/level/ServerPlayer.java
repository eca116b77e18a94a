// Stand-in for ServerPlayer (Minecraft): a connected player on the server; chat to it is printed.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

import standin.host.ChatText;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[chat -> " + getScoreboardName() + "] " + ChatText.render(message));
    }

    /** Moves the player, into another level if it differs. */
    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yRot, float xRot) {
        // Only swaps the level maps; no chunks are loaded or packets sent, as Minecraft would.
        if (newLevel != level()) {
            level().removeEntityFromWorld(this);
            newLevel.addEntityToWorld(this);
        }
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        yHeadRot = yRot;
        yBodyRot = yRot;
    }
}
