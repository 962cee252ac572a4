/*
 * Hooks the head of a Sable plot's destroyAllBlocks so per-plot material data is dropped before
 * Sable's own block removal begins.
 */
package org.telsalin.bitsandbalance.mixin.sable;

import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Clears the EnhancedSlabCreate material data of a plot when Sable destroys all
 * of its blocks.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot", remap = false)
public abstract class SableServerLevelPlotEnhancedSlabMaterialCleanupMixin {

    /**
     * require = 0 lets loading continue if the method is absent; the hook is not cancellable, so
     * Sable's destruction still proceeds.
     */
    @Inject(method = "destroyAllBlocks", at = @At("HEAD"), require = 0)
    private void bitsandbalance$clearEnhancedSlabMaterials(CallbackInfo ci) {
        // Passes the mixin instance, which at runtime is the ServerLevelPlot itself, as the plot
        // to clean.
        SableCompat.clearPlotEnhancedSlabMaterials(this);
    }
}
