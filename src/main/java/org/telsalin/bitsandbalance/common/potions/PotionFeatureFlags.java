/*
 * Holds process-wide on/off switches for custom brewing and for each custom potion, read through
 * static getters. Every flag starts true and changes only through syncRuntimeFlags, which
 * overwrites all nine in one call. setPotionBrewingFlags is a narrower entry point that derives
 * the brewing switch from the potion switches and keeps the resurfacing switch as it is.
 */
package org.telsalin.bitsandbalance.common.potions;

public final class PotionFeatureFlags {
    /**
     * volatile makes a write from one thread visible to later reads on any other thread without
     * locking.
     */
    private static volatile boolean customBrewingEnabled = true;
    private static volatile boolean witheringPotionEnabled = true;
    private static volatile boolean resurfacingPotionEnabled = true;
    private static volatile boolean displacementPotionEnabled = true;
    private static volatile boolean returningPotionEnabled = true;
    private static volatile boolean levitationPotionEnabled = true;
    private static volatile boolean hastePotionEnabled = true;
    private static volatile boolean glowingPotionEnabled = true;
    private static volatile boolean bioluminescencePotionEnabled = true;

    private PotionFeatureFlags() {
    }

    /**
     * Overwrites every flag with the given values in parameter order; nothing checks that
     * customBrewingEnabled agrees with the potion flags, so a caller can turn brewing off while
     * potions stay on.
     */
    public static void syncRuntimeFlags(boolean customBrewingEnabled,
                                        boolean witheringPotionEnabled,
                                        boolean resurfacingPotionEnabled,
                                        boolean displacementPotionEnabled,
                                        boolean returningPotionEnabled,
                                        boolean levitationPotionEnabled,
                                        boolean hastePotionEnabled,
                                        boolean glowingPotionEnabled,
                                        boolean bioluminescencePotionEnabled) {
        PotionFeatureFlags.customBrewingEnabled = customBrewingEnabled;
        PotionFeatureFlags.witheringPotionEnabled = witheringPotionEnabled;
        PotionFeatureFlags.resurfacingPotionEnabled = resurfacingPotionEnabled;
        PotionFeatureFlags.displacementPotionEnabled = displacementPotionEnabled;
        PotionFeatureFlags.returningPotionEnabled = returningPotionEnabled;
        PotionFeatureFlags.levitationPotionEnabled = levitationPotionEnabled;
        PotionFeatureFlags.hastePotionEnabled = hastePotionEnabled;
        PotionFeatureFlags.glowingPotionEnabled = glowingPotionEnabled;
        PotionFeatureFlags.bioluminescencePotionEnabled = bioluminescencePotionEnabled;
    }

    public static void setPotionBrewingFlags(boolean witheringPotionEnabled,
                                             boolean displacementPotionEnabled,
                                             boolean returningPotionEnabled,
                                             boolean levitationPotionEnabled,
                                             boolean hastePotionEnabled,
                                             boolean glowingPotionEnabled,
                                             boolean bioluminescencePotionEnabled) {
        // The brewing switch is the OR of the seven potion arguments: all false gives false, and
        // withering alone true gives true. Resurfacing is not a parameter here, so this identifier
        // reads the current static field and passes it back unchanged, and it takes no part in the
        // OR.
        syncRuntimeFlags(
            witheringPotionEnabled
                || displacementPotionEnabled
                || returningPotionEnabled
                || levitationPotionEnabled
                || hastePotionEnabled
                || glowingPotionEnabled
                || bioluminescencePotionEnabled,
            witheringPotionEnabled,
            resurfacingPotionEnabled,
            displacementPotionEnabled,
            returningPotionEnabled,
            levitationPotionEnabled,
            hastePotionEnabled,
            glowingPotionEnabled,
            bioluminescencePotionEnabled
        );
    }

    /**
     * Returns the last value written, which is true until the first sync.
     */
    public static boolean isCustomBrewingEnabled() {
        return customBrewingEnabled;
    }

    public static boolean isWitheringPotionEnabled() {
        return witheringPotionEnabled;
    }

    /**
     * Only syncRuntimeFlags can change this flag, since setPotionBrewingFlags passes its current
     * value back.
     */
    public static boolean isResurfacingPotionEnabled() {
        return resurfacingPotionEnabled;
    }

    public static boolean isDisplacementPotionEnabled() {
        return displacementPotionEnabled;
    }

    public static boolean isReturningPotionEnabled() {
        return returningPotionEnabled;
    }

    public static boolean isLevitationPotionEnabled() {
        return levitationPotionEnabled;
    }

    public static boolean isHastePotionEnabled() {
        return hastePotionEnabled;
    }

    public static boolean isGlowingPotionEnabled() {
        return glowingPotionEnabled;
    }

    public static boolean isBioluminescencePotionEnabled() {
        return bioluminescencePotionEnabled;
    }
}
