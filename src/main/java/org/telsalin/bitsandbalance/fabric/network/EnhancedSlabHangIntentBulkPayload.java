/*
 * Sends a full list of hang-intent block positions, packed as longs, in one packet.
 * FabricEnhancedSlabHangIntentNetworking builds it from a level snapshot, and the client replaces
 * its whole cache with these positions.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record EnhancedSlabHangIntentBulkPayload(long[] positions) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "enhanced_slab_hang_intent_bulk");
    public static final Type<EnhancedSlabHangIntentBulkPayload> TYPE = new Type<>(ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, EnhancedSlabHangIntentBulkPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public EnhancedSlabHangIntentBulkPayload decode(RegistryFriendlyByteBuf buf) {
            // readLongArray reads the length prefix that writeLongArray put first, then that many
            // longs, so an empty array round-trips as an empty array.
            return new EnhancedSlabHangIntentBulkPayload(buf.readLongArray());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, EnhancedSlabHangIntentBulkPayload value) {
            buf.writeLongArray(value.positions());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
