// Stand-in for DataFixerUpper's MapCodec: one or more named fields of a map.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

public abstract class MapCodec<A> {
    public abstract A decode(Map<String, Object> map);

    public abstract void encode(A value, Map<String, Object> map);

    static <A> MapCodec<A> field(String name, Codec<A> codec, A defaultValue, boolean optional) {
        return new MapCodec<>() {
            @Override
            public A decode(Map<String, Object> map) {
                Object tree = map.get(name);
                if (tree == null) {
                    if (!optional) {
                        throw new IllegalArgumentException("No key " + name + " in " + map);
                    }
                    return defaultValue;
                }
                return codec.decode(tree);
            }

            @Override
            public void encode(A value, Map<String, Object> map) {
                if (value != null && !(optional && value.equals(defaultValue))) {
                    map.put(name, codec.encode(value));
                }
            }
        };
    }

    /** No fields: always the one value. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override
            public A decode(Map<String, Object> map) {
                return value;
            }

            @Override
            public void encode(A value, Map<String, Object> map) {
            }
        };
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        MapCodec<A> self = this;
        return new MapCodec<>() {
            @Override
            public S decode(Map<String, Object> map) {
                return to.apply(self.decode(map));
            }

            @Override
            public void encode(S value, Map<String, Object> map) {
                self.encode(from.apply(value), map);
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    @SuppressWarnings("unchecked")
    public Codec<A> codec() {
        return Codec.of(value -> {
            Map<String, Object> map = new LinkedHashMap<>();
            encode(value, map);
            return map;
        }, tree -> decode((Map<String, Object>) tree));
    }
}
