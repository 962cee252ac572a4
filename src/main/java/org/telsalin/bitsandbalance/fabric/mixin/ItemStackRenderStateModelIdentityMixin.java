/*
 * Extends ItemStackRenderState.clear so render states that also track model identity drop those
 * elements whenever the state is cleared. require = 1 makes mixin application fail if the clear
 * injection point cannot be matched.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.telsalin.bitsandbalance.fabric.access.TrackingItemStackRenderStateModelIdentityAccess;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemStackRenderState.class)
public abstract class ItemStackRenderStateModelIdentityMixin {

    @Inject(method = "clear", at = @At("TAIL"), require = 1)
    private void bitsandbalance$clearTrackingModelIdentity(final CallbackInfo ci) {
        if (this instanceof TrackingItemStackRenderStateModelIdentityAccess tracking) {
            tracking.bitsandbalance$clearModelIdentityElements();
        }
    }
}
