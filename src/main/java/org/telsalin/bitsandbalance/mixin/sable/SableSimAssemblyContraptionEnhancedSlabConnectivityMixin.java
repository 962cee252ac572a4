/*
 * Wraps one Queue.add call inside Simulated's moveBlock so that neighbor positions can be filtered
 * by enhanced-slab shape connectivity. The wrapper reads the level argument and several locals by
 * fixed slot index, so the target's local variable layout must match those indices.
 */
package org.telsalin.bitsandbalance.mixin.sable;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Before Simulated's contraption assembly queues a neighbor, checks the
 * enhanced-slab shape connection between the source and the neighbor. Unglued
 * neighbors that are not connected are not queued.
 */
@Pseudo
@Mixin(targets = "dev.simulated_team.simulated.util.assembly.SimAssemblyContraption", remap = false)
public abstract class SableSimAssemblyContraptionEnhancedSlabConnectivityMixin {

    /**
     * ordinal = 3 selects the fourth Queue.add call in moveBlock; with require = 0, a missing
     * match leaves that call unwrapped instead of failing.
     */
    @WrapOperation(
            method = "moveBlock",
            at = @At(value = "INVOKE", target = "Ljava/util/Queue;add(Ljava/lang/Object;)Z", ordinal = 3),
            require = 0
    )
    private boolean bitsandbalance$queueEnhancedSlabNeighborByShape(
            Queue<BlockPos> queue,
            Object neighbor,
            Operation<Boolean> original,
            @Local(argsOnly = true, ordinal = 0) Level level,
            @Local(index = 5) BlockPos sourcePos,
            @Local(index = 6) BlockState sourceState,
            @Local(index = 15) BlockPos neighborPos,
            @Local(index = 16) BlockState neighborState,
            @Local(index = 18) boolean glued
    ) {
        // Falls through to the real add when the element is not a BlockPos, the pair is glued, or
        // the shapes connect; the short-circuit order means glued pairs never reach the shape
        // test.
        if (!(neighbor instanceof BlockPos) || glued || SableCompat.isEnhancedSlabAssemblyConnected(
                level, sourcePos, sourceState, neighborPos, neighborState)) {
            return original.call(queue, neighbor);
        }

        // Returning false mimics a rejected add without touching the queue, so this neighbor is
        // not queued from this source.
        return false;
    }
}
