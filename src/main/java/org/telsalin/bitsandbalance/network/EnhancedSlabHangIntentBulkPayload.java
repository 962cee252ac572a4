/*
 * Payload that carries a whole array of position longs in one packet. Its codec length-prefixes
 * the array with writeLongArray and reads it back with readLongArray.
 */
package org.telsalin.bitsandbalance.network;

import javax.annotation.Nonnull;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * The record keeps the array reference itself, and the record's equals compares that array by
 * identity, not by content.
 */
public record EnhancedSlabHangIntentBulkPayload(long[] positions) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("bitsandbalance", "enhanced_slab_hang_intent_bulk");
    public static final Type<EnhancedSlabHangIntentBulkPayload> TYPE = new Type<>(ID);
    public static final StreamCodec<FriendlyByteBuf, EnhancedSlabHangIntentBulkPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public EnhancedSlabHangIntentBulkPayload decode(@Nonnull FriendlyByteBuf buf) {
            // readLongArray reads a VarInt length and then that many longs, the inverse of
            // writeLongArray in encode.
            return new EnhancedSlabHangIntentBulkPayload(buf.readLongArray());
        }

        @Override
        public void encode(@Nonnull FriendlyByteBuf buf, @Nonnull EnhancedSlabHangIntentBulkPayload value) {
            buf.writeLongArray(value.positions());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
