package org.telsalin.bitsandbalance.fabric;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;
import org.telsalin.bitsandbalance.fabric.compat.CreateAutomatedBrewingCompat;
import org.telsalin.bitsandbalance.fabric.compat.FabricCookingFuelRegistry;
import org.telsalin.bitsandbalance.fabric.config.*;
import org.telsalin.bitsandbalance.fabric.registry.FabricDataComponents;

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
        // Before any item code reads ModDataComponents.TINT_RGB.
        FabricDataComponents.register();
        // After the configs: the slab-family flags decide which variants exist.
        CommonBlocks.register(ContentRegistrar.direct(), FabricTweaksConfig.enhancedSlabsVerticalSlabs, FabricTweaksConfig.enhancedSlabsSteps);
        // After the variants: each burns as a wooden slab does (150 ticks) while its source slab is a fuel.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof BlockItem blockItem) {
                FabricCookingFuelRegistry.registerDerived(item, EnhancedSlabItemSupport.sourceSlabForBlock(blockItem.getBlock()), 150);
            }
        }
    }
}
