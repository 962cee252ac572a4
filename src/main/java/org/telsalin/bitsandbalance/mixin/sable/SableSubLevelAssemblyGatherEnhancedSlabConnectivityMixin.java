/*
 * Intercepts Sable's static gatherConnectedBlocks at its head and hands all four arguments to
 * SableCompat, whose non-null result is returned in place of Sable's own.
 */
package org.telsalin.bitsandbalance.mixin.sable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces Sable's block gathering with a shape-aware one whenever that returns a
 * result; otherwise Sable's original traversal runs.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.api.SubLevelAssemblyHelper", remap = false)
public abstract class SableSubLevelAssemblyGatherEnhancedSlabConnectivityMixin {

    /**
     * The full descriptor pins one overload; require = 0 lets the mixin apply without error if
     * that method cannot be found.
     */
    @Inject(
            method = "gatherConnectedBlocks(Lnet/minecraft/core/BlockPos;Lnet/minecraft/server/level/ServerLevel;ILdev/ryanhcode/sable/api/SubLevelAssemblyHelper$FrontierPredicate;)Ldev/ryanhcode/sable/api/SubLevelAssemblyHelper$GatherResult;",
            at = @At("HEAD"),
            cancellable = true,
            require = 0,
            remap = false
    )
    private static void bitsandbalance$gatherConnectedEnhancedSlabsByShape(
            BlockPos gatherOrigin,
            ServerLevel level,
            int maximumBlocksToAssemble,
            @Coerce Object frontierPredicate,
            CallbackInfoReturnable<Object> cir
    ) {
        // The frontier predicate is typed as Object through @Coerce, so this class needs no
        // compile-time reference to Sable's nested predicate type; it is passed on unchanged with
        // the block limit.
        Object result = SableCompat.gatherConnectedBlocksShapeAware(
                gatherOrigin, level, maximumBlocksToAssemble, frontierPredicate);
        // A null result leaves the callback uncancelled and Sable's original traversal runs;
        // setting a value cancels it.
        if (result != null) {
            cir.setReturnValue(result);
        }
    }
}
