package org.telsalin.bitsandbalance.common.candle;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;

/**
 * Client copy of each bundle's four candle colours; -1 marks an empty slot.
 */
public final class CandleBundleColorClientCache {
    private static final Long2ObjectOpenHashMap<int[]> COLORS = new Long2ObjectOpenHashMap<>();

    private CandleBundleColorClientCache() {}

    public static void clear() {
        COLORS.clear();
    }

    /** All four -1 removes the bundle. */
    public static void apply(long posLong, int c0, int c1, int c2, int c3) {
        if (c0 == -1 && c1 == -1 && c2 == -1 && c3 == -1) COLORS.remove(posLong);
        else COLORS.put(posLong, new int[] {c0, c1, c2, c3});
    }

    /** The colour of the candle at the tint index, or -1 when none is known. */
    public static int rawColor(BlockPos pos, int tintIndex) {
        int[] colors = pos == null ? null : COLORS.get(pos.asLong());
        if (colors == null || tintIndex < 0 || tintIndex >= colors.length) return -1;
        return colors[tintIndex];
    }
}
