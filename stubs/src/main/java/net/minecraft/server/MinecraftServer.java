// Stand-in for MinecraftServer (Minecraft): the integrated or dedicated server with three levels.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Always builds the same three levels, each 128 high from Y 0; in Minecraft the overworld spans Y
 * -64 to 319 and the nether and end are 256 high.
 */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final MappedRegistry<DimensionType> dimensionTypes = new MappedRegistry<>(Registries.DIMENSION_TYPE);
    private final RegistryAccess registryAccess;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer() {
        addLevel("overworld", new DimensionType(0, 128, true, "minecraft:grass_block"));
        addLevel("the_nether", new DimensionType(0, 128, false, "minecraft:netherrack"));
        addLevel("the_end", new DimensionType(0, 128, false, "minecraft:end_stone"));
        registryAccess = RegistryAccess.of(BuiltInRegistries.ITEM, BuiltInRegistries.ENTITY_TYPE, BuiltInRegistries.DATA_COMPONENT_TYPE, dimensionTypes);
    }

    private void addLevel(String name, DimensionType type) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        var holder = dimensionTypes.register(ResourceKey.create(Registries.DIMENSION_TYPE, id), type);
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
        levels.put(key, new ServerLevel(this, key, holder));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public CommandDispatcher<CommandSourceStack> getCommandDispatcher() {
        return dispatcher;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, "console");
    }

    /** One server tick: every level ticks its time and chunks. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        // hasTimeLeft is ignored here, while Minecraft passes it on to each level's tick.
        for (ServerLevel level : levels.values()) level.tick();
    }
}
