// Stand-in for DataComponents (Minecraft 1.21.1): the vanilla components the mod uses.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = DataComponentType.<CustomData>builder()
            .persistent(CustomData.CODEC).networkSynchronized(CustomData.STREAM_CODEC).build();

    static {
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(
                ResourceKey.create(Registries.DATA_COMPONENT_TYPE, ResourceLocation.withDefaultNamespace("custom_data")), CUSTOM_DATA);
    }
}
