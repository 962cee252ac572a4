// Stand-in for Minecraft's ByteBufCodecs: stream codecs of plain values over a netty buffer.
package net.minecraft.network.codec;

import java.util.Optional;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import io.netty.buffer.ByteBuf;

public interface ByteBufCodecs {
    /** A registry's values, sent as their id. */
    static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> key) {
        // The value is sent as its identifier in a UTF string; the game sends its numeric registry
        // id as a VarInt.
        return StreamCodec.of((buffer, value) -> buffer.writeUtf(registryOf(key).getKey(value).toString()),
                buffer -> registryOf(key).getValue(Identifier.parse(buffer.readUtf())));
    }

    @SuppressWarnings("unchecked")
    private static <T> Registry<T> registryOf(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) BuiltInRegistries.REGISTRY.getValue(key.identifier());
    }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buffer, value) -> {
            buffer.writeBoolean(value.isPresent());
            value.ifPresent(present -> codec.encode(buffer, present));
        }, buffer -> buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }

    StreamCodec<ByteBuf, Integer> INT = new StreamCodec<>() {
        @Override
        public Integer decode(ByteBuf buffer) {
            return buffer.readInt();
        }

        @Override
        public void encode(ByteBuf buffer, Integer value) {
            buffer.writeInt(value);
        }
    };
}
