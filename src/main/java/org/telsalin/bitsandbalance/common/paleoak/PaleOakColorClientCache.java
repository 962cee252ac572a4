/*
 * Client-side map from packed block positions to 24-bit tints, filled through apply and read
 * through color or rawColor.
 */
package org.telsalin.bitsandbalance.common.paleoak;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import net.minecraft.class_2338;

public final class PaleOakColorClientCache {
    private static final Long2IntOpenHashMap COLORS =
            new Long2IntOpenHashMap();

    static {
        // -1 marks a missing entry, which is why apply treats -1 as removal.
        COLORS.defaultReturnValue(-1);
    }

    private PaleOakColorClientCache() {}

    public static void clear() {
        COLORS.clear();
    }

    public static void apply(long posLong, int rgb) {
        if (rgb == -1) COLORS.remove(posLong);
        else COLORS.put(posLong, rgb & 0xFFFFFF);
    }

    /**
     * color falls back to white 0xFFFFFF, while rawColor returns -1, so callers can tell an
     * untinted block from a white one.
     */
    public static int color(class_2338 pos) {
        if (pos == null) return 0xFFFFFF;
        int c = COLORS.get(pos.method_10063());
        return c == -1 ? 0xFFFFFF : c;
    }

    public static int rawColor(class_2338 pos) {
        if (pos == null) return -1;
        return COLORS.get(pos.method_10063());
    }
}
