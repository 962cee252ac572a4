package org.telsalin.bitsandbalance.fabric;

import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.registry.FabricBrewingRecipeRegistryBuilder;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.content.ModTintItems;
import org.telsalin.bitsandbalance.common.recipe.DyedPaleOakStonecuttingRecipe;
import org.telsalin.bitsandbalance.common.recipe.DyedPaleOakWoodsetRecipe;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.telsalin.bitsandbalance.common.mechanics.FriendlyFireFriendlies;
import org.telsalin.bitsandbalance.common.content.ModAzalea;
import org.telsalin.bitsandbalance.common.content.ModGlowGoo;
import org.telsalin.bitsandbalance.common.content.ModKiln;
import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceSyncBridge;
import org.telsalin.bitsandbalance.common.mechanics.CascadingOreMining;
import org.telsalin.bitsandbalance.common.mechanics.GlowGooDispenserBehavior;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;
import org.telsalin.bitsandbalance.common.registry.EnhancedSlabCreativeTabFamilies;
import org.telsalin.bitsandbalance.fabric.combat.FabricSecondChance;
import org.telsalin.bitsandbalance.fabric.compat.CreateAutomatedBrewingCompat;
import org.telsalin.bitsandbalance.fabric.compat.FabricCookingFuelRegistry;
import org.telsalin.bitsandbalance.fabric.config.*;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabHangIntentBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabHangIntentUpdatePayload;
import org.telsalin.bitsandbalance.fabric.network.FabricEnhancedSlabHangIntentSync;
import org.telsalin.bitsandbalance.fabric.mechanics.FabricEnhancedSlabLegacyMigration;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabMaterialBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabMaterialUpdatePayload;
import org.telsalin.bitsandbalance.fabric.network.FabricEnhancedSlabMaterialSync;
import org.telsalin.bitsandbalance.fabric.network.BiomeTitlesStructurePayload;
import org.telsalin.bitsandbalance.fabric.network.FabricBiomeTitlesStructureSync;
import org.telsalin.bitsandbalance.fabric.network.FabricSittingSync;
import org.telsalin.bitsandbalance.fabric.network.FabricSoulFireBurnSync;
import org.telsalin.bitsandbalance.fabric.network.SecondChanceToastPayload;
import org.telsalin.bitsandbalance.fabric.network.SittingPayload;
import org.telsalin.bitsandbalance.fabric.network.SoulFireBurnSyncPayload;
import org.telsalin.bitsandbalance.fabric.network.CandleBundleColorsBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.CandleBundleColorsUpdatePayload;
import org.telsalin.bitsandbalance.fabric.network.CandleBundleContentsUpdatePayload;
import org.telsalin.bitsandbalance.fabric.network.PaleOakColorBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.PaleOakColorUpdatePayload;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakDyeing;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakWashingCauldron;
import org.telsalin.bitsandbalance.fabric.registry.FabricDataComponents;
import org.telsalin.bitsandbalance.fabric.registry.FabricEntityTypes;
import org.telsalin.bitsandbalance.fabric.potions.FabricCustomBrewingResourceCondition;
import org.telsalin.bitsandbalance.fabric.registry.FabricEffects;
import org.telsalin.bitsandbalance.potions.CustomBrewing;

/**
 * Fabric "main" entrypoint. The colours config loads first: everything after it reads the palette
 * size and dye flags from {@link BitsAndBalanceCommon}.
 */
public final class BitsAndBalanceFabric implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger(BitsAndBalanceCommon.MOD_ID);
    private static boolean networkingRegistered;
    private static boolean gameplayTweaksJoined;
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
        // The enhanced-slab materials reach the clients (a bulk window on join and on view changes,
        // an update on each change); old slab block entities move into the saved data.
        registerNetworking();
        FabricEnhancedSlabMaterialSync.initServer();
        FabricEnhancedSlabLegacyMigration.init();
        // Create: Simulated moves enhanced slabs along their occupied faces when it is in the game.
        if (FabricLoader.getInstance().isModLoaded("simulated")) {
            EnhancedSlabCreateCompat.registerSimulatedMovementChecks();
        }
        joinGameplayTweaks();
        // Once per game (a restart in the same game keeps the first start's content and listeners).
        if (!BuiltInRegistries.BLOCK.containsKey(ModDyedPaleOak.DYED_PALE_OAK_PLANKS_ID)) {
            startDyedPaleOak();
        }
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
     * The payload types the server sends and the join listener, once per game: Fabric takes each
     * type once, and the tests start again in the same game.
     */
    private static void registerNetworking() {
        if (networkingRegistered) {
            return;
        }
        networkingRegistered = true;
        PayloadTypeRegistry.playS2C().register(EnhancedSlabHangIntentUpdatePayload.TYPE, EnhancedSlabHangIntentUpdatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(EnhancedSlabHangIntentBulkPayload.TYPE, EnhancedSlabHangIntentBulkPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(EnhancedSlabMaterialUpdatePayload.TYPE, EnhancedSlabMaterialUpdatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(EnhancedSlabMaterialBulkPayload.TYPE, EnhancedSlabMaterialBulkPayload.STREAM_CODEC);
        FabricEnhancedSlabHangIntentSync.init();
    }

    /**
     * The gameplay tweaks' payload types, listeners and seat entity, once per game (the configs they
     * read reload on every start).
     */
    private static void joinGameplayTweaks() {
        if (gameplayTweaksJoined) {
            return;
        }
        gameplayTweaksJoined = true;
        FabricEntityTypes.register();
        PayloadTypeRegistry.playS2C().register(SecondChanceToastPayload.TYPE, SecondChanceToastPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(SoulFireBurnSyncPayload.TYPE, SoulFireBurnSyncPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(BiomeTitlesStructurePayload.TYPE, BiomeTitlesStructurePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(SittingPayload.TYPE, SittingPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(SittingPayload.TYPE, SittingPayload.STREAM_CODEC);
        FabricSoulFireBurnSync.initServer();
        FabricBiomeTitlesStructureSync.initServer();
        FabricSittingSync.initServer();
        FabricSecondChance.init();
        // Friendly fire: a player's hits, and their projectiles', spare the pets they own.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
                !(source.getEntity() instanceof Player owner && FriendlyFireFriendlies.isOwnedTamedPet(owner, entity)));
    }

    /**
     * Dyed pale oak: after the slab variants (so dyed slabs get none) and the colours config (the
     * palette size and block-entity mode decide the blocks; the dye flags the hooks).
     */
    private static void startDyedPaleOak() {
        ModDyedPaleOak.register(ContentRegistrar.direct());
        ModTintItems.register(ContentRegistrar.direct());
        PayloadTypeRegistry.playS2C().register(PaleOakColorUpdatePayload.TYPE, PaleOakColorUpdatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PaleOakColorBulkPayload.TYPE, PaleOakColorBulkPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(CandleBundleColorsUpdatePayload.TYPE, CandleBundleColorsUpdatePayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(CandleBundleColorsBulkPayload.TYPE, CandleBundleColorsBulkPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(CandleBundleContentsUpdatePayload.TYPE, CandleBundleContentsUpdatePayload.STREAM_CODEC);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, DyedPaleOakWoodsetRecipe.SERIALIZER_ID, DyedPaleOakWoodsetRecipe.Serializer.INSTANCE);
        Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, DyedPaleOakStonecuttingRecipe.SERIALIZER_ID, DyedPaleOakStonecuttingRecipe.Serializer.INSTANCE);
        FabricPaleOakDyeing.init();
        FabricPaleOakWashingCauldron.init();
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
