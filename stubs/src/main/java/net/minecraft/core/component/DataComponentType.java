// Stand-in for Minecraft's DataComponentType: the key of one kind of data an item carries.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** The codecs name how the value is saved and sent; nothing here saves or sends items. */
    final class Builder<T> {
        public Builder<T> persistent(Codec<T> codec) {
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? extends ByteBuf, T> streamCodec) {
            return this;
        }

        public DataComponentType<T> build() {
            return new DataComponentType<>() {
                @Override
                public String toString() {
                    return "DataComponentType{" + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this) + "}";
                }
            };
        }
    }
}
