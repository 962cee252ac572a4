/*
 * Keeps the Rapier physics pipeline from handling stats changes for sub-levels it does not track,
 * except while add() is registering one. The wrapper around add()'s onStatsChanged call raises a
 * per-thread depth counter for the length of that call. The head injection on onStatsChanged reads
 * that counter first and lets the call run whenever it is positive. Otherwise it checks the body
 * id against activeSubLevels.
 */
package org.telsalin.bitsandbalance.mixin.sable;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.physics.impl.rapier.RapierPhysicsPipeline", remap = false)
public abstract class SableRapierPhysicsPipelineStatsMixin {
    // Per-thread nesting depth of stats updates issued from add(); while positive, updates are let through.
    @Unique
    private static final ThreadLocal<Integer> BITSANDBALANCE$INITIAL_STATS_DEPTH = ThreadLocal.withInitial(() -> 0);

    /**
     * Map of tracked bodies keyed by physics body id; it may be null, which the check below treats
     * as tracking nothing.
     */
    @Shadow(remap = false)
    @Final
    private Int2ObjectMap<?> activeSubLevels;

    @WrapOperation(
            method = "add(Ldev/ryanhcode/sable/sublevel/ServerSubLevel;Ldev/ryanhcode/sable/companion/math/Pose3dc;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Ldev/ryanhcode/sable/physics/impl/rapier/RapierPhysicsPipeline;onStatsChanged(Ldev/ryanhcode/sable/sublevel/ServerSubLevel;)V"
            ),
            require = 0,
            remap = false
    )
    private void bitsandbalance$allowInitialSubLevelStats(@Coerce Object pipeline, @Coerce Object subLevel, Operation<Void> original) {
        // The counter is raised before the call, so the head check inside onStatsChanged sees it
        // as positive. A nested add() raises it to 2.
        BITSANDBALANCE$INITIAL_STATS_DEPTH.set(BITSANDBALANCE$INITIAL_STATS_DEPTH.get() + 1);
        try {
            original.call(pipeline, subLevel);
        } finally {
            int depth = BITSANDBALANCE$INITIAL_STATS_DEPTH.get() - 1;
            // When the depth falls back to zero, the entry is removed instead of holding 0, so the
            // thread keeps no stored value.
            if (depth <= 0) {
                BITSANDBALANCE$INITIAL_STATS_DEPTH.remove();
            } else {
                BITSANDBALANCE$INITIAL_STATS_DEPTH.set(depth);
            }
        }
    }

    @Inject(method = "onStatsChanged(Ldev/ryanhcode/sable/sublevel/ServerSubLevel;)V", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void bitsandbalance$deferUnregisteredSubLevelStats(@Coerce Object subLevel, CallbackInfo ci) {
        // Returning without cancelling lets the update run even though the body is not yet in
        // activeSubLevels.
        if (BITSANDBALANCE$INITIAL_STATS_DEPTH.get() > 0) {
            return;
        }

        // Skip stats updates for bodies the pipeline does not currently track.
        int id = SableCompat.physicsBodyId(subLevel);
        // A negative id is never filtered. For id 5 with the map lacking key 5, the update is
        // cancelled.
        if (id >= 0 && (activeSubLevels == null || !activeSubLevels.containsKey(id))) {
            ci.cancel();
        }
    }
}
