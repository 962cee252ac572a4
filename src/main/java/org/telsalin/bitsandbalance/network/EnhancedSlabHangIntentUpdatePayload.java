/*
 * Payload for one hang-intent change: a position long and an explicit flag. The codec writes the
 * long, then the boolean, and reads them back in the same order.
 */
package org.telsalin.bitsandbalance.network;

import javax.annotation.Nonnull;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record EnhancedSlabHangIntentUpdatePayload(long pos, boolean explicit) implements CustomPacketPayload {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("bitsandbalance", "enhanced_slab_hang_intent_update");
    public static final Type<EnhancedSlabHangIntentUpdatePayload> TYPE = new Type<>(ID);
    public static final StreamCodec<FriendlyByteBuf, EnhancedSlabHangIntentUpdatePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public EnhancedSlabHangIntentUpdatePayload decode(@Nonnull FriendlyByteBuf buf) {
            // Java evaluates constructor arguments from left to right, so readLong runs before
            // readBoolean. This matches the order used in encode.
            return new EnhancedSlabHangIntentUpdatePayload(buf.readLong(), buf.readBoolean());
        }

        @Override
        public void encode(@Nonnull FriendlyByteBuf buf, @Nonnull EnhancedSlabHangIntentUpdatePayload value) {
            buf.writeLong(value.pos());
            buf.writeBoolean(value.explicit());
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
