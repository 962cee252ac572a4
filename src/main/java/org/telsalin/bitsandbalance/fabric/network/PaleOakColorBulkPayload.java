/*
 * Carries a batch of block position and color pairs as one message, held as two parallel arrays in
 * which index i of positions goes with index i of rgbs. STREAM_CODEC writes an entry count
 * followed by one long and one int per entry, and decode reads them back in that same order into
 * fresh arrays of length n. The count is the length of the shorter array. method_56479 returns the
 * shared TYPE, which is built from ID.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PaleOakColorBulkPayload(long[] positions, int[] rgbs) implements class_8710 {
    public static final class_2960 ID = class_2960.method_60655("bitsandbalance", "pale_oak_color_bulk");
    public static final class_8710.class_9154<PaleOakColorBulkPayload> TYPE = new class_8710.class_9154<>(ID);

    public static final class_9139<class_9129, PaleOakColorBulkPayload> STREAM_CODEC = new class_9139<>() {
        @Override
        public PaleOakColorBulkPayload decode(class_9129 buf) {
            // The count comes first in the stream, and it sets the size of both arrays before any
            // entry is read.
            int n = buf.method_10816();
            long[] pos = new long[n];
            int[] rgb = new int[n];
            for (int i = 0; i < n; i++) {
                // Each entry is read as a long position and then an int color, in the same order
                // that encode writes them.
                pos[i] = buf.readLong();
                rgb[i] = buf.readInt();
            }
            return new PaleOakColorBulkPayload(pos, rgb);
        }

        @Override
        public void encode(class_9129 buf, PaleOakColorBulkPayload value) {
            // Arrays of unequal length are cut to the shorter one; for example, 5 positions and 3
            // colors send n = 3, and the last two positions are dropped.
            int n = Math.min(value.positions().length, value.rgbs().length);
            buf.method_10804(n);
            for (int i = 0; i < n; i++) {
                buf.method_52974(value.positions()[i]);
                buf.method_53002(value.rgbs()[i]);
            }
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
