/*
 * Mixin that short-circuits Create's block movement checks for enhanced slabs, injecting at the
 * head of four static checks on the named Create classes. For every state that
 * EnhancedSlabCreateCompat.supportsMovement accepts, movement is necessary and allowed, attachment
 * is delegated to the compat class per direction, and faces count as supportive. Any other state
 * falls through to Create's own logic unchanged.
 */
package org.telsalin.bitsandbalance.mixin.create;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {
        "com.simibubi.create.api.contraption.BlockMovementChecks",
        "com.simibubi.create.impl.contraption.BlockMovementChecksImpl"
}, remap = false)
public abstract class CreateBlockMovementChecksEnhancedSlabMixin {
    @Inject(method = "isMovementNecessary", at = @At("HEAD"), cancellable = true, remap = false)
    private static void bitsandbalance$forceEnhancedSlabMovement(BlockState state, Level level, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        // Forcing true makes enhanced slabs always join a contraption, even when Create would
        // otherwise skip them.
        if (EnhancedSlabCreateCompat.supportsMovement(state)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "isMovementAllowed", at = @At("HEAD"), cancellable = true, remap = false)
    private static void bitsandbalance$allowEnhancedSlabMovement(BlockState state, Level level, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (EnhancedSlabCreateCompat.supportsMovement(state)) {
            cir.setReturnValue(true);
        }
    }

    // Unlike the other checks, this one is not forced to a fixed value: the answer comes from
    // isAttachedTowards for the given level, position and direction, so slabs only drag neighbours
    // where the compat logic says they are attached.
    @Inject(method = "isBlockAttachedTowards", at = @At("HEAD"), cancellable = true, remap = false)
    private static void bitsandbalance$treatEnhancedSlabsAsAttached(BlockState state, Level level, BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        if (EnhancedSlabCreateCompat.supportsMovement(state)) {
            cir.setReturnValue(EnhancedSlabCreateCompat.isAttachedTowards(state, level, pos, direction));
        }
    }

    @Inject(method = "isNotSupportive", at = @At("HEAD"), cancellable = true, remap = false)
    private static void bitsandbalance$keepEnhancedSlabFacesSupportive(BlockState state, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        // Returning false means Create treats every face of a supported slab as able to hold
        // neighbouring blocks during assembly.
        if (EnhancedSlabCreateCompat.supportsMovement(state)) {
            cir.setReturnValue(false);
        }
    }
}
