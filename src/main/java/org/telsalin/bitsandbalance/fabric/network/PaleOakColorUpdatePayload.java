/*
 * Carries one block position, packed into a long, together with one int color. STREAM_CODEC writes
 * the position and then the color, and decode reads them back in that same order, so encode and
 * decode must be changed together. method_56479 returns TYPE, which is built from ID.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PaleOakColorUpdatePayload(long pos, int rgb) implements class_8710 {
    public static final class_2960 ID = class_2960.method_60655("bitsandbalance", "pale_oak_color_update");
    public static final class_8710.class_9154<PaleOakColorUpdatePayload> TYPE = new class_8710.class_9154<>(ID);

    public static final class_9139<class_9129, PaleOakColorUpdatePayload> STREAM_CODEC = new class_9139<>() {
        @Override
        public PaleOakColorUpdatePayload decode(class_9129 buf) {
            // The read order must match encode: first the long position, then the int color.
            long p = buf.readLong();
            int c = buf.readInt();
            return new PaleOakColorUpdatePayload(p, c);
        }

        @Override
        public void encode(class_9129 buf, PaleOakColorUpdatePayload value) {
            buf.method_52974(value.pos());
            buf.method_53002(value.rgb());
        }
    };

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
