// Stand-in for Minecraft's CombatRules: how much of a hit armor lets through.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public final class CombatRules {
    private CombatRules() {
    }

    /**
     * Armor takes 4% of the hit per point, down to at least a fifth of its points and at most 20; a
     * hard hit wears the points down by damage / (2 + toughness / 4).
     */
    public static float getDamageAfterAbsorb(LivingEntity entity, float damage, DamageSource source, float armor, float toughness) {
        float effective = Math.min(20.0F, Math.max(armor * 0.2F, armor - damage / (2.0F + toughness / 4.0F)));
        return damage * (1.0F - effective / 25.0F);
    }
}
