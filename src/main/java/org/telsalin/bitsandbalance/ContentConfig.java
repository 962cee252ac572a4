package org.telsalin.bitsandbalance;

import net.neoforged.neoforge.common.ModConfigSpec;

/** NeoForge content config, "bitsandbalance-content.toml"; its runtime values are in {@link Config}. */
public final class ContentConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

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

    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    private ContentConfig() {
    }

    /** Copies the spec values into {@link Config}. */
    public static void refreshRuntime() {
        Config.enableEnhancedSlabs = ENHANCED_SLABS_ENABLED.get();
        Config.enhancedSlabsKneeSlabMining = ENHANCED_SLABS_KNEE_SLAB_MINING.get();
        Config.enhancedSlabsMixedDoubleSlabs = ENHANCED_SLABS_MIXED_DOUBLE_SLABS.get();
        Config.enhancedSlabsVerticalSlabs = VERTICAL_SLABS_ENABLED.get();
        Config.enhancedSlabsSteps = STEPS_ENABLED.get();
        Config.enableEnchancementElytraDurabilityCompat = ENCHANCEMENT_ELYTRA_DURABILITY_ENABLED.get();
    }
}
