// Stand-in for PreparableReloadListener (Minecraft): one step of a data or resource reload.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    /** Runs the reload: the stand-in host runs listeners one after another on its own thread. */
    void reload(ResourceManager resources, ProfilerFiller profiler);

    default String getName() {
        return getClass().getSimpleName();
    }
}
