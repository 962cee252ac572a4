/*
 * Narrows when flowing fluid may pass horizontally between two blocks, so the mod's step and slab
 * shapes act as walls. A vanilla true result survives only if the leaving face of the source block
 * and the entering face of the target block are both open. A face is closed when the block is one
 * of the listed step or slab types and one of several tests holds. These are the shared geometry
 * helper, a full collision face, a collision shape reaching the face plane, or a quad step forming
 * a stair back along its axis. Vanilla false results and vertical flow are never changed.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedStepFluidWallGeometry;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(FlowingFluid.class)
public abstract class EnhancedStepFluidWallMixin {

    /**
     * Tolerance in block units when comparing shape bounds with the 0 and 1 face planes.
     */
    private static final double FACE_EPSILON = 1.0E-7;

    @ModifyReturnValue(
            method = "canPassThroughWall(Lnet/minecraft/core/Direction;Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z",
            at = @At("RETURN")
    )
    private static boolean bitsandbalance$blockEnhancedStepWalls(
            boolean original,
            Direction direction,
            BlockGetter level,
            BlockPos fromPos,
            BlockState fromState,
            BlockPos toPos,
            BlockState toState
    ) {
        // Flow that vanilla already blocks stays blocked; this hook can only turn true into false.
        if (!original) {
            return false;
        }
        if (!FabricTweaksConfig.enableEnhancedSlabs || !FabricTweaksConfig.enhancedSlabsSteps) {
            return original;
        }
        // Only horizontal flow is narrowed; up and down flow keeps vanilla's answer.
        if (direction == null || !direction.getAxis().isHorizontal()) {
            return original;
        }
        // The source is tested on the face toward the flow and the target on the opposite face.
        // Either one being closed stops the flow.
        if (bitsandbalance$hasClosedFluidWall(level, fromPos, fromState, direction)) {
            return false;
        }
        if (bitsandbalance$hasClosedFluidWall(level, toPos, toState, direction.getOpposite())) {
            return false;
        }
        return original;
    }

    private static boolean bitsandbalance$hasClosedFluidWall(
            BlockGetter level,
            BlockPos pos,
            BlockState state,
            Direction face
    ) {
        // Blocks outside the step and slab family never form a wall here.
        if (!bitsandbalance$isEnhancedFluidBarrier(state)) {
            return false;
        }
        if (EnhancedStepFluidWallGeometry.blocksAxisFlow(level, pos, state, face)) {
            return true;
        }

        VoxelShape collisionShape = state.getCollisionShape(level, pos);
        if (Block.isFaceFull(collisionShape, face)) {
            return true;
        }

        // A shape only has to reach the face plane, not fill it. A partial wall touching the
        // boundary therefore still closes the face.
        return bitsandbalance$shapeTouchesFace(collisionShape, face)
                || bitsandbalance$isQuadStepStairBack(level, pos, state, face);
    }

    private static boolean bitsandbalance$isEnhancedFluidBarrier(BlockState state) {
        if (state == null) {
            return false;
        }
        return state.getBlock() instanceof StepBlock
                || state.getBlock() instanceof VerticalStepBlock
                || state.getBlock() instanceof VerticalSlabBlock
                || state.getBlock() instanceof MixedSlabBlock
                || state.getBlock() instanceof QuadStepBlock
                || state.getBlock() instanceof QuadVerticalStepBlock;
    }

    private static boolean bitsandbalance$shapeTouchesFace(VoxelShape shape, Direction face) {
        if (shape == null || shape.isEmpty()) {
            return false;
        }
        Direction.Axis axis = face.getAxis();
        // Positive faces compare the maximum bound with 1, and negative faces compare the minimum
        // bound with 0. Example: a shape spanning x 0.5 to 1.0 touches EAST, since 1.0 is at least
        // 0.9999999, but not WEST, since 0.5 is above 1.0E-7.
        if (face.getAxisDirection() == Direction.AxisDirection.POSITIVE) {
            return shape.max(axis) >= 1.0D - FACE_EPSILON;
        }
        return shape.min(axis) <= FACE_EPSILON;
    }

    private static boolean bitsandbalance$isQuadStepStairBack(
            BlockGetter level,
            BlockPos pos,
            BlockState state,
            Direction face
    ) {
        // Only faces along the quad step's own axis can be a stair back.
        if (!(state.getBlock() instanceof QuadStepBlock) || face.getAxis() != state.getValue(QuadStepBlock.AXIS)) {
            return false;
        }
        BlockState[] slots = bitsandbalance$getQuadStepSlots(level, pos);
        if (slots == null) {
            return false;
        }
        // After the axis check, EAST and SOUTH are the positive faces and WEST and NORTH the
        // negative ones.
        boolean positiveFace = face == Direction.EAST || face == Direction.SOUTH;
        // A stair back needs the top slot on this face side and the bottom slot on the opposite
        // side both filled.
        int topOnFace = QuadStepBlock.toIndex(positiveFace, true);
        int bottomOppositeFace = QuadStepBlock.toIndex(!positiveFace, false);
        return bitsandbalance$slot(slots, topOnFace) != null
                && bitsandbalance$slot(slots, bottomOppositeFace) != null;
    }

    private static BlockState[] bitsandbalance$getQuadStepSlots(BlockGetter level, BlockPos pos) {
        // The block entity is preferred. Failing that, a real Level supplies saved data keyed by
        // the packed position, and otherwise null means no stair back.
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof QuadStepBlockEntity quad) {
            return quad.getAllSlabs();
        }
        if (level instanceof Level actualLevel) {
            return EnhancedSlabMaterialSavedData.get(actualLevel, pos.asLong());
        }
        return null;
    }

    private static BlockState bitsandbalance$slot(BlockState[] slots, int index) {
        // An index outside the array counts as an empty slot.
        return index >= 0 && index < slots.length ? slots[index] : null;
    }
}
