// Stand-in for Minecraft's Holder: a reference to a registered value; a registry's own reference knows the value's tags.
package net.minecraft.core;

import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A value's holder in its registry. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final T value;

        public Reference(Registry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        public boolean is(TagKey<T> tag) {
            return tag.registry().equals(registry.key()) && TagLoader.contains(tag, registry.getKey(value));
        }
    }
}
