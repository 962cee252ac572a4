package org.telsalin.bitsandbalance;

/**
 * Runtime values of the NeoForge gameplay and content configs, read by handlers and mixins on every
 * call. {@link GameplayConfig#refreshRuntime()} and {@link ContentConfig#refreshRuntime()} copy them
 * from their specs whenever a config file is loaded or saved.
 */
public final class Config {
    public static boolean enableEnhancedSlabs;
    public static boolean enhancedSlabsVerticalSlabs;
    public static boolean enhancedSlabsSteps;
    public static boolean enhancedSlabsMixedDoubleSlabs;
    public static boolean enhancedSlabsKneeSlabMining;
    public static boolean enableEnchancementElytraDurabilityCompat;

    public static boolean enableGlowingGlowberries;
    /** Seconds. */
    public static int glowingGlowberriesDuration;
    /** Seconds. */
    public static int foxGlowingDuration;
    public static boolean enableIronGolemsKillCreepers;
    public static boolean enableCaveSpidersInCaves;
    /** 0 to 1. */
    public static double caveSpiderReplacementChance;

    public static boolean enableCascading;
    /** 1 to 3. */
    public static int cascadingMaxActiveLevel;
    public static int cascadingLevelOneMaxOres;
    public static int cascadingLevelTwoMaxOres;
    public static int cascadingLevelThreeMaxOres;
    public static boolean enableAzaleaWoodset;

    private Config() {
    }

    /** Steps and vertical steps work only while enhanced slabs are on as well. */
    public static boolean isStepRuntimeEnabled() {
        return enableEnhancedSlabs && enhancedSlabsSteps;
    }
}
