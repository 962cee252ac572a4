/*
 * Three hooks into moveBlocks share the static FabricPistonMoveCaptureContext, and their order
 * within one call matters. The resolve() wrapper opens the context and stages every block in the
 * push list. Each newMovingBlockEntity wrapper then takes the entry for its position and copies it
 * onto the new moving block entity. The RETURN hook clears whatever is left. A separate isPushable
 * hook decides whether a block with a block entity blocks the piston at all.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.mechanics.PistonBlockEntityMoveHooks;
import org.telsalin.bitsandbalance.common.mechanics.PistonBlockEntityMoveRuntime;
import org.telsalin.bitsandbalance.common.mixin.EnhancedSlabMovingPistonAccess;
import org.telsalin.bitsandbalance.common.mixin.MixedSlabMovingPistonAccess;
import org.telsalin.bitsandbalance.common.mixin.PistonBlockEntityMovingAccess;
import org.telsalin.bitsandbalance.fabric.compat.FabricCarpetPistonCompat;
import org.telsalin.bitsandbalance.fabric.mechanics.FabricPistonMoveCaptureContext;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pistons carry what a moved block keeps beside it: once the move is resolved each pushed block is
 * staged in FabricPistonMoveCaptureContext (enhanced-slab and mixed-slab materials, the block
 * entity's data), each moving piston block entity takes its block's share, and the context is
 * cleared when the move ends. Blocks with block entities become pushable while pistons move them
 * and Carpet does not.
 */
@Mixin(PistonBaseBlock.class)
public abstract class PistonBaseBlockMoveCaptureMixin {
    /**
     * A true hasBlockEntity is what stops vanilla from pushing such a block, so returning false
     * lets it through. For example, a supported state while the runtime is enabled and Carpet does
     * not own generic movement gives true && !(true) = false, so the block is pushable. If any of
     * the three conditions fails, the original true is kept.
     */
    @ModifyExpressionValue(method = "isPushable", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/state/BlockState;hasBlockEntity()Z"))
    private static boolean bitsandbalance$pushBlockEntities(boolean hasBlockEntity, @Local(argsOnly = true) BlockState state) {
        return hasBlockEntity && !(PistonBlockEntityMoveRuntime.enabled
                && !FabricCarpetPistonCompat.ownsGenericBlockEntityMovement()
                && PistonBlockEntityMoveHooks.supports(state));
    }

    @WrapOperation(method = "moveBlocks", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/piston/PistonStructureResolver;resolve()Z"))
    private boolean bitsandbalance$stageMovedBlocks(PistonStructureResolver resolver, Operation<Boolean> original,
                                                    @Local(argsOnly = true) Level level) {
        // Staging happens only when the structure resolved. On false, nothing is staged and the
        // result is passed through unchanged.
        boolean resolved = original.call(resolver);
        if (resolved) {
            FabricPistonMoveCaptureContext.begin(level);
            for (BlockPos from : resolver.getToPush()) {
                // Each entry is captured from the state still standing at its source and keyed one
                // step along the push direction. For example, a block at y=64 pushed UP is staged
                // for y=65.
                FabricPistonMoveCaptureContext.stage(level, from, from.relative(resolver.getPushDirection()), level.getBlockState(from));
            }
        }
        return resolved;
    }

    @WrapOperation(method = "moveBlocks", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/block/piston/MovingPistonBlock;newMovingBlockEntity(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/Direction;ZZ)Lnet/minecraft/world/level/block/entity/BlockEntity;"))
    private BlockEntity bitsandbalance$carryStagedMove(BlockPos pos, BlockState state, BlockState movedState, Direction direction,
                                                      boolean extending, boolean isSourcePiston, Operation<BlockEntity> original,
                                                      @Local(argsOnly = true) Level level) {
        BlockEntity blockEntity = original.call(pos, state, movedState, direction, extending, isSourcePiston);
        // The piston's own moving head (isSourcePiston) is never looked up. Other blocks are
        // matched by pos and movedState against the destinations staged above. A null result
        // returns the vanilla block entity untouched.
        FabricPistonMoveCaptureContext.PendingMove pending = isSourcePiston ? null : FabricPistonMoveCaptureContext.take(pos, movedState);
        if (pending == null) {
            return blockEntity;
        }
        // Each kind of carried data is copied only when present and when the block entity
        // implements the matching access interface, so one pending move can fill any mix of the
        // three.
        if (pending.enhancedSlabData() != null && blockEntity instanceof EnhancedSlabMovingPistonAccess access) {
            access.bitsandbalance$setEnhancedSlabPistonData(pending.enhancedSlabData());
        }
        if ((pending.bottomSlab() != null || pending.topSlab() != null) && blockEntity instanceof MixedSlabMovingPistonAccess access) {
            access.bitsandbalance$setMixedSlabData(pending.bottomSlab(), pending.topSlab());
            // The halves travel with the block now; its source takes the next block of the row.
            Direction moved = extending ? direction : direction.getOpposite();
            // moved is the way the block travelled: direction when extending, its opposite when
            // retracting, so stepping against it from pos gives the source. For example, extending
            // east into x=11 gives moved = east and remembers x=10.
            EnhancedSlabMaterialSavedData.remember(level, pos.relative(moved.getOpposite()).asLong());
        }
        if (pending.blockEntityTag() != null && blockEntity instanceof PistonBlockEntityMovingAccess access) {
            access.bitsandbalance$setMovedBlockEntityTag(pending.blockEntityTag());
        }
        return blockEntity;
    }

    @Inject(method = "moveBlocks", at = @At("RETURN"))
    private void bitsandbalance$endMove(Level level, BlockPos pos, Direction direction, boolean extending, CallbackInfoReturnable<Boolean> cir) {
        // Clearing on every return path of moveBlocks drops entries that were never taken, so they
        // cannot match a block in a later move.
        FabricPistonMoveCaptureContext.clear();
    }
}
