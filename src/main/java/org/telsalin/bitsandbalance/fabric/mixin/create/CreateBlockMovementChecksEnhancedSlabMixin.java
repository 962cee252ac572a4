/*
 * Overrides three of Create's block movement checks for states that EnhancedSlabCreateCompat
 * supports and leaves all other states to Create's own logic. Supported states always count as
 * needing movement, and their faces never count as non-supportive. Attachment in each direction is
 * answered by the compat class. The two class names let the same injections apply to whichever
 * Create package is loaded, and @Pseudo allows targets that are absent.
 */
package org.telsalin.bitsandbalance.fabric.mixin.create;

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
        "com.simibubi.create.impl.contraption.BlockMovementChecksImpl",
        "com.zurrtum.create.impl.contraption.BlockMovementChecksImpl"
}, remap = false)
public abstract class CreateBlockMovementChecksEnhancedSlabMixin {
    // Setting a return value at HEAD cancels the method, so Create's own test never runs for
    // supported states.
    @Inject(method = "isMovementNecessary", at = @At("HEAD"), cancellable = true, remap = false)
    private static void bitsandbalance$forceEnhancedSlabMovement(BlockState state, Level world, BlockPos pos,
                                                                CallbackInfoReturnable<Boolean> cir) {
        if (EnhancedSlabCreateCompat.supports(state)) {
            cir.setReturnValue(true);
        }
    }

    // For supported states this returns false for every direction, and Create's own check is
    // skipped.
    @Inject(method = "isNotSupportive", at = @At("HEAD"), cancellable = true, remap = false)
    private static void bitsandbalance$keepEnhancedSlabFacesSupportive(BlockState state, Direction direction,
                                                                       CallbackInfoReturnable<Boolean> cir) {
        if (EnhancedSlabCreateCompat.supports(state)) {
            cir.setReturnValue(false);
        }
    }

    // Unlike the two injections above, this one is optional with require = 0. Its answer comes
    // from the compat class for each direction.
    @Inject(method = "isBlockAttachedTowards", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void bitsandbalance$treatOccupiedEnhancedSlabFacesAsAttached(BlockState state, Level level,
                                                                                BlockPos pos, Direction direction,
                                                                                CallbackInfoReturnable<Boolean> cir) {
        if (EnhancedSlabCreateCompat.supports(state)) {
            cir.setReturnValue(EnhancedSlabCreateCompat.isAttachedTowards(state, level, pos, direction));
        }
    }

}
