/*
 * Declares the content options for enhanced slabs, vertical slabs, steps, custom brewing families,
 * Glow Goo and bioluminescence, Cascading and the azalea woodset as a NeoForge spec built section
 * by section. refreshRuntime copies them into Config and pushes the potion, Glow Goo and Cascading
 * values into their runtime holders. Three options carry gameRestart because BitsAndBalance reads
 * the vertical-slab, step and azalea flags from Config when this spec loads, to decide which
 * blocks it registers.
 */
package org.telsalin.bitsandbalance;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.telsalin.bitsandbalance.common.mechanics.CascadingOreMining;
import org.telsalin.bitsandbalance.common.mechanics.GlowGooRuntime;
import org.telsalin.bitsandbalance.common.potions.PotionFeatureFlags;

/** NeoForge content config, "bitsandbalance-content.toml"; its runtime values are in {@link Config}. */
public final class ContentConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The master switch: Config.isStepRuntimeEnabled and the slab feature flags set up in
     * BitsAndBalance AND it with the sub-options, so turning it off also turns off steps, mixed
     * double slabs and knee-slab mining at runtime.
     */
    public static final ModConfigSpec.BooleanValue ENHANCED_SLABS_ENABLED = BUILDER
            .comment("Enhanced Slabs")
            .push("enhancedSlabs")
            .comment("Master toggle for slab-family interaction behavior.")
            .define("enabled", true);
    public static final ModConfigSpec.BooleanValue ENHANCED_SLABS_KNEE_SLAB_MINING = BUILDER
            .comment("Allow targeted half-mining for supported slab-family blocks.")
            .define("kneeSlabMining", true);
    public static final ModConfigSpec.BooleanValue ENHANCED_SLABS_MIXED_DOUBLE_SLABS = BUILDER
            .comment("Allow different slab types to combine into mixed double slabs.")
            .define("mixedDoubleSlabs", true);
    /**
     * gameRestart marks a change as taking effect only after a restart; this value is read when
     * slab variant blocks are registered.
     */
    public static final ModConfigSpec.BooleanValue VERTICAL_SLABS_ENABLED = BUILDER
            .pop()
            .comment("Vertical Slabs")
            .push("verticalSlabs")
            .comment("Enable generated vertical slab blocks, recipes, placement support, and creative-tab entries.")
            .gameRestart()
            .define("enabled", true);
    public static final ModConfigSpec.BooleanValue STEPS_ENABLED = BUILDER
            .pop()
            .comment("Steps and Vertical Steps")
            .push("stepsAndVerticalSteps")
            .comment("Enable generated step and vertical-step blocks, recipes, placement support, and creative-tab entries.")
            .gameRestart()
            .define("enabled", true);
    public static final ModConfigSpec.BooleanValue ENCHANCEMENT_ELYTRA_DURABILITY_ENABLED = BUILDER
            .pop()
            .comment("Enchancement Elytra Durability")
            .push("enchancementElytraDurability")
            .comment("With the Enchancement mod, the vanilla elytra keeps losing durability instead of being unbreakable.")
            .define("enabled", true);
    /**
     * Passed to PotionFeatureFlags together with the per-family toggles that follow, which are
     * read only alongside it.
     */
    public static final ModConfigSpec.BooleanValue CUSTOM_BREWING_ENABLED = BUILDER
            .pop()
            .comment("Custom Brewing")
            .push("customBrewing")
            .comment("Master toggle for the custom brewing recipes; when off, none of the potions below can be brewed.")
            .define("enabled", true);
    public static final ModConfigSpec.BooleanValue WITHERING_POTION = BUILDER
            .comment("Enable the Withering potion family, including brewing recipes and potion variants.")
            .define("withering", true);
    public static final ModConfigSpec.BooleanValue DISPLACEMENT_POTION = BUILDER
            .comment("Enable the Displacement potion family, including brewing recipes and potion variants.")
            .define("displacement", true);
    public static final ModConfigSpec.BooleanValue RETURNING_POTION = BUILDER
            .comment("Enable the Returning potion family; its brewing also needs the Displacement potion.")
            .define("returning", true);
    public static final ModConfigSpec.BooleanValue LEVITATION_POTION = BUILDER
            .comment("Enable the Levitation potion family, including brewing recipes and potion variants.")
            .define("levitation", true);
    public static final ModConfigSpec.BooleanValue HASTE_POTION = BUILDER
            .comment("Enable the Haste potion family, including brewing recipes and potion variants.")
            .define("haste", true);
    public static final ModConfigSpec.BooleanValue GLOWING_POTION = BUILDER
            .comment("Enable the Glowing potion family, including brewing recipes and potion variants.")
            .define("glowing", true);
    public static final ModConfigSpec.BooleanValue BIOLUMINESCENCE_POTION = BUILDER
            .comment("Enable the Bioluminescence potion family; its brewing also needs the Glowing potion.")
            .define("bioluminescence", true);
    public static final ModConfigSpec.BooleanValue GLOW_GOO_ENABLED = BUILDER
            .pop()
            .comment("Glow Goo")
            .push("glowGoo")
            .comment("Enable Glow Goo, a throwable item that creates bright waterloggable splatter and can apply Bioluminescence.")
            .define("enabled", true);
    public static final ModConfigSpec.BooleanValue BIOLUMINESCENCE_ENABLED = BUILDER
            .comment("Entities with Bioluminescence light up the blocks around them.")
            .define("bioluminescence", true);
    /**
     * Range 0 to 15, the game's light levels; the spec accepts no value outside it.
     */
    public static final ModConfigSpec.ConfigValue<Integer> BIOLUMINESCENCE_LIGHT_LEVEL = BUILDER
            .comment("Light level at a glowing entity; it fades with distance and as the effect runs out.")
            .defineInRange("bioluminescenceLightLevel", 12, 0, 15);
    public static final ModConfigSpec.BooleanValue CASCADING_ENABLED = BUILDER
            .pop()
            .comment("Cascading")
            .push("cascading")
            .comment("Breaking an ore with a Cascading tool breaks the connected ores of its kind, one every few ticks. Sneak to mine a single ore.")
            .define("enabled", true);
    /**
     * Copied both to Config.cascadingMaxActiveLevel and to CascadingOreMining.configuredMaxLevel
     * by refreshRuntime.
     */
    public static final ModConfigSpec.ConfigValue<Integer> CASCADING_MAX_ACTIVE_LEVEL = BUILDER
            .comment("Highest Cascading level; it is also the enchantment's maximum level.")
            .defineInRange("maxActiveLevel", 1, 1, 3);
    /**
     * Each cap counts the first ore: with the default 8 at level I, one break mines that ore plus
     * up to 7 connected ones; every level's cap lies between 1 and 64.
     */
    public static final ModConfigSpec.ConfigValue<Integer> CASCADING_LEVEL_ONE_MAX_ORES = BUILDER
            .comment("Ores one break mines at level I, the first ore included.")
            .defineInRange("levelOneMaxOres", 8, 1, 64);
    public static final ModConfigSpec.ConfigValue<Integer> CASCADING_LEVEL_TWO_MAX_ORES = BUILDER
            .comment("Ores one break mines at level II, the first ore included.")
            .defineInRange("levelTwoMaxOres", 16, 1, 64);
    public static final ModConfigSpec.ConfigValue<Integer> CASCADING_LEVEL_THREE_MAX_ORES = BUILDER
            .comment("Ores one break mines at level III, the first ore included.")
            .defineInRange("levelThreeMaxOres", 32, 1, 64);
    /**
     * Read as Config.enableAzaleaWoodset by ModAzalea.register when the content spec loads, hence
     * gameRestart.
     */
    public static final ModConfigSpec.BooleanValue AZALEA_WOODSET_ENABLED = BUILDER
            .pop()
            .comment("Azalea Wood")
            .push("azaleaWood")
            .comment("Add the azalea woodset: azalea boats and chest boats, and azalea signs drawn with the oak models.")
            .gameRestart()
            .define("woodset", true);

    /**
     * The last pop closes the azaleaWood section before the spec is built.
     */
    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    private ContentConfig() {
    }

    /** Copies the spec values into {@link Config}. */
    public static void refreshRuntime() {
        // The slab flags land in Config first; the registration listener in BitsAndBalance reads
        // them right after this refresh.
        Config.enableEnhancedSlabs = ENHANCED_SLABS_ENABLED.get();
        Config.enhancedSlabsKneeSlabMining = ENHANCED_SLABS_KNEE_SLAB_MINING.get();
        Config.enhancedSlabsMixedDoubleSlabs = ENHANCED_SLABS_MIXED_DOUBLE_SLABS.get();
        Config.enhancedSlabsVerticalSlabs = VERTICAL_SLABS_ENABLED.get();
        Config.enhancedSlabsSteps = STEPS_ENABLED.get();
        Config.enableEnchancementElytraDurabilityCompat = ENCHANCEMENT_ELYTRA_DURABILITY_ENABLED.get();
        // Resurfacing has no option in this file, so its current flag is read back and passed
        // through unchanged; all nine arguments are booleans, so their order must follow
        // syncRuntimeFlags' parameters, as a swap would still compile.
        PotionFeatureFlags.syncRuntimeFlags(CUSTOM_BREWING_ENABLED.get(), WITHERING_POTION.get(), PotionFeatureFlags.isResurfacingPotionEnabled(), DISPLACEMENT_POTION.get(),
                RETURNING_POTION.get(), LEVITATION_POTION.get(), HASTE_POTION.get(), GLOWING_POTION.get(), BIOLUMINESCENCE_POTION.get());
        // Glow Goo, bioluminescence and the light level go straight to GlowGooRuntime rather than
        // to Config.
        GlowGooRuntime.applyConfig(GLOW_GOO_ENABLED.get(), BIOLUMINESCENCE_ENABLED.get(), BIOLUMINESCENCE_LIGHT_LEVEL.get());
        Config.enableCascading = CASCADING_ENABLED.get();
        Config.cascadingMaxActiveLevel = CASCADING_MAX_ACTIVE_LEVEL.get();
        Config.cascadingLevelOneMaxOres = CASCADING_LEVEL_ONE_MAX_ORES.get();
        Config.cascadingLevelTwoMaxOres = CASCADING_LEVEL_TWO_MAX_ORES.get();
        Config.cascadingLevelThreeMaxOres = CASCADING_LEVEL_THREE_MAX_ORES.get();
        // Set after the Config fields above because they are copied from them; the break handler
        // in BitsAndBalance passes the Config values, while CascadingOreMining keeps these copies
        // of its own.
        CascadingOreMining.enabled = Config.enableCascading;
        CascadingOreMining.configuredMaxLevel = Config.cascadingMaxActiveLevel;
        Config.enableAzaleaWoodset = AZALEA_WOODSET_ENABLED.get();
    }
}
