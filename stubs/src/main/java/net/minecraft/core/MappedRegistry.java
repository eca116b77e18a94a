// Stand-in for MappedRegistry (Minecraft 1.21.1): a map-backed registry, ids in registration order.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Holder.Reference<T>> byId = new ArrayList<>();
    private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
    /**
     * Values are looked up by equals here, where Minecraft's registry looks them up by identity.
     */
    private final Map<T, Integer> ids = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Unlike Minecraft's, there are no duplicate or frozen checks: a repeated value takes the new
     * id, and a repeated location replaces the older holder by name.
     */
    public Holder.Reference<T> register(ResourceKey<T> key, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        ids.put(value, byId.size());
        byId.add(holder);
        byLocation.put(key.location(), holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public int getId(T value) {
        return ids.getOrDefault(value, -1);
    }

    @Override
    public T byId(int id) {
        return id >= 0 && id < byId.size() ? byId.get(id).value() : null;
    }

    @Override
    public T get(ResourceLocation location) {
        Holder.Reference<T> holder = byLocation.get(location);
        return holder == null ? null : holder.value();
    }

    @Override
    public T get(ResourceKey<T> key) {
        return get(key.location());
    }

    @Override
    public ResourceLocation getKey(T value) {
        return getResourceKey(value).map(ResourceKey::location).orElse(null);
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(ids.get(value)).map(id -> byId.get(id).key());
    }

    @Override
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> holder = byLocation.get(key.location());
        if (holder == null) throw new IllegalStateException("Missing key in " + this.key + ": " + key);
        return holder;
    }
}
