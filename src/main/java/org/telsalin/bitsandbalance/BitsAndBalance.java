/*
 * Boots the mod on NeoForge: the constructor registers the three common configs (and the client
 * one on a client), then wires registries, network payloads and listeners on the mod bus and the
 * game bus. Each config load or save goes through refreshRuntime, which copies the matching spec
 * into static runtime fields. The content listener then registers blocks from those fields, so it
 * relies on the refresh listener having been added before it. Several registrations are guarded by
 * static flags or registry lookups, so a second construction in the same game skips them.
 * Client-only listeners and the client config are added only when the side is the client.
 */
package org.telsalin.bitsandbalance;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.crafting.RecipeSerializer;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.client.NeoForgeBiomeItemTint;
import org.telsalin.bitsandbalance.client.NeoForgeEnhancedSlabModels;
import org.telsalin.bitsandbalance.client.NeoForgeYaclConfigRegistration;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.config.EnhancedSlabFeatureFlags;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentClientCache;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabHangIntentBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabHangIntentUpdatePayload;
import org.telsalin.bitsandbalance.mechanics.NeoForgeEnhancedSlabLegacyMigration;
import org.telsalin.bitsandbalance.network.EnhancedSlabMaterialPayloads;
import org.telsalin.bitsandbalance.network.EnhancedSlabMaterialSync;
import org.telsalin.bitsandbalance.mobs.SpawnSwapHandler;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.content.ModTintItems;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorClientCache;
import org.telsalin.bitsandbalance.common.recipe.DyedPaleOakStonecuttingRecipe;
import org.telsalin.bitsandbalance.common.recipe.DyedPaleOakWoodsetRecipe;
import org.telsalin.bitsandbalance.common.recipe.PaleOakDye8Recipe;
import org.telsalin.bitsandbalance.common.recipe.PaleOakDyeRecipe;
import org.telsalin.bitsandbalance.fabric.network.PaleOakColorBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.PaleOakColorUpdatePayload;
import org.telsalin.bitsandbalance.common.client.BioluminescenceClientLightManager;
import org.telsalin.bitsandbalance.common.content.ModAzalea;
import org.telsalin.bitsandbalance.common.content.ModGlowGoo;
import org.telsalin.bitsandbalance.common.content.ModKiln;
import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceSyncBridge;
import org.telsalin.bitsandbalance.common.mechanics.CascadingOreMining;
import org.telsalin.bitsandbalance.common.mechanics.GlowGooDispenserBehavior;
import org.telsalin.bitsandbalance.compat.CreateAutomatedBrewingCompat;
import org.telsalin.bitsandbalance.compat.CreateCompat;
import org.telsalin.bitsandbalance.compat.CreateEnhancedSlabMovementCompat;
import org.telsalin.bitsandbalance.potions.CustomBrewing;
import org.telsalin.bitsandbalance.registry.NeoForgeContentRegistrar;
import org.telsalin.bitsandbalance.registry.NeoForgeVerticalSlabCreativeTabs;

/**
 * The NeoForge mod. The loader builds it, then loads the configs registered here; each load or save
 * of a config copies its values into the runtime fields ({@link Config}, {@link ClientConfig}).
 */
@Mod("bitsandbalance")
public final class BitsAndBalance {
    public static final Logger LOGGER = LoggerFactory.getLogger(BitsAndBalanceCommon.MOD_ID);
    /**
     * Set by registerPayloads on its first run; static, so it outlives a second construction in
     * the same game and stops the hang-intent payloads from being registered twice.
     */
    private static boolean payloadsRegistered;
    /**
     * Set the first time the guarded block below runs, so its mod-bus and game-bus listeners are
     * added only by the first construction.
     */
    private static boolean gameListenersAdded;

    public BitsAndBalance(IEventBus modEventBus, ModContainer modContainer, Dist dist) {
        LOGGER.info("[{}] Initializing (NeoForge)", BitsAndBalanceCommon.MOD_ID);
        // Each common config gets its own file; their Loading and Reloading events are routed
        // through refreshRuntime by the next two listeners.
        modContainer.registerConfig(ModConfig.Type.COMMON, GameplayConfig.SPEC, "bitsandbalance-gameplay.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, ContentConfig.SPEC, "bitsandbalance-content.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, WorldConfig.SPEC, "bitsandbalance-worldgen.toml");
        // Added before the content listener below, so for the same Loading event Config already
        // holds the content values when blocks are registered (same-priority listeners run in the
        // order they were added).
        modEventBus.addListener(ModConfigEvent.Loading.class, event -> refreshRuntime(event.getConfig()));
        modEventBus.addListener(ModConfigEvent.Reloading.class, event -> refreshRuntime(event.getConfig()));
        // The content flags are read once the content config has loaded, before the registry events.
        NeoForgeContentRegistrar content = new NeoForgeContentRegistrar(modEventBus);
        // Runs for every config's Loading event but acts only on the content spec; the
        // vertical-slab and step flags passed in decide which slab variants are registered, which
        // is why those options are marked gameRestart.
        modEventBus.addListener(ModConfigEvent.Loading.class, event -> {
            if (event.getConfig().getSpec() == ContentConfig.SPEC) {
                CommonBlocks.register(content, Config.enhancedSlabsVerticalSlabs, Config.enhancedSlabsSteps);
                // After the slab variants, so the dyed slabs get none; once per game, as on Fabric.
                if (!BuiltInRegistries.BLOCK.containsKey(ModDyedPaleOak.DYED_PALE_OAK_PLANKS_ID)) {
                    ModDyedPaleOak.register(content);
                    ModTintItems.register(content);
                }
                CustomBrewing.registerPotions(content);
                ModGlowGoo.register(content);
                // The kiln is guarded by its own id, separately from the dyed pale oak marker.
                if (!BuiltInRegistries.BLOCK.containsKey(ModKiln.KILN_ID)) {
                    ModKiln.register(content);
                }
                ModAzalea.register(content, Config.enableAzaleaWoodset);
            }
        });
        // The recipe serializers, each once per game.
        DeferredRegister<RecipeSerializer<?>> serializers = DeferredRegister.create(Registries.RECIPE_SERIALIZER, BitsAndBalanceCommon.MOD_ID);
        // Map.of rejects duplicate keys with an exception, so the four serializer ids must differ;
        // its iteration order is unspecified, which does not matter because each serializer goes
        // under its own id.
        Map.<Identifier, RecipeSerializer<?>>of(PaleOakDyeRecipe.SERIALIZER_ID, PaleOakDyeRecipe.Serializer.INSTANCE,
                PaleOakDye8Recipe.SERIALIZER_ID, PaleOakDye8Recipe.Serializer.INSTANCE,
                DyedPaleOakWoodsetRecipe.SERIALIZER_ID, DyedPaleOakWoodsetRecipe.Serializer.INSTANCE,
                DyedPaleOakStonecuttingRecipe.SERIALIZER_ID, DyedPaleOakStonecuttingRecipe.Serializer.INSTANCE).forEach((id, serializer) -> {
            if (!BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id)) {
                // Only the path is passed because the DeferredRegister supplies the mod id as
                // namespace.
                serializers.register(id.getPath(), () -> serializer);
            }
        });
        // Hooks the deferred register onto the mod bus so the collected serializers are added when
        // the recipe serializer registry event fires.
        serializers.register(modEventBus);
        // The pale oak colours a server sends reach the client's colour cache (registered once per game).
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> {
            // Checked and set inside the listener, so even if the event fires again the pale oak
            // payloads are registered once.
            if (!paleOakPayloadsRegistered) {
                paleOakPayloadsRegistered = true;
                registerPaleOakPayloads(event);
            }
        });
        // Once per game (a second start keeps the first's registries and game-bus listeners): the
        // effects, the bioluminescence payload, the Glow Goo dispenser, brewing, cascading mining.
        if (!BuiltInRegistries.MOB_EFFECT.containsKey(Identifier.fromNamespaceAndPath(BitsAndBalanceCommon.MOD_ID, "resurfacing"))) {
            // The resurfacing effect id is taken as proof that the effects are already registered,
            // so the whole effect set is registered only while that id is absent.
            ModEffects.register(modEventBus);
        }
        if (!gameListenersAdded) {
            gameListenersAdded = true;
            // Registers the bioluminescence payload as server-to-client play traffic under
            // registrar version "1" and hands each received payload to the sync bridge.
            modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1").playToClient(
                    BioluminescenceSyncBridge.Payload.TYPE, BioluminescenceSyncBridge.Payload.STREAM_CODEC, (payload, context) -> BioluminescenceSyncBridge.receive(payload)));
            // The bridge sends through PacketDistributor.sendToPlayersInDimension, so its updates
            // reach the players of one dimension.
            BioluminescenceSyncBridge.setSender(PacketDistributor::sendToPlayersInDimension);
            // Common setup may run in parallel with other mods, so enqueueWork defers the
            // dispenser registration to the main thread.
            modEventBus.addListener(FMLCommonSetupEvent.class, event -> event.enqueueWork(GlowGooDispenserBehavior::register));
            // CustomBrewing::isFamilyEnabled is passed as the filter when the mixes are added to
            // the brewing builder.
            NeoForge.EVENT_BUS.addListener(RegisterBrewingRecipesEvent.class, event -> CustomBrewing.addMixes(event.getBuilder(), CustomBrewing::isFamilyEnabled));
            NeoForge.EVENT_BUS.addListener(CreateAutomatedBrewingCompat::onRegisterBrewingRecipes);
            NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, event -> {
                // Only server players start a cascade; the current Config toggle, maximum level
                // and per-level ore caps are read on each break, so a reloaded config applies from
                // the next break.
                if (event.getPlayer() instanceof ServerPlayer player) {
                    CascadingOreMining.start(player, event.getPos(), event.getState(), Config.enableCascading, Config.cascadingMaxActiveLevel,
                            Config.cascadingLevelOneMaxOres, Config.cascadingLevelTwoMaxOres, Config.cascadingLevelThreeMaxOres);
                }
            });
            // Running cascades advance here, once per server tick after the tick's own work.
            NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> CascadingOreMining.tickAll(event.getServer()));
            // The client tick listener is added only on a client, where the bioluminescence light
            // manager exists.
            if (dist.isClient()) {
                NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> BioluminescenceClientLightManager.tickClient());
            }
        }
        modEventBus.addListener(NeoForgeVerticalSlabCreativeTabs::onBuildCreativeModeTabContents);
        // Added on every construction; registerPayloads guards itself with payloadsRegistered.
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, BitsAndBalance::registerPayloads);
        // The enhanced-slab materials reach the clients: an update on each change (init), bulk
        // windows from the game-bus handlers; old slab block entities move into the saved data.
        EnhancedSlabMaterialSync.init();
        NeoForgeEnhancedSlabLegacyMigration.init();
        // Create and Create: Simulated move enhanced slabs with their materials when they are in the game.
        if (CreateCompat.isCreateFamilyLoaded()) {
            CreateEnhancedSlabMovementCompat.registerMovementChecks();
        }
        // The Simulated check is separate from the Create-family check above and keys on the
        // "simulated" mod id.
        if (ModList.get().isLoaded("simulated")) {
            EnhancedSlabCreateCompat.registerSimulatedMovementChecks();
        }
        modEventBus.addListener(EnhancedSlabMaterialPayloads::register);
        // The common slab mixins read NeoForge's content options in a NeoForge game.
        EnhancedSlabFeatureFlags.useLoaderOptions(() -> Config.enableEnhancedSlabs && Config.enhancedSlabsMixedDoubleSlabs,
                () -> Config.enableEnhancedSlabs && Config.enhancedSlabsKneeSlabMining);
        // It has no @EventBusSubscriber, so the loader would not register it.
        NeoForge.EVENT_BUS.register(SpawnSwapHandler.class);

        // The client config, config screen, biome item tint and slab model hooks are added only on
        // a physical client, so a dedicated server never loads these client classes.
        if (dist.isClient()) {
            modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "bitsandbalance-client.toml");
            NeoForgeYaclConfigRegistration.register(modContainer);
            modEventBus.addListener(NeoForgeBiomeItemTint::register);
            modEventBus.addListener(NeoForgeEnhancedSlabModels::onModifyBakingResult);
        }
    }

    /**
     * The payloads the server sends, with their client handlers; once per game (the tests start
     * again in the same game). The hang-intent ones update or replace the client's intent cache.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Checked first so a second construction, which adds this listener again, registers
        // nothing twice.
        if (payloadsRegistered) {
            return;
        }
        payloadsRegistered = true;
        // Both handlers do their cache work in enqueueWork, on the main thread, and bump the
        // visual Y-offset epoch after the intent cache changes; the bulk handler clears first, so
        // it replaces the cache and marks every listed position explicit.
        event.registrar("1")
                .playToClient(EnhancedSlabHangIntentUpdatePayload.TYPE, EnhancedSlabHangIntentUpdatePayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> {
                    EnhancedSlabHangIntentClientCache.apply(payload.pos(), payload.explicit());
                    EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
                }))
                .playToClient(EnhancedSlabHangIntentBulkPayload.TYPE, EnhancedSlabHangIntentBulkPayload.STREAM_CODEC, (payload, context) -> context.enqueueWork(() -> {
                    EnhancedSlabHangIntentClientCache.clear();
                    for (long posLong : payload.positions()) {
                        EnhancedSlabHangIntentClientCache.apply(posLong, true);
                    }
                    EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
                }));
    }

    /**
     * Checked and set by the payload listener in the constructor; kept apart from
     * payloadsRegistered, so the two payload groups are guarded independently.
     */
    private static boolean paleOakPayloadsRegistered;

    /**
     * The update payload sets one colour at one position; the bulk payload replaces the whole
     * client colour cache.
     */
    private static void registerPaleOakPayloads(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
                .playToClient(PaleOakColorUpdatePayload.TYPE, PaleOakColorUpdatePayload.STREAM_CODEC, (payload, context) -> PaleOakColorClientCache.apply(payload.pos(), payload.rgb()))
                .playToClient(PaleOakColorBulkPayload.TYPE, PaleOakColorBulkPayload.STREAM_CODEC, (payload, context) -> {
                    PaleOakColorClientCache.clear();
                    // Positions and colours are paired by index and the loop stops at the shorter
                    // array: 5 positions with 3 colours apply 3 entries, and the other 2 positions
                    // are left out of the just-cleared cache.
                    for (int i = 0; i < Math.min(payload.positions().length, payload.rgbs().length); i++) {
                        PaleOakColorClientCache.apply(payload.positions()[i], payload.rgbs()[i]);
                    }
                });
    }

    /**
     * Chooses the runtime copy by spec identity; a WorldConfig load matches none of the branches
     * and changes no runtime field here.
     */
    private static void refreshRuntime(ModConfig config) {
        ModConfigSpec spec = config.getSpec();
        if (spec == GameplayConfig.SPEC) {
            GameplayConfig.refreshRuntime();
        } else if (spec == ContentConfig.SPEC) {
            ContentConfig.refreshRuntime();
        } else if (spec == ClientConfig.SPEC) {
            ClientConfig.refreshRuntime();
        }
    }
}
