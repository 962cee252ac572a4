package org.telsalin.bitsandbalance.fabric;

import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.registry.FabricBrewingRecipeRegistryBuilder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.content.ModAzalea;
import org.telsalin.bitsandbalance.common.content.ModGlowGoo;
import org.telsalin.bitsandbalance.common.content.ModKiln;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceSyncBridge;
import org.telsalin.bitsandbalance.common.mechanics.CascadingOreMining;
import org.telsalin.bitsandbalance.common.mechanics.GlowGooDispenserBehavior;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;
import org.telsalin.bitsandbalance.common.registry.EnhancedSlabCreativeTabFamilies;
import org.telsalin.bitsandbalance.fabric.compat.CreateAutomatedBrewingCompat;
import org.telsalin.bitsandbalance.fabric.compat.FabricCookingFuelRegistry;
import org.telsalin.bitsandbalance.fabric.config.*;
import org.telsalin.bitsandbalance.fabric.potions.FabricCustomBrewingResourceCondition;
import org.telsalin.bitsandbalance.fabric.registry.FabricDataComponents;
import org.telsalin.bitsandbalance.fabric.registry.FabricEffects;
import org.telsalin.bitsandbalance.potions.CustomBrewing;

/**
 * Fabric "main" entrypoint. The colours config loads first: everything after it reads the palette
 * size and dye flags from {@link BitsAndBalanceCommon}.
 */
public final class BitsAndBalanceFabric implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger(BitsAndBalanceCommon.MOD_ID);
    private static boolean hooksRegistered;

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
        ItemGroupEvents.MODIFY_ENTRIES_ALL.register(BitsAndBalanceFabric::listSlabVariantsAfterTheirSlab);
        // Each registers once per game: a second start keeps the first's content.
        FabricEffects.register();
        CustomBrewing.registerPotions(ContentRegistrar.direct());
        ModGlowGoo.register(ContentRegistrar.direct());
        if (!BuiltInRegistries.BLOCK.containsKey(ModKiln.KILN_ID)) {
            ModKiln.register(ContentRegistrar.direct());
        }
        ModAzalea.register(ContentRegistrar.direct(), FabricWorldgenConfig.enableAzaleaWoodset);
        if (!hooksRegistered) {
            hooksRegistered = true;
            registerHooks();
        }
    }

    /**
     * Once per game, as the events keep their listeners: the Glow Goo dispenser, the brewing
     * condition and recipes, cascading mining and the bioluminescence sync.
     */
    private static void registerHooks() {
        GlowGooDispenserBehavior.register();
        FabricCustomBrewingResourceCondition.register();
        FabricBrewingRecipeRegistryBuilder.BUILD.register(builder -> CustomBrewing.addMixes(builder, family -> new FabricCustomBrewingResourceCondition(family).test(null)));
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (player instanceof ServerPlayer serverPlayer) {
                CascadingOreMining.start(serverPlayer, pos, state, FabricEnchantingConfig.enableCascading, FabricEnchantingConfig.cascadingMaxActiveLevel,
                        FabricEnchantingConfig.cascadingLevelOneMaxOres, FabricEnchantingConfig.cascadingLevelTwoMaxOres, FabricEnchantingConfig.cascadingLevelThreeMaxOres);
            }
        });
        ServerTickEvents.END_SERVER_TICK.register(CascadingOreMining::tickAll);
        PayloadTypeRegistry.playS2C().register(BioluminescenceSyncBridge.Payload.TYPE, BioluminescenceSyncBridge.Payload.STREAM_CODEC);
        BioluminescenceSyncBridge.setSender((level, payload) -> level.players().forEach(player -> ServerPlayNetworking.send(player, payload)));
    }

    /**
     * The creative tabs, as on NeoForge: in every tab but the mod's own, each listed slab is followed
     * by its vertical slab, step and vertical step (those not listed yet), in the tab's list and in
     * its search list.
     */
    private static void listSlabVariantsAfterTheirSlab(CreativeModeTab tab, FabricItemGroupEntries entries) {
        if (!FabricTweaksConfig.enableEnhancedSlabs || BitsAndBalanceCommon.MOD_ID.equals(BuiltInRegistries.CREATIVE_MODE_TAB.getKey(tab).getNamespace())) {
            return;
        }
        for (EnhancedSlabCreativeTabFamilies.Family family : EnhancedSlabCreativeTabFamilies.snapshot(FabricTweaksConfig.enhancedSlabsVerticalSlabs, FabricTweaksConfig.enhancedSlabsSteps)) {
            Item slab = family.sourceSlab().asItem();
            for (CreativeModeTab.TabVisibility visibility : List.of(CreativeModeTab.TabVisibility.PARENT_TAB_ONLY, CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY)) {
                List<ItemStack> listed = visibility == CreativeModeTab.TabVisibility.PARENT_TAB_ONLY ? entries.getDisplayStacks() : entries.getSearchTabStacks();
                List<ItemStack> variants = Stream.of(family.verticalSlab(), family.step(), family.verticalStep())
                        .filter(variant -> variant != null && listed.stream().noneMatch(stack -> stack.is(variant.asItem())))
                        .map(ItemStack::new).toList();
                if (listed.stream().anyMatch(stack -> stack.is(slab))) {
                    entries.addAfter(stack -> stack.is(slab), variants, visibility);
                }
            }
        }
    }
}
