// Stand-in for DataFixerUpper's RecordCodecBuilder: a record's codec from its fields, each with its getter.
package com.mojang.serialization.codecs;

import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    /**
     * The constructor is public here; in the library it is private, and builders come from
     * forGetter.
     */
    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>()).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private F read(Map<String, Object> map) {
        return field.decode(map);
    }

    private void write(O value, Map<String, Object> map) {
        field.encode(getter.apply(value), map);
    }

    /**
     * Only groups of one to four fields exist here; the library's group goes up to sixteen.
     */
    public static final class Instance<O> {
        public <F1> P1<O, F1> group(RecordCodecBuilder<O, F1> f1) {
            return new P1<>(f1);
        }

        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1, f2, f3);
        }

        public <F1, F2, F3, F4> P4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new P4<>(f1, f2, f3, f4);
        }
    }

    public record P1<O, F1>(RecordCodecBuilder<O, F1> f1) {
        /**
         * The instance argument is not read here; the library's apply combines the fields through
         * it.
         */
        public MapCodec<O> apply(Instance<O> instance, Function<F1, O> constructor) {
            return record(map -> constructor.apply(f1.read(map)), (value, map) -> f1.write(value, map));
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public MapCodec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return record(map -> constructor.apply(f1.read(map), f2.read(map)), (value, map) -> {
                f1.write(value, map);
                f2.write(value, map);
            });
        }
    }

    public record P3<O, F1, F2, F3>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) {
        public MapCodec<O> apply(Instance<O> instance, Function3<F1, F2, F3, O> constructor) {
            return record(map -> constructor.apply(f1.read(map), f2.read(map), f3.read(map)), (value, map) -> {
                f1.write(value, map);
                f2.write(value, map);
                f3.write(value, map);
            });
        }
    }

    public record P4<O, F1, F2, F3, F4>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
        public MapCodec<O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> constructor) {
            return record(map -> constructor.apply(f1.read(map), f2.read(map), f3.read(map), f4.read(map)), (value, map) -> {
                f1.write(value, map);
                f2.write(value, map);
                f3.write(value, map);
                f4.write(value, map);
            });
        }
    }

    private static <O> MapCodec<O> record(Function<Map<String, Object>, O> decoder, BiConsumer<O, Map<String, Object>> encoder) {
        return new MapCodec<>() {
            @Override
            public O decode(Map<String, Object> map) {
                return decoder.apply(map);
            }

            @Override
            public void encode(O value, Map<String, Object> map) {
                encoder.accept(value, map);
            }
        };
    }
}
