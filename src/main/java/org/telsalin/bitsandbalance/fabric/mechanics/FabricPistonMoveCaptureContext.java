/*
 * Carries extra data with blocks a piston moves, per thread, so placement at each destination can
 * pick it up. begin opens a move for one level; stage runs per moved block, captures mixed slab
 * halves, enhanced slab data and a block entity tag from the source, and files a PendingMove under
 * the packed destination. take removes that entry when the block lands, and clear ends the move.
 * With no open move, stage records nothing and take returns null; stage also ignores any level
 * other than the one given to begin.
 */
package org.telsalin.bitsandbalance.fabric.mechanics;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabPistonData;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabPistonHooks;
import org.telsalin.bitsandbalance.common.mechanics.MixedSlabPistonMoveCache;
import org.telsalin.bitsandbalance.common.mechanics.MixedSlabPistonRenderCache;
import org.telsalin.bitsandbalance.common.mechanics.PistonBlockEntityMoveHooks;
import org.telsalin.bitsandbalance.common.mechanics.PistonBlockEntityMoveRuntime;
import org.telsalin.bitsandbalance.fabric.compat.FabricCarpetPistonCompat;

public final class FabricPistonMoveCaptureContext {
    public record PendingMove(
            BlockState movedState,
            @Nullable BlockState bottomSlab,
            @Nullable BlockState topSlab,
            @Nullable EnhancedSlabPistonData enhancedSlabData,
            @Nullable CompoundTag blockEntityTag
    ) {
        public PendingMove {
            // The tag is copied on construction and again on every read, so no caller shares the
            // stored tag.
            blockEntityTag = blockEntityTag == null ? null : blockEntityTag.copy();
        }

        @Override
        @Nullable
        public CompoundTag blockEntityTag() {
            return blockEntityTag == null ? null : blockEntityTag.copy();
        }

        @Override
        @Nullable
        public BlockState bottomSlab() {
            return bottomSlab;
        }

        @Override
        @Nullable
        public BlockState topSlab() {
            return topSlab;
        }

        @Override
        @Nullable
        public EnhancedSlabPistonData enhancedSlabData() {
            return enhancedSlabData;
        }
    }

    /**
     * One open move: its level and staged data keyed by packed destination position.
     */
    private record ActiveMove(Level level, Map<Long, PendingMove> byDestination) {
    }

    /**
     * ThreadLocal keeps moves on different threads apart; an entry stays bound to the thread until
     * clear runs.
     */
    private static final ThreadLocal<ActiveMove> ACTIVE = new ThreadLocal<>();

    private FabricPistonMoveCaptureContext() {
    }

    public static void begin(Level level) {
        // A new begin replaces any move still open on this thread, discarding its staged entries.
        ACTIVE.set(new ActiveMove(level, new HashMap<>()));
    }

    public static void stage(Level level, BlockPos sourcePos, BlockPos destPos, BlockState movedState) {
        ActiveMove active = ACTIVE.get();
        // Identity comparison: only the exact Level object passed to begin is accepted.
        if (active == null || active.level() != level || movedState == null) {
            return;
        }

        EnhancedSlabPistonData enhancedData = EnhancedSlabPistonHooks.supports(movedState)
                ? EnhancedSlabPistonHooks.capture(level, sourcePos) : null;
        if (enhancedData != null) {
            EnhancedSlabPistonHooks.stage(level, sourcePos, destPos, enhancedData);
        }

        BlockState bottom = null;
        BlockState top = null;
        // Halves come from saved data by source position, index 0 as bottom and 1 as top; a cache
        // is filled only when both exist, the render cache on the client and the move cache on the
        // server.
        if (movedState.getBlock() instanceof MixedSlabBlock) {
            BlockState[] stored = EnhancedSlabMaterialSavedData.get(level, sourcePos.asLong());
            bottom = stored != null && stored.length > 0 ? stored[0] : null;
            top = stored != null && stored.length > 1 ? stored[1] : null;
            if (bottom != null && top != null) {
                if (level.isClientSide()) {
                    MixedSlabPistonRenderCache.putMove(sourcePos.asLong(), destPos.asLong(), bottom, top);
                } else {
                    MixedSlabPistonMoveCache.putMove(sourcePos.asLong(), destPos.asLong(), bottom, top);
                }
            }
        }

        CompoundTag blockEntityTag = null;
        // An empty tag is still kept in the PendingMove below, but is not staged.
        if (!FabricCarpetPistonCompat.ownsGenericBlockEntityMovement()
                && PistonBlockEntityMoveRuntime.enabled && PistonBlockEntityMoveHooks.supports(movedState)) {
            blockEntityTag = PistonBlockEntityMoveHooks.capture(level, sourcePos);
            if (blockEntityTag != null && !blockEntityTag.isEmpty()) {
                PistonBlockEntityMoveHooks.stage(level, sourcePos, destPos, blockEntityTag);
            }
        }

        // A block with none of these extras stores nothing, so take returns null for it.
        if (bottom != null || top != null || enhancedData != null || blockEntityTag != null) {
            active.byDestination().put(destPos.asLong(),
                    new PendingMove(movedState, bottom, top, enhancedData, blockEntityTag));
        }
    }

    @Nullable
    public static Level level() {
        ActiveMove active = ACTIVE.get();
        return active == null ? null : active.level();
    }

    @Nullable
    public static PendingMove take(BlockPos destPos, BlockState movedState) {
        ActiveMove active = ACTIVE.get();
        if (active == null) {
            return null;
        }

        // Removing before the check means a block type mismatch still discards the entry; each
        // entry is returned at most once.
        PendingMove pending = active.byDestination().remove(destPos.asLong());
        if (pending == null || pending.movedState().getBlock() != movedState.getBlock()) {
            return null;
        }

        return pending;
    }

    /**
     * Drops the whole move, including any entries never taken.
     */
    public static void clear() {
        ACTIVE.remove();
    }
}
