// Stand-in for RegistryAccess (Minecraft 1.21.1): registries looked up by their key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    static RegistryAccess of(Registry<?>... registries) {
        Map<ResourceKey<?>, Registry<?>> byKey = new HashMap<>();
        for (Registry<?> r : registries) byKey.put(r.key(), r);
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> registry = byKey.get(key);
                if (registry == null) throw new IllegalStateException("Missing registry: " + key);
                return (Registry<E>) registry;
            }
        };
    }
}
