/*
 * Cancels crack at its start when the block state at the given position in the current client
 * level is FabricCandleBundleContent.BUNDLE_CANDLE, so none of the original body runs for that
 * block. For any other block, or when no level is loaded, the call goes ahead unchanged.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_702;

import org.telsalin.bitsandbalance.fabric.registry.FabricCandleBundleContent;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_702.class)
public abstract class ParticleEngineCandleBundleNoParticlesMixin {

    @Inject(method = "crack", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$noHitParticles(class_2338 pos, class_2350 direction, CallbackInfo ci) {
        class_310 minecraft = class_310.method_1551();
        class_638 level = minecraft.field_1687;
        // field_1687 is null when no level is loaded, so there is no block to look up and the
        // original call proceeds.
        if (level == null) {
            return;
        }

        class_2680 state = level.method_8320(pos);
        if (state == null || !state.method_27852(FabricCandleBundleContent.BUNDLE_CANDLE)) {
            return;
        }

        // Suppress hit particles for candle bundle blocks client-side.
        ci.cancel();
    }
}
