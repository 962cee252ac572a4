/*
 * Applies speed-effect scaling to a HappyGhast class from another mod, and does nothing while
 * FabricTweaksConfig.enableSpeedyHappyGhasts is off. At the head of travel the entity's velocity
 * is saved in a per-instance field. At the tail,
 * SpeedyHappyGhastSupport.applyPotionAdjustedVelocityChange receives that saved value and the
 * velocity after travel, and its result becomes the entity's new velocity. The field is then
 * cleared. Separately, the vector returned by getRiddenInput is multiplied by the potion-adjusted
 * flying speed multiplier.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.telsalin.bitsandbalance.common.entity.SpeedyHappyGhastSupport;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.blackgear.vanillabackport.common.level.entities.happyghast.HappyGhast", remap = false)
public abstract class VanillaBackportHappyGhastSpeedMixin {

    /**
     * Holds a value only between the head and tail of one travel call, and is null otherwise.
     */
    @Unique
    private class_243 bitsandbalance$velocityBeforeTravel;

    @Inject(method = "travel", at = @At("HEAD"), require = 0)
    private void bitsandbalance$captureVelocityBeforeVanillaBackportTravel(class_243 travelVector, CallbackInfo ci) {
        if (!FabricTweaksConfig.enableSpeedyHappyGhasts) {
            return;
        }

        bitsandbalance$velocityBeforeTravel = ((class_1309) (Object) this).method_18798();
    }

    /**
     * TAIL targets the final return of travel; an earlier return skips this handler, and the stale
     * value is then overwritten by the next enabled head capture.
     */
    @Inject(method = "travel", at = @At("TAIL"), require = 0)
    private void bitsandbalance$applySpeedEffectsToVanillaBackportTravel(class_243 travelVector, CallbackInfo ci) {
        if (!FabricTweaksConfig.enableSpeedyHappyGhasts) {
            // Clears the field when the flag was switched off between head and tail, so a later
            // enabled tail cannot use a stale capture.
            bitsandbalance$velocityBeforeTravel = null;
            return;
        }

        class_1309 livingEntity = (class_1309) (Object) this;
        // Null means no capture happened at the head, for example because the flag was off then,
        // and velocity is left as travel set it.
        if (bitsandbalance$velocityBeforeTravel == null) {
            return;
        }

        livingEntity.method_18799(SpeedyHappyGhastSupport.applyPotionAdjustedVelocityChange(
                livingEntity,
                bitsandbalance$velocityBeforeTravel,
                livingEntity.method_18798()
        ));
        bitsandbalance$velocityBeforeTravel = null;
    }

    @Inject(method = "getRiddenInput", at = @At("RETURN"), cancellable = true, require = 0)
    private void bitsandbalance$applySpeedEffectsToVanillaBackportRiddenInput(
            class_1657 player,
            class_243 travelVector,
            CallbackInfoReturnable<class_243> cir
    ) {
        if (!FabricTweaksConfig.enableSpeedyHappyGhasts) {
            return;
        }

        class_243 current = cir.getReturnValue();
        if (current == null) {
            return;
        }

        float multiplier = SpeedyHappyGhastSupport.getPotionAdjustedFlyingSpeedMultiplier((class_1309) (Object) this);
        // With a multiplier of 1.2, for example, a returned input of (0, 0, 1) becomes (0, 0,
        // 1.2).
        cir.setReturnValue(current.method_1021((double) multiplier));
    }
}
