/*
 * Reports changes to the bioluminescence effect on a living entity to the sync bridge whenever
 * vanilla adds, updates or removes effects. Add and update go through a shared helper that passes
 * the effect's duration, plus the amplifier on the client call. Removal sends zero for each value
 * as the cleared signal. Both bridge calls are made every time, and effects other than
 * bioluminescence are ignored.
 */
package org.telsalin.bitsandbalance.mixin;

import java.util.Collection;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.telsalin.bitsandbalance.common.content.ModGlowGoo;
import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceSyncBridge;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityBioluminescenceSyncMixin {
    @Inject(method = "onEffectAdded", at = @At("TAIL"))
    private void bitsandbalance$syncBioluminescenceAdded(final MobEffectInstance effect, final Entity source,
            final CallbackInfo ci) {
        this.bitsandbalance$syncActiveBioluminescence(effect);
    }

    @Inject(method = "onEffectUpdated", at = @At("TAIL"))
    private void bitsandbalance$syncBioluminescenceUpdated(final MobEffectInstance effect, final boolean reapplyEffect,
            final Entity source, final CallbackInfo ci) {
        this.bitsandbalance$syncActiveBioluminescence(effect);
    }

    @Inject(method = "onEffectsRemoved", at = @At("TAIL"))
    private void bitsandbalance$syncBioluminescenceRemoved(final Collection<MobEffectInstance> effects, final CallbackInfo ci) {
        // Clearing happens once per batch, and only if some removed effect is bioluminescence;
        // other removals leave the glow untouched.
        if (effects.stream().anyMatch(LivingEntityBioluminescenceSyncMixin::bitsandbalance$isBioluminescence)) {
            this.bitsandbalance$syncBioluminescenceCleared();
        }
    }

    private void bitsandbalance$syncActiveBioluminescence(final MobEffectInstance effect) {
        if (bitsandbalance$isBioluminescence(effect)) {
            final LivingEntity entity = (LivingEntity) (Object) this;
            BioluminescenceSyncBridge.syncIfServer(entity, effect.getDuration());
            BioluminescenceSyncBridge.syncIfClient(entity, effect.getDuration(), effect.getAmplifier());
        }
    }

    private void bitsandbalance$syncBioluminescenceCleared() {
        final LivingEntity entity = (LivingEntity) (Object) this;
        BioluminescenceSyncBridge.syncIfServer(entity, 0);
        BioluminescenceSyncBridge.syncIfClient(entity, 0, 0);
    }

    private static boolean bitsandbalance$isBioluminescence(final MobEffectInstance effect) {
        // A null effect counts as not bioluminescence, so callers can pass the instance as it
        // arrives.
        return effect != null && effect.getEffect().equals(ModGlowGoo.bioluminescence());
    }
}
