/*
 * Holds the leashed-teleport settings as volatile statics that LeashedTeleportFollowers reads
 * directly on each call. applyConfig replaces every value at once, clamping counts to at least 1
 * and radii to at least 0.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import java.util.Set;

import net.minecraft.world.entity.EntityType;

public final class LeashedTeleportRuntime {
    public static volatile boolean enabled = true;
    public static volatile int maxFollowers = 12;
    public static volatile double scanRadius = 48D;
    public static volatile int safePlacementTries = 16;
    public static volatile double baseRadius = 2.5D;
    public static volatile double maxRadius = 5.0D;
    public static volatile boolean postTeleportLeash = true;
    /**
     * Replaced as a whole set by applyConfig, never changed in place.
     */
    private static volatile Set<EntityType<?>> blacklistTypes = Set.of();

    private LeashedTeleportRuntime() {
    }

    public static void applyConfig(boolean enabledValue, int maxFollowersValue, double scanRadiusValue, int safePlacementTriesValue, double baseRadiusValue, double maxRadiusValue, boolean postTeleportLeashValue, java.util.Set<EntityType<?>> blacklistTypesValue) {
        enabled = enabledValue;
        maxFollowers = Math.max(1, maxFollowersValue);
        scanRadius = Math.max(0D, scanRadiusValue);
        safePlacementTries = Math.max(1, safePlacementTriesValue);
        baseRadius = Math.max(0D, baseRadiusValue);
        // Compared against the already clamped baseRadius, so maxRadius is never below it and the
        // spiral radius never shrinks between tries.
        maxRadius = Math.max(baseRadius, maxRadiusValue);
        postTeleportLeash = postTeleportLeashValue;
        // Set.copyOf stores a separate immutable copy, so later changes to the caller's set have
        // no effect here; it throws if the set holds a null element.
        blacklistTypes = blacklistTypesValue == null ? Set.of() : Set.copyOf(blacklistTypesValue);
    }

    public static boolean isBlacklisted(EntityType<?> entityType) {
        return blacklistTypes.contains(entityType);
    }
}
