package org.telsalin.bitsandbalance.common.mechanics;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.state.BlockState;

/**
 * The client's mixed slabs in motion, by destination: the two halves to draw until the block
 * lands and its materials arrive.
 */
public final class MixedSlabPistonRenderCache {
    private static final ConcurrentHashMap<Long, MixedSlabPistonMoveCache.Move> BY_DESTINATION = new ConcurrentHashMap<>();

    private MixedSlabPistonRenderCache() {
    }

    public static void putMove(long sourcePosLong, long destPosLong, BlockState bottom, BlockState top) {
        BY_DESTINATION.put(destPosLong, new MixedSlabPistonMoveCache.Move(sourcePosLong, destPosLong, bottom, top));
    }

    /** The block landed at destPos. */
    public static void remove(long destPosLong) {
        BY_DESTINATION.remove(destPosLong);
    }
}
