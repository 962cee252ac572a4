// Stand-in for Minecraft's HolderLookup: lookups of registry contents; recipes are handed the Provider.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
