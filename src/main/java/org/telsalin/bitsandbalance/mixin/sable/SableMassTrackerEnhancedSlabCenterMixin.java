/*
 * Intercepts a lambda in Sable's mass tracker that maps a block state and block getter to a
 * center-of-mass vector, so EnhancedSlabCreateCompat gets the first chance to answer.
 */
package org.telsalin.bitsandbalance.mixin.sable;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3dc;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Supplies the enhanced-slab center of mass to Sable's mass tracker when one is
 * available; otherwise Sable computes the center itself.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.api.physics.mass.MassTracker$1", remap = false)
public abstract class SableMassTrackerEnhancedSlabCenterMixin {

    /**
     * The lambda is matched by its exact synthetic name and descriptor; the cacheKey argument is
     * accepted only to fit that descriptor and is not read here.
     */
    @Inject(method = "lambda$apply$0(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/BlockGetter;I)Lorg/joml/Vector3dc;", at = @At("HEAD"), cancellable = true)
    private static void bitsandbalance$useEnhancedSlabCenter(
            BlockState state,
            BlockGetter level,
            int cacheKey,
            CallbackInfoReturnable<Vector3dc> cir
    ) {
        Vector3dc center = EnhancedSlabCreateCompat.getSableCenterOfMass(level, state);
        // A null center means the compat layer has no value for this state, so the callback stays
        // uncancelled and Sable's own computation runs.
        if (center != null) {
            // Setting a return value on this cancellable callback cancels the target, so the
            // supplied center replaces Sable's result.
            cir.setReturnValue(center);
        }
    }
}
