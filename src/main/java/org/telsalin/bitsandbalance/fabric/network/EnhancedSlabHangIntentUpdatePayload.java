/*
 * Reports a change to one position's hang intent: pos is a packed BlockPos long and explicit is
 * the new flag. The server sends it to every player in a level, and the client applies it to its
 * cache and redraws that block.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record EnhancedSlabHangIntentUpdatePayload(long pos, boolean explicit) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "enhanced_slab_hang_intent_update");
    public static final Type<EnhancedSlabHangIntentUpdatePayload> TYPE = new Type<>(ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, EnhancedSlabHangIntentUpdatePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public EnhancedSlabHangIntentUpdatePayload decode(RegistryFriendlyByteBuf buf) {
            // Java evaluates constructor arguments left to right, so the long is read before the
            // boolean, which matches the order encode writes them.
            return new EnhancedSlabHangIntentUpdatePayload(buf.readLong(), buf.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, EnhancedSlabHangIntentUpdatePayload value) {
            buf.writeLong(value.pos());
            buf.writeBoolean(value.explicit());
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
