// Stand-in for Minecraft's Registry: values registered under ids, looked up both ways.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The id of a registered value, or null. */
    Identifier getKey(T value);

    /** The value registered under the id, or null. */
    T getValue(Identifier id);

    default Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(getValue(id));
    }

    /** The holder of the value registered under the id, if any. */
    default Optional<Holder.Reference<T>> get(Identifier id) {
        return getOptional(id).map(value -> (Holder.Reference<T>) wrapAsHolder(value));
    }

    default Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return get(key.identifier());
    }

    default boolean containsKey(Identifier id) {
        return getValue(id) != null;
    }

    Set<Identifier> keySet();

    /** Each value under its key. */
    default Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        Set<Map.Entry<ResourceKey<T>, T>> entries = new LinkedHashSet<>();
        for (Identifier id : keySet()) {
            entries.add(Map.entry(ResourceKey.create(key(), id), getValue(id)));
        }
        return entries;
    }

    /** Values saved as their id. */
    default Codec<T> byNameCodec() {
        return Codec.of(value -> getKey(value).toString(), tree -> Objects.requireNonNull(getValue(Identifier.parse((String) tree)), "Unknown id " + tree));
    }

    default Optional<ResourceKey<T>> getResourceKey(T value) {
        Identifier id = getKey(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key(), id));
    }

    <V extends T> V registerValue(Identifier id, V value);

    /** The one holder of a registered value. */
    Holder<T> wrapAsHolder(T value);

    static <T> Holder<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.wrapAsHolder(registry.registerValue(id, value));
    }

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return registry.registerValue(id, value);
    }

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return registry.registerValue(Identifier.parse(id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.registerValue(key.identifier(), value);
    }
}
