/*
 * Decides whether a face between two blocks must be drawn even where normal occlusion would cull
 * it. shouldForceRenderFace reads the neighbour's state from the level. It returns true as soon as
 * either block is in the enhanced slab family, has a visual Y offset beyond EPSILON, or is an
 * eligible non-slab under a hang-below surface. shouldForceRenderFaceWithoutLevel gives a coarser
 * answer from the two states alone, because offsets cannot be measured without positions. Null and
 * air never force a face.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;

public final class EnhancedSlabFaceCullingHelper {

    /**
     * Tolerance for treating a visual Y offset as zero: an offset of 0.00005 counts as none, while
     * 0.001 forces the face.
     */
    private static final double EPSILON = 0.0001D;

    private EnhancedSlabFaceCullingHelper() {
    }

    /**
     * Returns true when a face must be rendered regardless of vanilla occlusion: either side is an
     * enhanced slab block, has a visual offset, or has a hang-below render offset.
     */
    public static boolean shouldForceRenderFace(
            BlockGetter level,
            BlockPos ownerPos,
            BlockState ownerState,
            Direction direction,
            BlockPos adjacentPos
    ) {
        // Any missing input returns false, which leaves the decision to normal culling instead of
        // forcing the face.
        if (level == null
                || ownerPos == null
                || ownerState == null
                || direction == null
                || adjacentPos == null) {
            return false;
        }

        BlockState mineState = ownerState;
        BlockState otherState = level.getBlockState(adjacentPos);

        // Either block being in the slab family forces the face without computing any offset.
        if (isEnhancedSlabFamily(mineState) || isEnhancedSlabFamily(otherState)) {
            return true;
        }

        // The owner's offsets are checked before the neighbour's, but order only decides which
        // lookup runs first, since any true ends the method.
        if (hasVisualOffset(level, ownerPos, ownerState)) {
            return true;
        }

        if (hasHangBelowRenderOffset(level, ownerPos, ownerState)) {
            return true;
        }

        if (hasVisualOffset(level, adjacentPos, otherState)) {
            return true;
        }

        if (hasHangBelowRenderOffset(level, adjacentPos, otherState)) {
            return true;
        }

        return false;
    }

    /**
     * Conservative variant that works from the two block states alone, without level access.
     */
    public static boolean shouldForceRenderFaceWithoutLevel(
            BlockState ownerState,
            BlockState adjacentState
    ) {
        // Without positions no real offset can be measured, so any block that could carry one
        // forces the face. That covers eligible non-slabs and the slab family, so this can return
        // true where shouldForceRenderFace would return false.
        return mayUseEnhancedVisualOffset(ownerState) || mayUseEnhancedVisualOffset(adjacentState);
    }

    /**
     * The offset's magnitude is compared, so a negative offset such as -0.5 forces the face just
     * as a positive one does.
     */
    private static boolean hasVisualOffset(BlockGetter level, BlockPos pos, BlockState state) {
        return state != null
                && !state.isAir()
                && Math.abs(EnhancedSlabHelper.getVisualYOffset(level, pos, state)) > EPSILON;
    }

    /**
     * Only blocks accepted by {@link EnhancedSlabHelper#isVisualOffsetEligibleNonSlab(BlockState)} count,
     * and only when the block above offers a hang-below offset surface.
     */
    private static boolean hasHangBelowRenderOffset(BlockGetter level, BlockPos pos, BlockState state) {
        if (level == null || pos == null || state == null || state.isAir()) {
            return false;
        }
        if (!EnhancedSlabHelper.isVisualOffsetEligibleNonSlab(state)) {
            return false;
        }

        // The hang-below surface is looked up on the block directly above pos, not on pos itself.
        BlockPos abovePos = pos.above();
        BlockState aboveState = level.getBlockState(abovePos);
        return EnhancedSlabHelper.hasHangBelowOffsetSurface(level, abovePos, aboveState);
    }

    private static boolean mayUseEnhancedVisualOffset(BlockState state) {
        if (state == null || state.isAir()) {
            return false;
        }
        return EnhancedSlabHelper.isVisualOffsetEligibleNonSlab(state)
                || isEnhancedSlabFamily(state);
    }

    /**
     * Holds the six slab-family block classes; a new family type must be added here for its faces
     * to be forced.
     */
    private static boolean isEnhancedSlabFamily(BlockState state) {
        if (state == null || state.isAir()) {
            return false;
        }

        Block block = state.getBlock();
        return block instanceof MixedSlabBlock
                || block instanceof VerticalSlabBlock
                || block instanceof StepBlock
                || block instanceof VerticalStepBlock
                || block instanceof QuadStepBlock
                || block instanceof QuadVerticalStepBlock;
    }
}
