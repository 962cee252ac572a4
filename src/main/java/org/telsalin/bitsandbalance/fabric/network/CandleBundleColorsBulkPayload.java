/*
 * The codec writes a var-int count, then for each bundle its packed position followed by its four
 * colour ints. It reads them back into new arrays of that length.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Every bundle of a level: positions and the four candle colours of each, index by index.
 */
public record CandleBundleColorsBulkPayload(long[] positions, int[] c0, int[] c1, int[] c2, int[] c3) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("bitsandbalance", "candle_bundle_colors_bulk");
    public static final Type<CandleBundleColorsBulkPayload> TYPE = new Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, CandleBundleColorsBulkPayload> STREAM_CODEC = StreamCodec.of(
            (buf, value) -> {
                // n comes from positions alone, so every colour array must be at least as long as
                // positions or the loop throws. Entries past n in a longer colour array are not
                // sent.
                int n = value.positions().length;
                buf.writeVarInt(n);
                for (int i = 0; i < n; i++) {
                    buf.writeLong(value.positions()[i]);
                    buf.writeInt(value.c0()[i]);
                    buf.writeInt(value.c1()[i]);
                    buf.writeInt(value.c2()[i]);
                    buf.writeInt(value.c3()[i]);
                }
            },
            buf -> {
                int n = buf.readVarInt();
                long[] pos = new long[n];
                // Colours are read in the same c0 to c3 order they were written, into the rows of
                // one int[4][n]. n = 0 yields five empty arrays.
                int[][] c = new int[4][n];
                for (int i = 0; i < n; i++) {
                    pos[i] = buf.readLong();
                    for (int k = 0; k < 4; k++) c[k][i] = buf.readInt();
                }
                return new CandleBundleColorsBulkPayload(pos, c[0], c[1], c[2], c[3]);
            });

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
