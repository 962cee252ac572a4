package org.telsalin.bitsandbalance.fabric;

import net.fabricmc.api.ModInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;
import org.telsalin.bitsandbalance.fabric.compat.CreateAutomatedBrewingCompat;
import org.telsalin.bitsandbalance.fabric.config.*;

/**
 * Fabric "main" entrypoint. The colours config loads first: everything after it reads the palette
 * size and dye flags from {@link BitsAndBalanceCommon}.
 */
public final class BitsAndBalanceFabric implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger(BitsAndBalanceCommon.MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("[{}] Initializing (Fabric)", BitsAndBalanceCommon.MOD_ID);
        FabricColorsConfig.init();
        // Building after Tweaks: its init copies the slab flags into the Tweaks mirrors.
        FabricClientConfig.init();
        FabricTweaksConfig.init();
        FabricMechanicsConfig.init();
        FabricBalanceConfig.init();
        FabricCombatConfig.init();
        FabricMobsConfig.init();
        FabricContentConfig.init();
        FabricBuildingConfig.init();
        FabricEnchantingConfig.init();
        FabricRecipesConfig.init();
        FabricPotionConfig.init();
        FabricLootConfig.init();
        FabricWorldgenConfig.init();
        CreateAutomatedBrewingCompat.init();
        // After the configs: the slab-family flags decide which variants exist.
        CommonBlocks.register(ContentRegistrar.direct(), FabricTweaksConfig.enhancedSlabsVerticalSlabs, FabricTweaksConfig.enhancedSlabsSteps);
    }
}
