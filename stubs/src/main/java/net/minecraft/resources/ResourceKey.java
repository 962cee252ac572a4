// Stand-in for Minecraft's ResourceKey: a registry name paired with an id.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    /**
     * Keys are held strongly here and never dropped, where Minecraft's interner holds them weakly.
     */
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();

    private final Identifier registryName;
    private final Identifier identifier;

    private ResourceKey(Identifier registryName, Identifier identifier) {
        this.registryName = registryName;
        this.identifier = identifier;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier identifier) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry.identifier + " / " + identifier, k -> new ResourceKey<>(registry.identifier, identifier));
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier name) {
        return (ResourceKey<Registry<T>>) VALUES.computeIfAbsent("minecraft:root / " + name, k -> new ResourceKey<>(Identifier.withDefaultNamespace("root"), name));
    }

    public Identifier identifier() {
        return identifier;
    }

    public Identifier registry() {
        return registryName;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + identifier + "]";
    }
}
