/*
 * Keeps a client-side map from packed block positions to a facing. `apply` fills it, `remove` and
 * `clear` drop entries, and `get` reads it, returning the default facing for positions that were
 * never applied. Both stored and returned values pass through `normalize`, so callers get either a
 * horizontal facing or that default.
 */
package org.telsalin.bitsandbalance.common.candle;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.class_2350;

public final class CandleBundleFacingClientCache {
    /**
     * Static state shared by every caller, keyed by the long-packed position so lookups need no
     * boxed keys.
     */
    private static final Long2ObjectOpenHashMap<class_2350> BY_POS = new Long2ObjectOpenHashMap<>();

    private CandleBundleFacingClientCache() {
    }

    public static void clear() {
        BY_POS.clear();
    }

    public static void remove(long posLong) {
        BY_POS.remove(posLong);
    }

    public static void apply(long posLong, class_2350 facing) {
        BY_POS.put(posLong, normalize(facing));
    }

    public static class_2350 get(long posLong) {
        class_2350 facing = BY_POS.get(posLong);
        // A missing entry reads as the default facing, so callers never receive null.
        return facing == null ? class_2350.field_11035 : normalize(facing);
    }

    // Only horizontal facings are kept; anything else falls back to the default facing.
    private static class_2350 normalize(class_2350 facing) {
        if (facing == null || !facing.method_10166().method_10179()) {
            return class_2350.field_11035;
        }
        return facing;
    }
}
