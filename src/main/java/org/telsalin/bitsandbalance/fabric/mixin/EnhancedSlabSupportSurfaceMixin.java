/*
 * Widens block-state queries for the mod's slab and step blocks while enhanced slabs are enabled.
 * Each hook runs after vanilla and only raises its result, never lowering it. `isFaceSturdy` turns
 * false into true for the top face of a single vertical slab and for the faces that step-family
 * blocks fill. The three redstone hooks let top slabs, and steps or quad steps when steps are
 * enabled, act as signal sources. They return full power when a powered lever or button hangs from
 * the block's underside. These hooks read the config flags on every call.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SupportType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.BlockStateBase.class)
public abstract class EnhancedSlabSupportSurfaceMixin {

    @Inject(
            method = "isFaceSturdy(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;Lnet/minecraft/world/level/block/SupportType;)Z",
            at = @At("RETURN"),
            cancellable = true)
    private void bitsandbalance$isFaceSturdy(
            BlockGetter level,
            BlockPos pos,
            Direction direction,
            SupportType supportType,
            CallbackInfoReturnable<Boolean> cir) {
        // A true answer from vanilla is kept; only false answers are reconsidered.
        if (cir.getReturnValue()) {
            return;
        }
        if (!FabricTweaksConfig.enableEnhancedSlabs) {
            return;
        }

        BlockState state = (BlockState) (Object) this;

        // Vertical slabs are checked first, then steps; plain slabs reach the final branch.
        if (bitsandbalance$supportsVerticalSlabAttachments(state, direction)) {
            cir.setReturnValue(true);
            return;
        }

        if (bitsandbalance$supportsStepAttachments(state, level, pos, direction)) {
            cir.setReturnValue(true);
            return;
        }

        Block block = state.getBlock();
        if (!(block instanceof SlabBlock)) {
            return;
        }

        SlabType type = state.getValue(SlabBlock.TYPE);
    }

    /**
     * A single vertical slab counts as sturdy only on UP. A double one returns false here and
     * leaves vanilla's answer in place.
     */
    private static boolean bitsandbalance$supportsVerticalSlabAttachments(BlockState state, Direction direction) {
        if (!(state.getBlock() instanceof VerticalSlabBlock)) {
            return false;
        }
        if (state.getValue(VerticalSlabBlock.DOUBLE)) {
            return false;
        }

        return direction == Direction.UP;
    }

    @Inject(method = "isSignalSource()Z", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$isSignalSource(CallbackInfoReturnable<Boolean> cir) {
        // The same upgrade-only rule holds here. The block is flagged as a source whenever its
        // shape qualifies, and the actual strength is settled in the signal hooks.
        if (cir.getReturnValue()) {
            return;
        }
        if (!FabricTweaksConfig.enableEnhancedSlabs || !FabricTweaksConfig.enhancedSlabsHangBelow) {
            return;
        }

        BlockState state = (BlockState) (Object) this;
        if (bitsandbalance$canProxyLeverPower(state)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "getSignal(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;)I", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$getSignal(
            BlockGetter level,
            BlockPos pos,
            Direction direction,
            CallbackInfoReturnable<Integer> cir) {
        // An existing positive signal is kept as it is.
        if (cir.getReturnValueI() > 0) {
            return;
        }
        if (!FabricTweaksConfig.enableEnhancedSlabs || !FabricTweaksConfig.enhancedSlabsHangBelow) {
            return;
        }

        BlockState state = (BlockState) (Object) this;
        if (bitsandbalance$hasPoweredHangingAttachmentBelow(level, pos, state)) {
            // 15 is full redstone strength. The direction argument is not consulted, so every side
            // reports it.
            cir.setReturnValue(15);
        }
    }

    @Inject(method = "getDirectSignal(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;)I", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$getDirectSignal(
            BlockGetter level,
            BlockPos pos,
            Direction direction,
            CallbackInfoReturnable<Integer> cir) {
        if (cir.getReturnValueI() > 0) {
            return;
        }
        if (!FabricTweaksConfig.enableEnhancedSlabs || !FabricTweaksConfig.enhancedSlabsHangBelow) {
            return;
        }

        BlockState state = (BlockState) (Object) this;
        if (bitsandbalance$hasPoweredHangingAttachmentBelow(level, pos, state)) {
            cir.setReturnValue(15);
        }
    }

    /**
     * Among slabs, only TOP ones qualify, while bottom and double slabs do not. Steps and quad
     * steps also need the steps flag. Vertical steps never qualify.
     */
    private static boolean bitsandbalance$canProxyLeverPower(BlockState state) {
        if (state.getBlock() instanceof SlabBlock) {
            return state.getValue(SlabBlock.TYPE) == SlabType.TOP;
        }
        return FabricTweaksConfig.enhancedSlabsSteps
                && (state.getBlock() instanceof StepBlock || state.getBlock() instanceof QuadStepBlock);
    }

    private static boolean bitsandbalance$hasPoweredHangingAttachmentBelow(BlockGetter level, BlockPos pos, BlockState state) {
        if (!bitsandbalance$canProxyLeverPower(state)) {
            return false;
        }
        // Without a level or a position there is no block below to inspect.
        if (level == null || pos == null) {
            return false;
        }

        BlockState belowState = level.getBlockState(pos.below());
        // Example: a top slab with a pressed button directly below it, whose FACE is CEILING,
        // yields 15. A floor or wall button, or an unpressed one, yields no change.
        if (!(belowState.getBlock() instanceof LeverBlock) && !(belowState.getBlock() instanceof ButtonBlock)) {
            return false;
        }
        if (!belowState.hasProperty(BlockStateProperties.POWERED) || !belowState.getValue(BlockStateProperties.POWERED)) {
            return false;
        }
        return belowState.hasProperty(FaceAttachedHorizontalDirectionalBlock.FACE)
                && belowState.getValue(FaceAttachedHorizontalDirectionalBlock.FACE) == AttachFace.CEILING;
    }

    private static boolean bitsandbalance$supportsStepAttachments(
            BlockState state,
            BlockGetter level,
            BlockPos pos,
            Direction direction) {
        // Step shapes add no support unless the steps flag is on.
        if (!FabricTweaksConfig.enhancedSlabsSteps) {
            return false;
        }

        Block block = state.getBlock();

        // A step is sturdy on its facing side and on the full horizontal half it occupies. For
        // example, a step facing NORTH with TOP false is sturdy on NORTH and DOWN only.
        if (block instanceof StepBlock) {
            Direction facing = state.getValue(StepBlock.FACING);
            boolean top = state.getValue(StepBlock.TOP);
            return direction == facing
                    || (direction == Direction.UP && top)
                    || (direction == Direction.DOWN && !top);
        }

        if (block instanceof QuadStepBlock) {
            // Quad step occupancy comes from its block entity. Without that entity no face is
            // reported sturdy.
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof QuadStepBlockEntity quad)) {
                return false;
            }

            Direction.Axis axis = state.getValue(QuadStepBlock.AXIS);

            // Slots 2 and 3 back UP and slots 0 and 1 back DOWN. Slots 1 and 3 back the positive
            // side along AXIS, EAST or SOUTH, and slots 0 and 2 the negative side. Faces across
            // the axis are never sturdy.
            return switch (direction) {
                case UP -> quad.getSlabAt(2) != null || quad.getSlabAt(3) != null;
                case DOWN -> quad.getSlabAt(0) != null || quad.getSlabAt(1) != null;
                case EAST -> axis == Direction.Axis.X && (quad.getSlabAt(1) != null || quad.getSlabAt(3) != null);
                case WEST -> axis == Direction.Axis.X && (quad.getSlabAt(0) != null || quad.getSlabAt(2) != null);
                case SOUTH -> axis == Direction.Axis.Z && (quad.getSlabAt(1) != null || quad.getSlabAt(3) != null);
                case NORTH -> axis == Direction.Axis.Z && (quad.getSlabAt(0) != null || quad.getSlabAt(2) != null);
            };
        }

        // A vertical step is sturdy on its facing and side faces and always on UP and DOWN.
        if (block instanceof VerticalStepBlock) {
            Direction facing = state.getValue(VerticalStepBlock.FACING);
            Direction side = state.getValue(VerticalStepBlock.SIDE);
            return direction == facing
                    || direction == side
                    || direction == Direction.UP
                    || direction == Direction.DOWN;
        }

        if (block instanceof QuadVerticalStepBlock) {
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof QuadVerticalStepBlockEntity quad)) {
                return false;
            }
            // Any filled slot makes UP and DOWN sturdy. Each horizontal face needs one of its two
            // listed slots filled; for example, NORTH needs slot 0 or 1.
            return switch (direction) {
                case UP, DOWN -> quad.getSlabAt(0) != null
                        || quad.getSlabAt(1) != null
                        || quad.getSlabAt(2) != null
                        || quad.getSlabAt(3) != null;
                case EAST -> quad.getSlabAt(1) != null || quad.getSlabAt(3) != null;
                case WEST -> quad.getSlabAt(0) != null || quad.getSlabAt(2) != null;
                case SOUTH -> quad.getSlabAt(2) != null || quad.getSlabAt(3) != null;
                case NORTH -> quad.getSlabAt(0) != null || quad.getSlabAt(1) != null;
            };
        }

        return false;
    }
}
