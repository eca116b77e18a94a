// Stand-in host part: the local client's side of the connection -- its player list, and its level
// holding the local player and the other players there, as vanilla packets would keep them.
package standin.host;

import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeBinding;
import io.github.ixtevio.through_my_eyes.api.common.eyes.EyeSlot;
import io.github.ixtevio.through_my_eyes.impl.client.eyes.ClientEyeSwapRegistry;
import io.github.ixtevio.through_my_eyes.impl.client.eyes.remote.RemoteLevelManager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.LevelChunk;

class LocalClient {
    final ServerPlayer player;
    private final Minecraft minecraft = Minecraft.getInstance();
    private final ClientPacketListener connection;

    LocalClient(MinecraftServer server, ServerPlayer player) {
        this.player = player;
        connection = new ClientPacketListener(server.registryAccess());
        minecraft.setConnection(connection);
        server.getPlayerList().getPlayers().forEach(p -> connection.addPlayer(p.getGameProfile()));
    }

    void playerJoined(ServerPlayer p) {
        connection.addPlayer(p.getGameProfile());
    }

    void playerLeft(ServerPlayer p) {
        connection.removePlayer(p.getUUID());
    }

    void tick() {
        sync();
        minecraft.tick();
    }

    /** Keeps the client level on the local player's dimension, with that level's players where they stand. */
    void sync() {
        if (player.isRemoved()) return;
        ServerLevel serverLevel = player.serverLevel();
        if (minecraft.level == null || !minecraft.level.dimension().equals(serverLevel.dimension())) {
            // The level gets a fixed normal difficulty and a view and simulation distance of 2,
            // where a vanilla client takes these values from what the server sends.
            ClientLevel level = new ClientLevel(connection, new ClientLevel.ClientLevelData(Difficulty.NORMAL, false, false), serverLevel.dimension(),
                    serverLevel.dimensionTypeRegistration(), 2, 2, minecraft::getProfiler, minecraft.levelRenderer, false, 0L);
            minecraft.player = new LocalPlayer(level, player.getGameProfile());
            minecraft.setLevel(level);
        }
        Set<Integer> present = new HashSet<>();
        for (Player p : serverLevel.players()) {
            Entity e = minecraft.level.getEntity(p.getId());
            if (e == null) {
                e = p == player ? minecraft.player : new RemotePlayer(minecraft.level, p.getGameProfile());
                e.setId(p.getId());
                minecraft.level.addEntity(e);
            }
            // Position and rotation are copied from the server player each tick and the old values
            // reset to match, so the entity jumps to its place instead of interpolating as it does
            // from vanilla movement packets.
            e.setPos(p.getX(), p.getY(), p.getZ());
            e.setYRot(p.getYRot());
            e.setXRot(p.getXRot());
            ((LivingEntity) e).yHeadRot = p.getYRot();
            e.setOldPosAndRot();
            present.add(p.getId());
        }
        for (Entity e : minecraft.level.getAllEntities()) {
            if (!present.contains(e.getId())) minecraft.level.removeEntity(e.getId(), Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        }
    }

    void print() {
        System.out.println("[client] " + minecraft.player.getScoreboardName() + " in " + minecraft.level.dimension().location()
                + " with " + minecraft.level.getEntityCount() + " entities");
        for (EyeSlot slot : EyeSlot.values()) {
            EyeBinding binding = ClientEyeSwapRegistry.INSTANCE.getBinding(slot);
            StringBuilder line = new StringBuilder("[client] " + slot + " eye: ");
            line.append(binding == null ? "unbound" : "bound to " + name(binding) + " (" + binding.sourceEye() + " eye)");
            ClientLevel remote = RemoteLevelManager.getLevel(slot);
            if (remote == null) {
                line.append(", no remote level");
            } else {
                line.append(", remote level ").append(remote.dimension().location())
                        .append(" chunks=").append(remote.getChunkSource().getLoadedChunksCount())
                        .append(" lit=").append(remote.getLightEngine().getLitChunkCount())
                        .append(" center=").append(remote.getChunkSource().getViewCenter())
                        .append(" entities=").append(remote.getEntityCount());
                Entity source = RemoteLevelManager.getSourceEntity(slot);
                if (source == null) {
                    line.append(" source=none");
                } else {
                    LevelChunk chunk = remote.getChunkSource().getChunk(source.chunkPosition().x, source.chunkPosition().z, null, false);
                    line.append(" source=").append(source.getScoreboardName()).append('@').append(source.position())
                            .append(" ground=").append(chunk == null ? "?" : chunk.getBlockId(source.blockPosition().getX(), source.blockPosition().getY() - 1, source.blockPosition().getZ()));
                }
            }
            System.out.println(line);
        }
    }

    private String name(EyeBinding binding) {
        PlayerInfo info = connection.getPlayerInfo(binding.sourcePlayer());
        return info == null ? binding.sourcePlayer().toString() : info.getProfile().getName();
    }
}
