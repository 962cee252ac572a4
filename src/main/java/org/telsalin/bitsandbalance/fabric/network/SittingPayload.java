/*
 * One record and codec serve both directions. The UUID goes out as two longs, most significant
 * half first, followed by the flag.
 */
package org.telsalin.bitsandbalance.fabric.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Both ways: a client asks to sit down or stand up (its own UUID), and the server tells every
 * client whether that player now sits.
 */
public record SittingPayload(UUID playerId, boolean sitting) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "sitting");
    public static final Type<SittingPayload> TYPE = new Type<>(ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, SittingPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public SittingPayload decode(RegistryFriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the first readLong gives the most
            // significant bits, matching encode. Swapping either side would swap the halves of the
            // UUID.
            return new SittingPayload(new UUID(buf.readLong(), buf.readLong()), buf.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, SittingPayload value) {
            buf.writeLong(value.playerId().getMostSignificantBits());
            buf.writeLong(value.playerId().getLeastSignificantBits());
            buf.writeBoolean(value.sitting());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
