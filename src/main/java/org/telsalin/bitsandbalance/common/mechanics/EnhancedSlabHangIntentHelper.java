package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;

public final class EnhancedSlabHangIntentHelper {
    private EnhancedSlabHangIntentHelper() {
    }

    public static BlockPos getPlacementTarget(BlockPlaceContext context) {
        BlockPos clickedPos = context.getClickedPos();
        BlockState clickedState = context.getLevel().getBlockState(clickedPos);
        // A replaceable clicked block is placed into; otherwise the target is the neighbour across
        // the clicked face.
        return clickedState.canBeReplaced(context) ? clickedPos : clickedPos.relative(context.getClickedFace());
    }

    /**
     * True only for eligible non-slab blocks whose target has a hang-below offset surface directly
     * above. They must be placed by clicking a downward face, or, for a top-half trapdoor, a
     * horizontal face with the click, raised by the hang's half block, inside the lower half of
     * that support block.
     */
    public static boolean isIntentionalHangPlacement(BlockPlaceContext context, BlockPos targetPos, BlockState placedState) {
        if (context == null || targetPos == null || placedState == null || placedState.isAir()) {
            return false;
        }
        if (!EnhancedSlabHelper.isVisualOffsetEligibleNonSlab(placedState)) {
            return false;
        }

        Direction clickedFace = context.getClickedFace();
        boolean topTrapdoor = bitsandbalance$isTopTrapdoor(placedState);
        // UP clicks are never hang placements, and horizontal faces count only for top-half
        // trapdoors.
        if (clickedFace != Direction.DOWN && !(topTrapdoor && clickedFace.getAxis().isHorizontal())) {
            return false;
        }

        // The support is above the target position, not above the clicked block.
        BlockPos supportPos = targetPos.above();
        BlockGetter level = context.getLevel();
        BlockState supportState = level.getBlockState(supportPos);
        if (!EnhancedSlabHelper.hasHangBelowOffsetSurface(level, supportPos, supportState)) {
            return false;
        }

        if (clickedFace == Direction.DOWN) {
            return true;
        }

        return bitsandbalance$isIntentionalTopTrapdoorSideHang(context, supportPos);
    }

    /**
     * Block state properties decide first. Otherwise the stored set is consulted: the saved data
     * on a ServerLevel, the client cache for any other getter.
     */
    public static boolean hasExplicitHangIntent(BlockGetter level, BlockPos pos, BlockState state) {
        if (pos == null || state == null || !EnhancedSlabHelper.isVisualOffsetEligibleNonSlab(state)) {
            return false;
        }

        if (bitsandbalance$stateImpliesExplicitHangIntent(state)) {
            return true;
        }

        if (level instanceof ServerLevel serverLevel) {
            return EnhancedSlabHangIntentAccess.get(serverLevel).has(pos.asLong());
        }

        return EnhancedSlabHangIntentClientCache.has(pos);
    }

    /**
     * False here does not rule intent out; hasExplicitHangIntent then falls back to the stored
     * set.
     */
    private static boolean bitsandbalance$stateImpliesExplicitHangIntent(BlockState state) {
        if (state.getBlock() instanceof LanternBlock && state.hasProperty(BlockStateProperties.HANGING)) {
            return state.getValue(BlockStateProperties.HANGING);
        }

        if (state.getBlock() instanceof BellBlock && state.hasProperty(BellBlock.ATTACHMENT)) {
            return state.getValue(BellBlock.ATTACHMENT) == BellAttachType.CEILING;
        }

        if ((state.getBlock() instanceof LeverBlock || state.getBlock() instanceof ButtonBlock)
                && state.hasProperty(BlockStateProperties.ATTACH_FACE)) {
            return state.getValue(BlockStateProperties.ATTACH_FACE) == AttachFace.CEILING;
        }

        return state.getBlock() instanceof CeilingHangingSignBlock;
    }

    private static boolean bitsandbalance$isTopTrapdoor(BlockState state) {
        return EnhancedSlabHelper.isTrapdoorLike(state)
                && state.hasProperty(TrapDoorBlock.HALF)
                && state.getValue(TrapDoorBlock.HALF) == Half.TOP;
    }

    private static boolean bitsandbalance$isIntentionalTopTrapdoorSideHang(BlockPlaceContext context, BlockPos supportPos) {
        return bitsandbalance$isClickInBottomSlabSlotOf(context, supportPos);
    }

    private static boolean bitsandbalance$isClickInBottomSlabSlotOf(BlockPlaceContext context, BlockPos pos) {
        // The click lies on a side in the block below pos; the hang raises what is placed there by
        // half a block, so the click is raised the same before it is measured against pos.
        // The bounds accept X and Z from -0.000001 to 1.000001 and Y from -0.000001 to just under
        // 0.500001, so edge hits still count. Example: with pos at y 64, a click at y 63.75 gives
        // 0.25 and is accepted; 64.0 is accepted by the tolerance; 63.4 is rejected.
        double localX = context.getClickLocation().x - pos.getX();
        double localY = context.getClickLocation().y + 0.5D - pos.getY();
        double localZ = context.getClickLocation().z - pos.getZ();
        return localX >= -1.0E-6D
                && localX <= 1.000001D
                && localY >= -1.0E-6D
                && localY < 0.500001D
                && localZ >= -1.0E-6D
                && localZ <= 1.000001D;
    }
}
