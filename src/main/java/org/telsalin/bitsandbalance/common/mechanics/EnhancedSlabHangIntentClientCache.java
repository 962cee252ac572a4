/*
 * Client-side set of packed block positions flagged as explicit hangs. apply adds or removes one
 * position at a time, has reads it, and clear empties it. The set is static, shared by all
 * callers, and has no locking.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;

public final class EnhancedSlabHangIntentClientCache {
    private static final LongOpenHashSet EXPLICIT_HANG_POSITIONS = new LongOpenHashSet();

    private EnhancedSlabHangIntentClientCache() {
    }

    public static void clear() {
        EXPLICIT_HANG_POSITIONS.clear();
    }

    public static void apply(long posLong, boolean explicit) {
        if (explicit) {
            EXPLICIT_HANG_POSITIONS.add(posLong);
        } else {
            EXPLICIT_HANG_POSITIONS.remove(posLong);
        }
    }

    public static boolean has(long posLong) {
        return EXPLICIT_HANG_POSITIONS.contains(posLong);
    }

    public static boolean has(BlockPos pos) {
        // A null position reports false instead of throwing.
        return pos != null && has(pos.asLong());
    }
}
