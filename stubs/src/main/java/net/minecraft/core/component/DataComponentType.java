// Stand-in for Minecraft's DataComponentType: the key of one kind of data an item carries.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    /** How the value is saved with a stack; null for a value that is not saved. */
    default Codec<T> codec() {
        return null;
    }

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** The persistent codec is how a stack saves the value ({@link net.minecraft.world.item.ItemStack#CODEC}); nothing here sends items. */
    final class Builder<T> {
        private Codec<T> codec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? extends ByteBuf, T> streamCodec) {
            return this;
        }

        public DataComponentType<T> build() {
            Codec<T> persistentCodec = codec;
            return new DataComponentType<>() {
                @Override
                public Codec<T> codec() {
                    return persistentCodec;
                }

                @Override
                public String toString() {
                    return "DataComponentType{" + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this) + "}";
                }
            };
        }
    }
}
