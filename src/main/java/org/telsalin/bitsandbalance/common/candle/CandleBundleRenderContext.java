package org.telsalin.bitsandbalance.common.candle;

/**
 * The bundle position and candle tint index being drawn on this thread, if any.
 */
public final class CandleBundleRenderContext {
    private static final ThreadLocal<Long> FORCED_POS = new ThreadLocal<>();
    private static final ThreadLocal<Integer> FORCED_TINT_INDEX = new ThreadLocal<>();

    private CandleBundleRenderContext() {}

    public static Long forcedPosLongOrNull() {
        return FORCED_POS.get();
    }

    public static int forcedTintIndexOr(int fallback) {
        Integer forced = FORCED_TINT_INDEX.get();
        return forced == null ? fallback : forced;
    }
}
