// Stand-in for SimplePreparableReloadListener (Minecraft): prepare, then apply what was prepared.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public final void reload(ResourceManager resources, ProfilerFiller profiler) {
        // Both steps run directly, not on Minecraft's executors.
        apply(prepare(resources, profiler), resources, profiler);
    }

    protected abstract T prepare(ResourceManager resources, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager resources, ProfilerFiller profiler);
}
