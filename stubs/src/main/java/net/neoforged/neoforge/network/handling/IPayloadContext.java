// Stand-in for IPayloadContext (NeoForge): what a payload handler is told about its arrival.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
}
