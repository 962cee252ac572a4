/*
 * Gives entities recognised as happy-ghast-like potion-driven flight speed, splash-potion handling
 * and visible effect particles. Recognition tries an exact registry id, then an exact class name,
 * then a case-insensitive "happy_ghast"/"happyghast" substring in the id path or class name. The
 * speed multiplier is the flying-speed attribute's actual/base ratio, times an effect-based
 * fallback when this mod's own speed or slowness modifier is missing from the attribute.
 * `applyPotionAdjustedVelocityChange` scales only the per-tick change in velocity by that
 * multiplier. `applyMissingSplashPotionEffects` re-applies a splash potion's effects to such
 * entities with distance falloff, and the particle helpers scatter particles around the body.
 */
package org.telsalin.bitsandbalance.common.entity;

import java.util.Locale;

import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1686;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

public final class SpeedyHappyGhastSupport {
    /**
     * Probability that `spawnVisibleEffectParticles` adds a second particle for the same call.
     */
    private static final double VISIBLE_EFFECT_EXTRA_PARTICLE_CHANCE = 0.45D;

    private static final String VANILLA_BACKPORT_MOD_ID = "minecraft";
    private static final String VANILLA_BACKPORT_HAPPY_GHAST_PATH = "happy_ghast";
    private static final String VANILLA_BACKPORT_HAPPY_GHAST_CLASS_NAME =
            "com.blackgear.vanillabackport.common.level.entities.happyghast.HappyGhast";
    /**
     * Identifiers of this mod's flying-speed modifiers; their presence tells
     * `shouldApplyPotionFallback` that the attribute already reflects the effect.
     */
    private static final class_2960 BITSANDBALANCE_SPEED_FLYING_SPEED_ID =
            class_2960.method_60655("bitsandbalance", "speed_flying_speed");
    private static final class_2960 BITSANDBALANCE_SLOWNESS_FLYING_SPEED_ID =
            class_2960.method_60655("bitsandbalance", "slowness_flying_speed");

    private SpeedyHappyGhastSupport() {
    }

    public static boolean isHappyGhastLikeEntity(class_1309 entity) {
        if (entity == null) {
            return false;
        }

        class_2960 entityTypeId = class_7923.field_41177.method_10221(entity.method_5864());
        if (entityTypeId != null && bitsandbalance$isKnownHappyGhastId(entityTypeId)) {
            return true;
        }

        // Checks run from exact matches to loose substring matches, so known entities are settled
        // before any name scan.
        if (VANILLA_BACKPORT_HAPPY_GHAST_CLASS_NAME.equals(entity.getClass().getName())) {
            return true;
        }

        if (entityTypeId != null && bitsandbalance$isHappyGhastToken(entityTypeId.method_12832())) {
            return true;
        }

        return bitsandbalance$isHappyGhastToken(entity.getClass().getName());
    }

    public static float applyPotionAdjustedFlyingSpeed(class_1309 entity, float flyingSpeed) {
        return flyingSpeed * getPotionAdjustedFlyingSpeedMultiplier(entity);
    }

    public static class_243 applyPotionAdjustedVelocityChange(
            class_1309 entity,
            class_243 previousVelocity,
            class_243 currentVelocity
    ) {
        if (previousVelocity == null || currentVelocity == null) {
            return currentVelocity;
        }

        float multiplier = getPotionAdjustedFlyingSpeedMultiplier(entity);
        // A multiplier within 1e-4 of 1 leaves the velocity untouched, avoiding needless vector
        // work.
        if (Math.abs(multiplier - 1.0F) < 1.0E-4F) {
            return currentVelocity;
        }

        class_243 velocityChange = currentVelocity.method_1020(previousVelocity);
        // A zero or negligible change has nothing to scale.
        if (velocityChange.method_1027() <= 1.0E-8D) {
            return currentVelocity;
        }

        // Only the change is scaled: with previous (1,0,0), current (1.2,0,0) and multiplier 1.5,
        // the change 0.2 becomes 0.3, giving (1.3,0,0).
        return previousVelocity.method_1019(velocityChange.method_1021(multiplier));
    }

    public static void applyMissingSplashPotionEffects(
            class_1686 potion,
            Iterable<class_1293> effects,
            class_1297 directHitEntity
    ) {
        if (potion == null || effects == null) {
            return;
        }

        // The search box is the potion's box grown by 4 horizontally and 2 vertically, and only
        // happy-ghast-like entities are collected.
        class_238 splashBounds = potion.method_5829().method_1009(4.0D, 2.0D, 4.0D);
        class_243 splashCenter = potion.method_19538();
        class_1297 effectSource = potion.method_37225();

        for (class_1309 entity : potion.method_37908().method_8390(
                class_1309.class,
                splashBounds,
                SpeedyHappyGhastSupport::isHappyGhastLikeEntity
        )) {
            double distanceSqr = entity.method_5829().method_49271(splashCenter);
            // 16 is 4 squared, so anything 4 or more blocks from the splash center is skipped.
            if (distanceSqr >= 16.0D) {
                continue;
            }

            // A direct hit gets full strength; otherwise strength falls linearly with distance,
            // e.g. 2 blocks away gives 1 - 2/4 = 0.5.
            double multiplier = entity == directHitEntity ? 1.0D : 1.0D - Math.sqrt(distanceSqr) / 4.0D;
            if (multiplier <= 0.0D) {
                continue;
            }

            for (class_1293 effect : effects) {
                // Instant effects apply at once, with the proximity multiplier passed in as their
                // strength, and get no duration.
                if (effect.method_5579().comp_349().method_5561()) {
                    effect.method_5579().comp_349()
                            .method_5564((class_3218) potion.method_37908(), potion, effectSource, entity, effect.method_5578(), multiplier);
                    continue;
                }

                // Duration scales with proximity and rounds to the nearest tick, e.g. 3600 at 0.5
                // becomes 1800; results of 20 ticks or less are dropped.
                int scaledDuration = (int) (multiplier * effect.method_5584() + 0.5D);
                if (scaledDuration <= 20) {
                    continue;
                }

                class_1293 scaledEffect = new class_1293(
                        effect.method_5579(),
                        scaledDuration,
                        effect.method_5578(),
                        effect.method_5591(),
                        effect.method_5581(),
                        effect.method_5592()
                );
                // An effect the entity already has at a higher amplifier, or at the same amplifier
                // with at least this duration, is left alone rather than downgraded.
                if (bitsandbalance$hasEqualOrStrongerEffect(entity, scaledEffect)) {
                    continue;
                }

                entity.method_37222(scaledEffect, effectSource);
            }
        }
    }

    public static float getPotionAdjustedFlyingSpeedMultiplier(class_1309 entity) {
        if (entity == null) {
            return 1.0F;
        }

        // The attribute ratio already covers any modifiers on the attribute; the effect-based
        // factor is multiplied in only when this mod's modifiers are missing.
        float multiplier = bitsandbalance$getAttributeFlyingSpeedMultiplier(entity);
        if (bitsandbalance$shouldApplyPotionFallback(entity)) {
            multiplier *= bitsandbalance$getPotionEffectOnlyMultiplier(entity);
        }
        return multiplier;
    }

    public static boolean shouldUseVisibleEffectParticles(class_1309 entity) {
        if (!isHappyGhastLikeEntity(entity)) {
            return false;
        }

        return entity.method_6059(class_1294.field_5904) || entity.method_6059(class_1294.field_5909);
    }

    public static class_243 getVisibleEffectParticlePosition(class_1309 entity) {
        if (entity == null) {
            return class_243.field_1353;
        }

        // The position is a random point on a ring around the entity, with a radius of at least 1
        // plus 0.25 to 0.45. Its height falls between 22% and 64% of the entity's height above its
        // feet.
        double angle = entity.method_59922().method_43058() * (Math.PI * 2.0D);
        double radius = Math.max(entity.method_17681() * 0.55D, 1.0D)
                + 0.25D
                + entity.method_59922().method_43058() * 0.20D;
        double x = entity.method_23317() + Math.cos(angle) * radius;
        double y = entity.method_23318() + entity.method_17682() * (0.22D + entity.method_59922().method_43058() * 0.42D);
        double z = entity.method_23321() + Math.sin(angle) * radius;
        return new class_243(x, y, z);
    }

    public static void spawnVisibleEffectParticles(class_1937 level, class_2394 particle, class_1309 entity, double velocityX, double velocityY, double velocityZ) {
        if (level == null || particle == null || entity == null) {
            return;
        }

        class_243 primary = getVisibleEffectParticlePosition(entity);
        level.method_8406(particle, primary.field_1352, primary.field_1351, primary.field_1350, velocityX, velocityY, velocityZ);
        // About 45% of calls emit a second particle at a fresh random position with the same
        // velocity.
        if (entity.method_59922().method_43058() < VISIBLE_EFFECT_EXTRA_PARTICLE_CHANCE) {
            class_243 secondary = getVisibleEffectParticlePosition(entity);
            level.method_8406(particle, secondary.field_1352, secondary.field_1351, secondary.field_1350, velocityX, velocityY, velocityZ);
        }
    }

    private static float bitsandbalance$getAttributeFlyingSpeedMultiplier(class_1309 entity) {
        try {
            class_1324 flyingSpeedAttribute = entity.method_5996(class_5134.field_23720);
            if (flyingSpeedAttribute == null) {
                return 1.0F;
            }

            double baseValue = flyingSpeedAttribute.method_6201();
            double actualValue = flyingSpeedAttribute.method_6194();
            // Ratio of current to base value, e.g. base 0.05 and actual 0.075 give 1.5; a
            // non-positive base or negative actual value falls back to 1.
            if (baseValue > 0.0D && actualValue >= 0.0D) {
                return (float) (actualValue / baseValue);
            }
        } catch (Throwable ignored) {
        }
        return 1.0F;
    }

    private static float bitsandbalance$getPotionEffectOnlyMultiplier(class_1309 entity) {
        if (entity == null) {
            return 1.0F;
        }

        float multiplier = 1.0F;
        class_1293 speed = entity.method_6112(class_1294.field_5904);
        if (speed != null) {
            // Each Speed level adds 20%: amplifier 0 gives 1.2, amplifier 1 gives 1.4.
            multiplier *= 1.0F + 0.2F * (speed.method_5578() + 1);
        }

        class_1293 slowness = entity.method_6112(class_1294.field_5909);
        if (slowness != null) {
            // Each Slowness level removes 15%, clamped at 0: amplifier 0 gives 0.85, and amplifier
            // 6 or above gives 0.
            multiplier *= Math.max(0.0F, 1.0F - 0.15F * (slowness.method_5578() + 1));
        }

        return multiplier;
    }

    // Effect-based scaling is only needed when the flying speed modifiers for active effects are absent.
    private static boolean bitsandbalance$shouldApplyPotionFallback(class_1309 entity) {
        class_1293 speed = entity.method_6112(class_1294.field_5904);
        class_1293 slowness = entity.method_6112(class_1294.field_5909);
        if (speed == null && slowness == null) {
            return false;
        }

        try {
            class_1324 flyingSpeedAttribute = entity.method_5996(class_5134.field_23720);
            if (flyingSpeedAttribute == null) {
                // With no flying-speed attribute, or if the lookup fails, the fallback is used so
                // active effects still change speed.
                return true;
            }

            boolean missingSpeedModifier = speed != null
                    && flyingSpeedAttribute.method_6199(BITSANDBALANCE_SPEED_FLYING_SPEED_ID) == null;
            boolean missingSlownessModifier = slowness != null
                    && flyingSpeedAttribute.method_6199(BITSANDBALANCE_SLOWNESS_FLYING_SPEED_ID) == null;
            // Only an effect that is active but lacks its matching modifier triggers the fallback.
            return missingSpeedModifier || missingSlownessModifier;
        } catch (Throwable ignored) {
            return true;
        }
    }

    private static boolean bitsandbalance$hasEqualOrStrongerEffect(class_1309 entity, class_1293 candidate) {
        class_1293 current = entity.method_6112(candidate.method_5579());
        if (current == null) {
            return false;
        }
        if (current.method_5578() > candidate.method_5578()) {
            return true;
        }
        // A higher amplifier always wins; at equal amplifiers the longer or equal remaining
        // duration wins.
        return current.method_5578() == candidate.method_5578() && current.method_5584() >= candidate.method_5584();
    }

    private static boolean bitsandbalance$isHappyGhastToken(String rawValue) {
        if (rawValue == null || rawValue.isBlank()) {
            return false;
        }

        // Lowercasing with the root locale lets mixed-case class names such as "HappyGhast" match.
        String normalized = rawValue.toLowerCase(Locale.ROOT);
        return normalized.contains("happy_ghast") || normalized.contains("happyghast");
    }

    private static boolean bitsandbalance$isKnownHappyGhastId(class_2960 entityTypeId) {
        // Matches only the exact "minecraft:happy_ghast" identifier.
        return VANILLA_BACKPORT_MOD_ID.equals(entityTypeId.method_12836())
                && VANILLA_BACKPORT_HAPPY_GHAST_PATH.equals(entityTypeId.method_12832());
    }
}
