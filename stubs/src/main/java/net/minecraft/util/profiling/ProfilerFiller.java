// Stand-in for Minecraft's ProfilerFiller: the profiler a reload reports to; it records nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
