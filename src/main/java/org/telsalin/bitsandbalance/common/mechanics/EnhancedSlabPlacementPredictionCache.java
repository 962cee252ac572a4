/*
 * Short-lived, per-level memory of predicted step placements, keyed by packed position. Four maps
 * hold quad step, quad vertical step, single step and single vertical step predictions, each with
 * an expiry game time RETENTION_TICKS ahead. Remembering a quad clears the single entry of the
 * same orientation at that position, and the reverse, so each pair holds at most one entry per
 * position. Expired entries are dropped when peeked, and levels are weak keys that can be
 * collected once nothing else references them.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class EnhancedSlabPlacementPredictionCache {
    /**
     * Remembered at game time 100, an entry expires at 120. peek still returns it at 120 and drops
     * it at 121.
     */
    private static final long RETENTION_TICKS = 20L;

    /**
     * Each outer map is its own lock, and every access below synchronises on it; the inner
     * HashMaps are guarded only by holding that lock.
     */
    private static final Map<Level, Map<Long, QuadStepPrediction>> QUAD_STEPS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Level, Map<Long, QuadVerticalStepPrediction>> QUAD_VERTICAL_STEPS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Level, Map<Long, SingleStepPrediction>> SINGLE_STEPS = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Level, Map<Long, SingleVerticalStepPrediction>> SINGLE_VERTICAL_STEPS = Collections.synchronizedMap(new WeakHashMap<>());

    private EnhancedSlabPlacementPredictionCache() {
    }

    public static void rememberQuadStep(@Nullable Level level, BlockPos pos, BlockState quadState, BlockState[] slabs) {
        if (level == null) {
            return;
        }
        // The clear takes and releases the SINGLE_STEPS lock before QUAD_STEPS is locked, so the
        // two maps are never locked together.
        clearSingleStep(level, pos);
        synchronized (QUAD_STEPS) {
            QUAD_STEPS.computeIfAbsent(level, ignored -> new HashMap<>())
                    .put(pos.asLong(), new QuadStepPrediction(quadState, slabs, level.getGameTime() + RETENTION_TICKS));
        }
    }

    public static @Nullable QuadStepPrediction peekQuadStep(@Nullable BlockGetter level, BlockPos pos) {
        return peek(level, pos, QUAD_STEPS);
    }

    public static void clearQuadStep(@Nullable Level level, BlockPos pos) {
        clear(level, pos, QUAD_STEPS);
    }

    public static void rememberSingleStep(@Nullable Level level, BlockPos pos, BlockState stepState, BlockState slabState) {
        // Null states return early, which also skips the clear below, so an existing quad entry at
        // this position stays.
        if (level == null || stepState == null || slabState == null) {
            return;
        }
        clearQuadStep(level, pos);
        synchronized (SINGLE_STEPS) {
            SINGLE_STEPS.computeIfAbsent(level, ignored -> new HashMap<>())
                    .put(pos.asLong(), new SingleStepPrediction(stepState, slabState, level.getGameTime() + RETENTION_TICKS));
        }
    }

    public static @Nullable SingleStepPrediction peekSingleStep(@Nullable BlockGetter level, BlockPos pos) {
        return peek(level, pos, SINGLE_STEPS);
    }

    public static void clearSingleStep(@Nullable Level level, BlockPos pos) {
        clear(level, pos, SINGLE_STEPS);
    }

    public static void rememberQuadVerticalStep(@Nullable Level level, BlockPos pos, BlockState quadState, BlockState[] slabs) {
        if (level == null) {
            return;
        }
        clearSingleVerticalStep(level, pos);
        synchronized (QUAD_VERTICAL_STEPS) {
            QUAD_VERTICAL_STEPS.computeIfAbsent(level, ignored -> new HashMap<>())
                    .put(pos.asLong(), new QuadVerticalStepPrediction(quadState, slabs, level.getGameTime() + RETENTION_TICKS));
        }
    }

    public static @Nullable QuadVerticalStepPrediction peekQuadVerticalStep(@Nullable BlockGetter level, BlockPos pos) {
        return peek(level, pos, QUAD_VERTICAL_STEPS);
    }

    public static void clearQuadVerticalStep(@Nullable Level level, BlockPos pos) {
        clear(level, pos, QUAD_VERTICAL_STEPS);
    }

    public static void rememberSingleVerticalStep(@Nullable Level level, BlockPos pos, BlockState stepState, BlockState slabState) {
        if (level == null || stepState == null || slabState == null) {
            return;
        }
        clearQuadVerticalStep(level, pos);
        synchronized (SINGLE_VERTICAL_STEPS) {
            SINGLE_VERTICAL_STEPS.computeIfAbsent(level, ignored -> new HashMap<>())
                    .put(pos.asLong(), new SingleVerticalStepPrediction(stepState, slabState, level.getGameTime() + RETENTION_TICKS));
        }
    }

    public static @Nullable SingleVerticalStepPrediction peekSingleVerticalStep(@Nullable BlockGetter level, BlockPos pos) {
        return peek(level, pos, SINGLE_VERTICAL_STEPS);
    }

    public static void clearSingleVerticalStep(@Nullable Level level, BlockPos pos) {
        clear(level, pos, SINGLE_VERTICAL_STEPS);
    }

    private static <T extends Prediction> @Nullable T peek(
            @Nullable BlockGetter level,
            BlockPos pos,
            Map<Level, Map<Long, T>> cache
    ) {
        // Only a Level keys the maps and supplies game time, so any other BlockGetter, and null,
        // finds nothing.
        if (!(level instanceof Level actualLevel)) {
            return null;
        }
        synchronized (cache) {
            Map<Long, T> byPos = cache.get(actualLevel);
            if (byPos == null) {
                return null;
            }
            long posLong = pos.asLong();
            T entry = byPos.get(posLong);
            if (entry == null) {
                return null;
            }
            // An expired entry is removed on read, and the level's inner map is removed once
            // empty, so no empty maps remain.
            if (entry.expiresAt() < actualLevel.getGameTime()) {
                byPos.remove(posLong);
                if (byPos.isEmpty()) {
                    cache.remove(actualLevel);
                }
                return null;
            }
            return entry;
        }
    }

    /**
     * Does nothing when the level or the position has no entry, and drops emptied inner maps just
     * as peek does.
     */
    private static <T extends Prediction> void clear(@Nullable Level level, BlockPos pos, Map<Level, Map<Long, T>> cache) {
        if (level == null) {
            return;
        }
        synchronized (cache) {
            Map<Long, T> byPos = cache.get(level);
            if (byPos == null) {
                return;
            }
            byPos.remove(pos.asLong());
            if (byPos.isEmpty()) {
                cache.remove(level);
            }
        }
    }

    private interface Prediction {
        long expiresAt();
    }

    public record QuadStepPrediction(BlockState quadState, BlockState[] slabs, long expiresAt) implements Prediction {
        public QuadStepPrediction {
            // The array is copied on the way in and again by slabs() on the way out, so no
            // caller's array can alter the cached prediction. A null array becomes four nulls.
            slabs = slabs == null ? new BlockState[4] : slabs.clone();
        }

        @Override
        public BlockState[] slabs() {
            return slabs.clone();
        }
    }

    public record QuadVerticalStepPrediction(BlockState quadState, BlockState[] slabs, long expiresAt) implements Prediction {
        public QuadVerticalStepPrediction {
            // Follows the same copy and null rules as QuadStepPrediction.
            slabs = slabs == null ? new BlockState[4] : slabs.clone();
        }

        @Override
        public BlockState[] slabs() {
            return slabs.clone();
        }
    }

    /**
     * Single predictions keep both states as given; the remember methods already reject nulls.
     */
    public record SingleStepPrediction(BlockState stepState, BlockState slabState, long expiresAt) implements Prediction {
    }

    public record SingleVerticalStepPrediction(BlockState stepState, BlockState slabState, long expiresAt) implements Prediction {
    }
}
