/*
 * Carries the packed position and four item stacks of one bundle. Each stack goes through
 * ItemStack.OPTIONAL_STREAM_CODEC, which accepts empty stacks, so an empty slot can be encoded
 * like any other.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * One bundle's four candle stacks (empty stacks for empty slots).
 */
public record CandleBundleContentsUpdatePayload(long pos, ItemStack s0, ItemStack s1, ItemStack s2, ItemStack s3) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "candle_bundle_contents_update");
    public static final Type<CandleBundleContentsUpdatePayload> TYPE = new Type<>(ID);

    /**
     * ItemStack.OPTIONAL_STREAM_CODEC works on a RegistryFriendlyByteBuf, which is why the payload
     * uses that buffer type. Arguments decode left to right, so s0 to s3 come back in the order
     * they were written.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CandleBundleContentsUpdatePayload> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> {
                buf.writeLong(value.pos());
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, value.s0());
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, value.s1());
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, value.s2());
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, value.s3());
            },
            buf -> new CandleBundleContentsUpdatePayload(buf.readLong(),
                    ItemStack.OPTIONAL_STREAM_CODEC.decode(buf), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                    ItemStack.OPTIONAL_STREAM_CODEC.decode(buf), ItemStack.OPTIONAL_STREAM_CODEC.decode(buf)));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
