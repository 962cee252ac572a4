/*
 * The Glow Goo projectile, with one constructor for the entity-type factory, one for a thrower and
 * one for a bare position. A hit first goes through super.onHit, which dispatches an entity hit to
 * onHitEntity. That applies 600 ticks of Bioluminescence when the runtime flag is on and the
 * effect is registered. Any hit then discards the entity on the server.
 */
package org.telsalin.bitsandbalance.common.entity;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.telsalin.bitsandbalance.common.content.ModGlowGoo;
import org.telsalin.bitsandbalance.common.mechanics.GlowGooRuntime;

/**
 * Thrown or dispensed Glow Goo. A living entity it hits gets Bioluminescence (while that is on);
 * it is gone on any hit.
 */
public class ThrownGlowGoo extends ThrowableItemProjectile {
    /** 30 seconds of glow. */
    private static final int BIOLUMINESCENCE_TICKS = 600;

    public ThrownGlowGoo(EntityType<? extends ThrownGlowGoo> type, Level level) {
        super(type, level);
    }

    public ThrownGlowGoo(Level level, LivingEntity owner, ItemStack stack) {
        // Uses ModGlowGoo's static entity type, which is null until ModGlowGoo.register has run,
        // so this constructor only works after registration.
        super(ModGlowGoo.GLOW_GOO_ENTITY_TYPE, owner, level, stack);
    }

    public ThrownGlowGoo(Level level, double x, double y, double z, ItemStack stack) {
        super(ModGlowGoo.GLOW_GOO_ENTITY_TYPE, x, y, z, level, stack);
    }

    @Override
    protected Item getDefaultItem() {
        // Falls back to air while glow_goo is absent from the item registry.
        return ModGlowGoo.glowGoo();
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Holder<MobEffect> bioluminescence = ModGlowGoo.bioluminescence();
        // All three checks must pass: a non-living target, a disabled flag or an unregistered
        // effect only ends the flight. The thrower is passed as the effect's source.
        if (GlowGooRuntime.bioluminescenceEnabled && bioluminescence != null && hit.getEntity() instanceof LivingEntity target) {
            target.addEffect(new MobEffectInstance(bioluminescence, BIOLUMINESCENCE_TICKS), getOwner());
        }
    }

    @Override
    protected void onHit(HitResult hit) {
        // Calling super first lets onHitEntity apply the effect before the entity is discarded.
        super.onHit(hit);
        if (!level().isClientSide()) {
            discard();
        }
    }
}
