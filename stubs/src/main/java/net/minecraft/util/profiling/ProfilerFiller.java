// Stand-in for ProfilerFiller (Minecraft): the profiler handed around; the stand-in game profiles nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {
    };
}
