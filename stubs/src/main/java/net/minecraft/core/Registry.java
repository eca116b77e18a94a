// Stand-in for Registry (Minecraft 1.21.1): id, key and value lookups of one registry.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    int getId(T value);

    T byId(int id);

    T get(ResourceLocation location);

    T get(ResourceKey<T> key);

    ResourceLocation getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key);
}
