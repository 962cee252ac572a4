/*
 * Applies three custom mod effects instantly when a tipped arrow hits a living entity. These are
 * displacement, resurfacing and returning. The arrow's potion contents are read from its pickup
 * item stack. On a server level each matching effect's tick logic runs once with the effect's
 * amplifier. Any other effect is ignored by this handler.
 */
package org.telsalin.bitsandbalance.events;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

import org.telsalin.bitsandbalance.ModEffects;
import org.telsalin.bitsandbalance.mixin.ArrowAccessor;

@EventBusSubscriber(modid = "bitsandbalance")
public class TippedArrowEventHandler {

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) return;

        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHit)) return;
        if (!(entityHit.getEntity() instanceof LivingEntity target)) return;

        // The accessor exposes the arrow's protected pickup-item getter. That stack carries the
        // arrow's potion contents.
        ItemStack pickupItem = ((ArrowAccessor) arrow).invokeGetPickupItem();
        if (!pickupItem.has(DataComponents.POTION_CONTENTS)) return;

        PotionContents potionContents = pickupItem.get(DataComponents.POTION_CONTENTS);
        // The null check guards against a component that is present by type but yields no value.
        if (potionContents == null) return;

        // Returns early when the contents hold no effects at all, such as a plain potion with no
        // effects.
        boolean hasEffects = potionContents.getAllEffects().iterator().hasNext();
        if (!hasEffects) return;

        // Effect ticks run only on the server. On the client the event passes with no effect
        // applied.
        if (target.level() instanceof ServerLevel serverLevel) {

            potionContents.getAllEffects().forEach(effectInstance -> {
                // Effects are matched by identity against the registered instances. Each match
                // calls applyEffectTick once with that instance's amplifier, so a level II
                // displacement arrow passes 1.
                if (effectInstance.getEffect().value() == ModEffects.DISPLACEMENT.get()) {
                    ModEffects.DISPLACEMENT.get().applyEffectTick(serverLevel, target, effectInstance.getAmplifier());
                } else if (effectInstance.getEffect().value() == ModEffects.RESURFACING.get()) {
                    ModEffects.RESURFACING.get().applyEffectTick(serverLevel, target, effectInstance.getAmplifier());
                } else if (effectInstance.getEffect().value() == ModEffects.RETURNING.get()) {
                    ModEffects.RETURNING.get().applyEffectTick(serverLevel, target, effectInstance.getAmplifier());
                }
            });
        }
    }
}
