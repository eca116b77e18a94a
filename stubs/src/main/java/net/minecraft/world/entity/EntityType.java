// Stand-in for EntityType (Minecraft): the registered kinds of entity and how to create them.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * Only four types exist here, each with a fixed eye height and no size; Minecraft registers
     * many more.
     */
    public static final EntityType<Player> PLAYER = register("player", null, 1.62f);
    public static final EntityType<LivingEntity> PIG = register("pig", LivingEntity::new, 0.765f);
    public static final EntityType<LivingEntity> COW = register("cow", LivingEntity::new, 1.3f);
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie", LivingEntity::new, 1.74f);

    private final EntityFactory<T> factory;
    private final float eyeHeight;

    private EntityType(EntityFactory<T> factory, float eyeHeight) {
        this.factory = factory;
        this.eyeHeight = eyeHeight;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float eyeHeight) {
        EntityType<T> type = new EntityType<>(factory, eyeHeight);
        BuiltInRegistries.ENTITY_TYPE.register(ResourceKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name)), type);
        return type;
    }

    /** Null for a type that can't be created this way, such as a player. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public float eyeHeight() {
        return eyeHeight;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
