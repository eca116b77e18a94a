// Stand-in for ClientPacketListener (Minecraft): the local client's connection, its player list and registries.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.RegistryAccess;

public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfo = new HashMap<>();
    private final RegistryAccess registryAccess;

    public ClientPacketListener(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return playerInfo.get(id);
    }

    /** The server's player-info update: a player joined or left. */
    public void addPlayer(GameProfile profile) {
        playerInfo.put(profile.getId(), new PlayerInfo(profile));
    }

    public void removePlayer(UUID id) {
        playerInfo.remove(id);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
