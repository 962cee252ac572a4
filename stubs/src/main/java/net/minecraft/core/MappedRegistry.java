// Stand-in for Minecraft's MappedRegistry: a registry held in two maps, id to value and value to id.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<T, Holder<T>> holders = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized Identifier getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public synchronized T getValue(Identifier id) {
        return id == null ? null : byId.get(id);
    }

    @Override
    public synchronized Set<Identifier> keySet() {
        return Set.copyOf(byId.keySet());
    }

    /**
     * Registration is never refused for being late here, since no frozen state is kept, whereas
     * Minecraft's MappedRegistry throws once the registry has been frozen.
     */
    @Override
    public synchronized <V extends T> V registerValue(Identifier id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.identifier());
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public synchronized Holder<T> wrapAsHolder(T value) {
        Identifier id = byValue.get(value);
        return holders.computeIfAbsent(value, v -> id == null ? Holder.direct(v) : new Holder.Reference<>(ResourceKey.create(key, id), v));
    }

    @Override
    public synchronized Iterator<T> iterator() {
        return java.util.List.copyOf(byId.values()).iterator();
    }
}
