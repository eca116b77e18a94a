/*
 * Creates and hands off the mod's one custom data component type, which holds free-form custom
 * data on item stacks. The caller's consumer decides where it is registered.
 */
package io.github.ixtevio.through_my_eyes.impl.common.registry;

import io.github.ixtevio.through_my_eyes.ThroughMyEyes;

import java.util.function.BiConsumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

/**
 * Data component registry.
 */
public class ModComponents {

    /**
     * Stays null until register runs, so anything reading it earlier sees no component type.
     */
    public static DataComponentType<CustomData> PLAYER_ID_HOLDER;

    public static void register(BiConsumer<DataComponentType<?>, ResourceLocation> consumer) {
        // Marked persistent so the value is saved with the stack, and network synchronized so it
        // is sent to clients too.
        PLAYER_ID_HOLDER = DataComponentType.<CustomData>builder()
                .persistent(CustomData.CODEC)
                .networkSynchronized(CustomData.STREAM_CODEC)
                .build();

        consumer.accept(PLAYER_ID_HOLDER, ThroughMyEyes.id("player_id_holder"));
    }
}
