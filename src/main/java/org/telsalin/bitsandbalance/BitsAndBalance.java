package org.telsalin.bitsandbalance;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.client.NeoForgeBiomeItemTint;
import org.telsalin.bitsandbalance.client.NeoForgeYaclConfigRegistration;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentClientCache;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabHangIntentBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabHangIntentUpdatePayload;
import org.telsalin.bitsandbalance.mechanics.NeoForgeEnhancedSlabLegacyMigration;
import org.telsalin.bitsandbalance.network.EnhancedSlabMaterialPayloads;
import org.telsalin.bitsandbalance.network.EnhancedSlabMaterialSync;
import org.telsalin.bitsandbalance.mobs.SpawnSwapHandler;
import org.telsalin.bitsandbalance.registry.NeoForgeContentRegistrar;
import org.telsalin.bitsandbalance.registry.NeoForgeVerticalSlabCreativeTabs;

/**
 * The NeoForge mod. The loader builds it, then loads the configs registered here; each load or save
 * of a config copies its values into the runtime fields ({@link Config}, {@link ClientConfig}).
 */
@Mod("bitsandbalance")
public final class BitsAndBalance {
    public static final Logger LOGGER = LoggerFactory.getLogger(BitsAndBalanceCommon.MOD_ID);
    private static boolean payloadsRegistered;

    public BitsAndBalance(IEventBus modEventBus, ModContainer modContainer, Dist dist) {
        LOGGER.info("[{}] Initializing (NeoForge)", BitsAndBalanceCommon.MOD_ID);
        modContainer.registerConfig(ModConfig.Type.COMMON, GameplayConfig.SPEC, "bitsandbalance-gameplay.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, ContentConfig.SPEC, "bitsandbalance-content.toml");
        modContainer.registerConfig(ModConfig.Type.COMMON, WorldConfig.SPEC, "bitsandbalance-worldgen.toml");
        modEventBus.addListener(ModConfigEvent.Loading.class, event -> refreshRuntime(event.getConfig()));
        modEventBus.addListener(ModConfigEvent.Reloading.class, event -> refreshRuntime(event.getConfig()));
        // The content flags are read once the content config has loaded, before the registry events.
        NeoForgeContentRegistrar content = new NeoForgeContentRegistrar(modEventBus);
        modEventBus.addListener(ModConfigEvent.Loading.class, event -> {
            if (event.getConfig().getSpec() == ContentConfig.SPEC) {
                CommonBlocks.register(content, Config.enhancedSlabsVerticalSlabs, Config.enhancedSlabsSteps);
            }
        });
        modEventBus.addListener(NeoForgeVerticalSlabCreativeTabs::onBuildCreativeModeTabContents);
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, BitsAndBalance::registerPayloads);
        // The enhanced-slab materials reach the clients: an update on each change (init), bulk
        // windows from the game-bus handlers; old slab block entities move into the saved data.
        EnhancedSlabMaterialSync.init();
        NeoForgeEnhancedSlabLegacyMigration.init();
        modEventBus.addListener(EnhancedSlabMaterialPayloads::register);
        // It has no @EventBusSubscriber, so the loader would not register it.
        NeoForge.EVENT_BUS.register(SpawnSwapHandler.class);

        if (dist.isClient()) {
            modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "bitsandbalance-client.toml");
            NeoForgeYaclConfigRegistration.register(modContainer);
            modEventBus.addListener(NeoForgeBiomeItemTint::register);
        }
    }

    /**
     * The payloads the server sends, with their client handlers; once per game (the tests start
     * again in the same game). The hang-intent ones update or replace the client's intent cache.
     */
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        if (payloadsRegistered) {
            return;
        }
        payloadsRegistered = true;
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
