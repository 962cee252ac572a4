package org.telsalin.bitsandbalance.common.mechanics;

import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/**
 * Caches the exact RGB tint of a dyed block which is about to be moved by a piston,
 * keyed by the packed destination position.
 *
 * <p>This cache is in-memory only and non-persistent.
 */
public final class PaleOakPistonTintMoveCache {
    private PaleOakPistonTintMoveCache() {
    }

    /**
     * A concurrent map, so put and take need no outside locking.
     */
    private static final ConcurrentHashMap<Long, Integer> CACHE = new ConcurrentHashMap<>();

    public static void put(long toPosLong, int rgb) {
        // Stored as 24-bit RGB; the high byte is dropped.
        CACHE.put(toPosLong, rgb & 0xFFFFFF);
    }

    @Nullable
    public static Integer take(long toPosLong) {
        // Removes as it reads, so each cached tint is consumed at most once. Returns null when
        // nothing was cached for that position.
        return CACHE.remove(toPosLong);
    }

    public static void clear() {
        CACHE.clear();
    }
}
