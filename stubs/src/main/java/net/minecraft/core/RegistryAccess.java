// Stand-in for Minecraft's RegistryAccess: the registries of a running server, the built-in ones and those loaded from data.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    /** The registry of that key; throws when there is none. */
    <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
}
