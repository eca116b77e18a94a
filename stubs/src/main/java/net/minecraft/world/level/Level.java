// Stand-in for Level (Minecraft): a dimension's entities and time, shared by server and client levels.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    private final ResourceKey<Level> dimension;
    private final Holder<DimensionType> dimensionType;
    private final boolean isClientSide;
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    /**
     * Kept on the level here; Minecraft keeps day time in the level data.
     */
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, Holder<DimensionType> dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public Holder<DimensionType> dimensionTypeRegistration() {
        return dimensionType;
    }

    public DimensionType dimensionType() {
        return dimensionType.value();
    }

    public int getMinBuildHeight() {
        return dimensionType().minY();
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public long getDayTime() {
        return dayTime;
    }

    public abstract LevelLightEngine getLightEngine();

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    public List<Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) players.add(p);
        return players;
    }

    public Player getPlayerByUUID(UUID id) {
        for (Player p : players()) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Entities whose position lies in the box, but the excluded one. */
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities.values()) {
            // Tests only the entity's position point; Minecraft checks whether the entity's
            // bounding box meets the area, so an entity just outside with an overlapping box is
            // found there but not here.
            if (e != except && area.contains(e.position()) && filter.test(e)) found.add(e);
        }
        return found;
    }

    public void addEntityToWorld(Entity entity) {
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
    }

    public void removeEntityFromWorld(Entity entity) {
        entities.remove(entity.getId());
    }
}
