// Stand-in for Minecraft's Holder: a reference to a registered value.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public interface Holder<T> {
    T value();

    /** The key of a registered value; empty for a direct holder. */
    default Optional<ResourceKey<T>> unwrapKey() {
        return Optional.empty();
    }

    /** Whether the value is in the tag, as the loaded data binds it. */
    default boolean is(TagKey<T> tag) {
        return unwrapKey().map(key -> TagLoader.contains(tag, key.identifier())).orElse(false);
    }

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** The holder a registry keeps for each of its values. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        public Reference(Registry<T> registry, T value) {
            this(registry.getResourceKey(value).orElseThrow(), value);
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }
    }
}
