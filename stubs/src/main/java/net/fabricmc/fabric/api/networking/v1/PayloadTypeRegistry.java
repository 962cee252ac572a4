// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Only the two play-phase registries exist in this stub, while Fabric API also has
 * configuration-phase ones; transmit has no counterpart in Fabric API.
 */
public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_S2C = new PayloadTypeRegistry<>("play s2c");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> PLAY_C2S = new PayloadTypeRegistry<>("play c2s");

    private final String name;
    private final Map<Identifier, CustomPacketPayload.TypeAndCodec<? super B, ?>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry(String name) {
        this.name = name;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> playC2S() {
        return PLAY_C2S;
    }

    public <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        CustomPacketPayload.TypeAndCodec<? super B, T> entry = new CustomPacketPayload.TypeAndCodec<>(type, codec);
        if (codecs.putIfAbsent(type.id(), entry) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered (" + name + ")");
        }
        return entry;
    }

    /** Writes the payload with its registered codec and reads it back, as the other side would receive it. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> T transmit(T payload, B buffer) {
        CustomPacketPayload.TypeAndCodec<? super B, T> entry = (CustomPacketPayload.TypeAndCodec<? super B, T>) codecs.get(payload.type().id());
        if (entry == null) {
            throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered (" + name + ")");
        }
        StreamCodec<B, T> codec = (StreamCodec<B, T>) entry.codec();
        codec.encode(buffer, payload);
        return codec.decode(buffer);
    }
}
