/*
 * After an arrow hits a living entity on the server, reads the potion contents of the arrow's
 * pickup item. For each of the three registered effects listed below that it carries, it applies
 * one tick at that effect's amplifier.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.phys.EntityHitResult;

import org.telsalin.bitsandbalance.fabric.registry.FabricEffects;
import org.telsalin.bitsandbalance.mixin.ArrowAccessor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractArrow.class)
public abstract class TippedArrowInstantEffectsMixin {
    /**
     * TAIL places the code before the final return of onHitEntity, so it runs after the hit has
     * been processed and does not run when an earlier return is taken.
     */
    @Inject(method = "onHitEntity", at = @At("TAIL"))
    private void bitsandbalance$instantEffects(EntityHitResult hit, CallbackInfo ci) {
        AbstractArrow self = (AbstractArrow) (Object) this;
        if (!(self.level() instanceof ServerLevel level)) return;
        if (!(hit.getEntity() instanceof LivingEntity target)) return;

        ItemStack pickup = ((ArrowAccessor) self).invokeGetPickupItem();
        if (!pickup.has(DataComponents.POTION_CONTENTS)) return;
        PotionContents contents = pickup.get(DataComponents.POTION_CONTENTS);
        if (contents == null) return;

        for (MobEffectInstance instance : contents.getAllEffects()) {
            MobEffect effect = instance.getEffect().value();
            // Effects are matched by identity against the registry fields; any other effect in the
            // contents is ignored here.
            if (effect == FabricEffects.DISPLACEMENT || effect == FabricEffects.RESURFACING || effect == FabricEffects.RETURNING) {
                effect.applyEffectTick(level, target, instance.getAmplifier());
            }
        }
    }
}
