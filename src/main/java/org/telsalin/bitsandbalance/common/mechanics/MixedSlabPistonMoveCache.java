package org.telsalin.bitsandbalance.common.mechanics;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The server's mixed slabs in motion, by destination: the two halves' materials to store where the
 * block lands. Each move is taken once.
 */
public final class MixedSlabPistonMoveCache {
    private static final ConcurrentHashMap<Long, Move> BY_DESTINATION = new ConcurrentHashMap<>();

    private MixedSlabPistonMoveCache() {
    }

    public record Move(long sourcePosLong, long destPosLong, BlockState bottom, BlockState top) {
    }

    public static void putMove(long sourcePosLong, long destPosLong, BlockState bottom, BlockState top) {
        BY_DESTINATION.put(destPosLong, new Move(sourcePosLong, destPosLong, bottom, top));
    }

    @Nullable
    public static Move take(long destPosLong) {
        return BY_DESTINATION.remove(destPosLong);
    }
}
