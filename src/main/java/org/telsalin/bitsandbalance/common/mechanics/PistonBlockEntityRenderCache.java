package org.telsalin.bitsandbalance.common.mechanics;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * The client's block-entity tags of blocks in motion, by destination: what the moving-piston
 * renderer draws the block entity from until the block lands.
 */
public final class PistonBlockEntityRenderCache {
    private static final ConcurrentHashMap<Long, Entry> BY_DESTINATION = new ConcurrentHashMap<>();

    private PistonBlockEntityRenderCache() {
    }

    public record Entry(CompoundTag tag, long sourcePosLong, long destPosLong) {
    }

    public static void put(long sourcePosLong, long destPosLong, CompoundTag tag) {
        BY_DESTINATION.put(destPosLong, new Entry(tag.copy(), sourcePosLong, destPosLong));
    }

    /** The entry of the move landing at destPos, else of one landing where the block is drawn. */
    @Nullable
    public static Entry peekForMove(long destPosLong, long renderPosLong) {
        Entry entry = BY_DESTINATION.get(destPosLong);
        return entry != null ? entry : BY_DESTINATION.get(renderPosLong);
    }

    /** The block landed at destPos. */
    public static void remove(long destPosLong) {
        BY_DESTINATION.remove(destPosLong);
    }
}
