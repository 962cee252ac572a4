package org.telsalin.bitsandbalance;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.telsalin.bitsandbalance.client.NeoForgeYaclConfigRegistration;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.client.BioluminescenceClientLightManager;
import org.telsalin.bitsandbalance.common.content.ModAzalea;
import org.telsalin.bitsandbalance.common.content.ModGlowGoo;
import org.telsalin.bitsandbalance.common.content.ModKiln;
import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceSyncBridge;
import org.telsalin.bitsandbalance.common.mechanics.CascadingOreMining;
import org.telsalin.bitsandbalance.common.mechanics.GlowGooDispenserBehavior;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.compat.CreateAutomatedBrewingCompat;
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
    private static boolean gameListenersAdded;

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
                CustomBrewing.registerPotions(content);
                ModGlowGoo.register(content);
                if (!BuiltInRegistries.BLOCK.containsKey(ModKiln.KILN_ID)) {
                    ModKiln.register(content);
                }
                ModAzalea.register(content, Config.enableAzaleaWoodset);
            }
        });
        // Once per game (a second start keeps the first's registries and game-bus listeners): the
        // effects, the bioluminescence payload, the Glow Goo dispenser, brewing, cascading mining.
        if (!BuiltInRegistries.MOB_EFFECT.containsKey(Identifier.fromNamespaceAndPath(BitsAndBalanceCommon.MOD_ID, "resurfacing"))) {
            ModEffects.register(modEventBus);
        }
        if (!gameListenersAdded) {
            gameListenersAdded = true;
            modEventBus.addListener(RegisterPayloadHandlersEvent.class, event -> event.registrar("1").playToClient(
                    BioluminescenceSyncBridge.Payload.TYPE, BioluminescenceSyncBridge.Payload.STREAM_CODEC, (payload, context) -> BioluminescenceSyncBridge.receive(payload)));
            BioluminescenceSyncBridge.setSender(PacketDistributor::sendToPlayersInDimension);
            modEventBus.addListener(FMLCommonSetupEvent.class, event -> event.enqueueWork(GlowGooDispenserBehavior::register));
            NeoForge.EVENT_BUS.addListener(RegisterBrewingRecipesEvent.class, event -> CustomBrewing.addMixes(event.getBuilder(), CustomBrewing::isFamilyEnabled));
            NeoForge.EVENT_BUS.addListener(CreateAutomatedBrewingCompat::onRegisterBrewingRecipes);
            NeoForge.EVENT_BUS.addListener(BlockEvent.BreakEvent.class, event -> {
                if (event.getPlayer() instanceof ServerPlayer player) {
                    CascadingOreMining.start(player, event.getPos(), event.getState(), Config.enableCascading, Config.cascadingMaxActiveLevel,
                            Config.cascadingLevelOneMaxOres, Config.cascadingLevelTwoMaxOres, Config.cascadingLevelThreeMaxOres);
                }
            });
            NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> CascadingOreMining.tickAll(event.getServer()));
            if (dist.isClient()) {
                NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> BioluminescenceClientLightManager.tickClient());
            }
        }
        modEventBus.addListener(NeoForgeVerticalSlabCreativeTabs::onBuildCreativeModeTabContents);

        if (dist.isClient()) {
            modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "bitsandbalance-client.toml");
            NeoForgeYaclConfigRegistration.register(modContainer);
        }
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
