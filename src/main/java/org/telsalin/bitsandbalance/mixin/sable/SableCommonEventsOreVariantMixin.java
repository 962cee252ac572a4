package org.telsalin.bitsandbalance.mixin.sable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps Sable from handling block changes while a generated ore variant is being
 * placed, and for plot block writes that do not change whether the block is air.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.SableCommonEvents", remap = false)
public abstract class SableCommonEventsOreVariantMixin {

    /**
     * require = 0 keeps loading from failing when handleBlockChange is absent; this hook then
     * never runs.
     */
    @Inject(method = "handleBlockChange", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void bitsandbalance$skipGeneratedOreVariantPhysics(
            ServerLevel level,
            LevelChunk chunk,
            int x,
            int y,
            int z,
            BlockState oldState,
            BlockState newState,
            CallbackInfo ci
    ) {
        // A plot write that keeps air as air, or non-air as non-air, is skipped; one that adds or
        // removes a block still reaches Sable.
        if (SableCompat.isOreVariantReplacementActive()
                || (SableCompat.isPlotBlockWriteActive() && oldState.isAir() == newState.isAir())) {
            ci.cancel();
        }
    }
}
