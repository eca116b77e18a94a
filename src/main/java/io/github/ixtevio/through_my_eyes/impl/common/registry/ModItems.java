/*
 * Creates the mod's two items and passes each with its identifier to the caller's consumer for
 * registration. Both are built from the same item class and limited to stacks of one.
 */
package io.github.ixtevio.through_my_eyes.impl.common.registry;

import io.github.ixtevio.through_my_eyes.ThroughMyEyes;
import io.github.ixtevio.through_my_eyes.impl.common.item.EyeScreamScoopItem;

import java.util.function.BiConsumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.CustomData;

/**
 * Item registry.
 */
public class ModItems {

    /**
     * Both fields are null until register runs.
     */
    public static Item EYE_SCREAM_SCOOP;
    public static Item SCOOPED_EYE;

    public static void register(BiConsumer<Item, ResourceLocation> consumer) {
        EYE_SCREAM_SCOOP = new EyeScreamScoopItem(new Item.Properties().stacksTo(1));
        consumer.accept(EYE_SCREAM_SCOOP, ThroughMyEyes.id("eye_scream_scoop"));

        // Unlike the scoop, this item starts with an empty custom data component, so every new
        // stack already carries one that later code can fill in.
        SCOOPED_EYE = new EyeScreamScoopItem(new Item.Properties()
                .stacksTo(1)
                .component(DataComponents.CUSTOM_DATA, CustomData.EMPTY));
        consumer.accept(SCOOPED_EYE, ThroughMyEyes.id("scooped_eye"));
    }
}
