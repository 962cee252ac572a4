/*
 * Injects at the head of Create's SuperGlueEntity.isValidFace and forces a true result for any
 * block state that EnhancedSlabCreateCompat.supportsMovement accepts, which lets glue attach to
 * every face of such blocks. Other states skip the override and continue into Create's own check.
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
@Mixin(targets = "com.simibubi.create.content.contraptions.glue.SuperGlueEntity", remap = false)
public abstract class CreateSuperGlueEntityEnhancedSlabMixin {
    @Inject(method = "isValidFace", at = @At("HEAD"), cancellable = true, remap = false)
    private static void bitsandbalance$allowEnhancedSlabGlueFaces(Level level, BlockPos pos, Direction direction,
                                                                  CallbackInfoReturnable<Boolean> cir) {
        BlockState state = level.getBlockState(pos);
        if (EnhancedSlabCreateCompat.supportsMovement(state)) {
            // Setting the return value on this cancellable callback ends isValidFace immediately
            // with true.
            cir.setReturnValue(true);
        }
    }
}
