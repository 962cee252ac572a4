/*
 * Stores an expected block state per position, keyed by BlockPos.asLong in one shared map, with
 * every read and write taken under a single lock. set and clear ignore null arguments, and reads
 * treat a null position as absent.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class EnhancedSlabCrumbleState {
    private static final Object LOCK = new Object();
    private static final Long2ObjectOpenHashMap<BlockState> LOCKED = new Long2ObjectOpenHashMap<>();

    private EnhancedSlabCrumbleState() {
    }

    public static void set(BlockPos pos, BlockState expectedState) {
        if (pos == null || expectedState == null) return;
        synchronized (LOCK) {
            LOCKED.put(pos.asLong(), expectedState);
        }
    }

    public static void clear(BlockPos pos) {
        if (pos == null) return;
        synchronized (LOCK) {
            LOCKED.remove(pos.asLong());
        }
    }

    public static boolean has(BlockPos pos) {
        if (pos == null) return false;
        synchronized (LOCK) {
            return LOCKED.containsKey(pos.asLong());
        }
    }

    /**
     * Returns null both for a null pos and for a position with nothing stored.
     */
    public static BlockState get(BlockPos pos) {
        if (pos == null) return null;
        synchronized (LOCK) {
            return LOCKED.get(pos.asLong());
        }
    }
}
