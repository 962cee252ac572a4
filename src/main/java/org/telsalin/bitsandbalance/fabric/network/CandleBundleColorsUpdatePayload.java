/*
 * One bundle update: the packed block position followed by four fixed-width ints, with writes and
 * reads in the same field order.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * One bundle's four candle colours; all -1 clears the bundle.
 */
public record CandleBundleColorsUpdatePayload(long pos, int c0, int c1, int c2, int c3) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "candle_bundle_colors_update");
    public static final Type<CandleBundleColorsUpdatePayload> TYPE = new Type<>(ID);

    /**
     * The order pos, c0, c1, c2, c3 must match in both lambdas. Java evaluates the constructor
     * arguments left to right, so the four readInt calls fill c0 through c3 in turn.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CandleBundleColorsUpdatePayload> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> {
                buf.writeLong(value.pos());
                buf.writeInt(value.c0());
                buf.writeInt(value.c1());
                buf.writeInt(value.c2());
                buf.writeInt(value.c3());
            },
            buf -> new CandleBundleColorsUpdatePayload(buf.readLong(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
