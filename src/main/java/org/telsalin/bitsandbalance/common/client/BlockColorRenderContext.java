package org.telsalin.bitsandbalance.common.client;

/**
 * The position whose colour a block colour provider should use while a block is drawn somewhere
 * else (in a contraption, or as part of an enhanced slab).
 */
public final class BlockColorRenderContext {
    private static final ThreadLocal<Long> FORCED_POS = new ThreadLocal<>();

    private BlockColorRenderContext() {}

    public static void setForcedPosLong(long posLong) {
        FORCED_POS.set(posLong);
    }

    public static void clear() {
        FORCED_POS.remove();
    }

    public static Long forcedPosLongOrNull() {
        return FORCED_POS.get();
    }
}
