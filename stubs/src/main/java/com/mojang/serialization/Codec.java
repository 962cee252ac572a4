// Stand-in for DataFixerUpper's Codec: turns a value into a plain tree (maps, lists, numbers, strings, tags) and back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = of(value -> value, tree -> ((Number) tree).intValue());
    Codec<Long> LONG = of(value -> value, tree -> ((Number) tree).longValue());
    Codec<String> STRING = of(value -> value, tree -> (String) tree);
    Codec<Boolean> BOOL = of(value -> value, tree -> (Boolean) tree);

    Object encode(A value);

    /** Throws when the tree is not of this codec's shape. */
    A decode(Object tree);

    /** Decodes data of the format; a tree of another shape gives an error result. */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        try {
            return DataResult.success(decode(ops.toPlainTree(input)));
        } catch (RuntimeException e) {
            return DataResult.error(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Takes two plain functions here, where DataFixerUpper's Codec.of takes an Encoder and a
     * Decoder.
     */
    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object tree) {
                return decoder.apply(tree);
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), tree -> to.apply(decode(tree)));
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            List<Object> trees = new ArrayList<>();
            for (A value : values) {
                trees.add(encode(value));
            }
            return trees;
        }, tree -> {
            List<A> values = new ArrayList<>();
            for (Object element : (List<?>) tree) {
                values.add(decode(element));
            }
            return values;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this, null, false);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.field(name, this, defaultValue, true);
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.field(name, this.xmap(Optional::of, Optional::get), Optional.empty(), true);
    }
}
