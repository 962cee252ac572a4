package org.telsalin.bitsandbalance.fabric;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.fabric.network.FabricEnhancedSlabHangIntentNetworking;
import org.telsalin.bitsandbalance.fabric.network.FabricEnhancedSlabMaterialClientSync;
import org.telsalin.bitsandbalance.fabric.client.FabricBiomeItemTint;
import org.telsalin.bitsandbalance.fabric.client.FabricClientState;
import org.telsalin.bitsandbalance.fabric.client.FabricDynamicVerticalStepModelPlugin;
import org.telsalin.bitsandbalance.fabric.client.FabricEnhancedItemModelAudit;
import org.telsalin.bitsandbalance.fabric.client.FabricElytraSpeedometerClient;
import org.telsalin.bitsandbalance.fabric.client.FabricKeyCategories;
import org.telsalin.bitsandbalance.fabric.client.FabricRecoveryCompassClient;
import org.telsalin.bitsandbalance.fabric.client.FabricRecoveryCompassHudOverlay;
import org.telsalin.bitsandbalance.fabric.client.renderer.QuadStepBlockEntityRenderer;
import org.telsalin.bitsandbalance.fabric.network.FabricBiomeTitlesStructureSync;
import org.telsalin.bitsandbalance.fabric.network.FabricSecondChanceToastSync;
import org.telsalin.bitsandbalance.fabric.network.FabricSittingSync;
import org.telsalin.bitsandbalance.fabric.network.FabricSoulFireBurnSync;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakNetworking;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakTint;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.telsalin.bitsandbalance.common.client.BioluminescenceClientLightManager;
import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceSyncBridge;

/**
 * Fabric "client" entrypoint; runs after the "main" one.
 */
public final class BitsAndBalanceFabricClient implements ClientModInitializer {
    /** The receivers are registered once per game; a restart in the same game keeps them. */
    private static boolean paleOakStarted;
    private static boolean enhancedSlabModelsStarted;
    private static KeyMapping sitKey;

    @Override
    public void onInitializeClient() {
        BitsAndBalanceFabric.LOGGER.info("[{}] Initializing client (Fabric)", BitsAndBalanceCommon.MOD_ID);
        FabricEnhancedSlabHangIntentNetworking.initClient();
        FabricEnhancedSlabMaterialClientSync.initClient();
        // The mod's key category registers as its class loads, before any key binding names it.
        KeyMapping.Category keyCategory = FabricKeyCategories.MAIN;
        FabricElytraSpeedometerClient.initClient();
        FabricRecoveryCompassClient.init();
        FabricRecoveryCompassHudOverlay.register();
        // After the main entrypoint: the registries hold every block item by now.
        FabricBiomeItemTint.initClient();
        FabricSecondChanceToastSync.initClient();
        FabricSoulFireBurnSync.initClient();
        FabricBiomeTitlesStructureSync.initClient();
        FabricSittingSync.initClient();
        // The sit key, in the mod's category (once per game, as a key binding registers once); each
        // client tick hands its going down and coming up to the sitting state.
        if (sitKey == null) {
            sitKey = KeyBindingHelper.registerKeyBinding(new KeyMapping("key.bitsandbalance.sit", InputConstants.KEY_Z, keyCategory));
            ClientTickEvents.END_CLIENT_TICK.register(client -> FabricClientState.tickSitKey(sitKey.isDown()));
        }
        if (!enhancedSlabModelsStarted) {
            enhancedSlabModelsStarted = true;
            // The slab family's block models are wrapped when they bake; quad steps with a block
            // entity draw through their renderer; the item-model audit waits for its property.
            FabricDynamicVerticalStepModelPlugin.init();
            BlockEntityRenderers.register(CommonBlocks.QUAD_STEP_BLOCK_ENTITY, QuadStepBlockEntityRenderer::new);
            ClientTickEvents.END_CLIENT_TICK.register(FabricEnhancedItemModelAudit::tick);
        }
        if (!paleOakStarted) {
            paleOakStarted = true;
            // The colour receivers, then the colour providers, which read the cache they fill.
            FabricPaleOakNetworking.initClient();
            FabricPaleOakTint.initClient();
        }
        // Once per game, as the receiver registers once: the synced bioluminescence and the light it gives.
        if (ClientPlayNetworking.registerGlobalReceiver(BioluminescenceSyncBridge.Payload.TYPE, (payload, context) -> BioluminescenceSyncBridge.receive(payload))) {
            ClientTickEvents.END_CLIENT_TICK.register(client -> BioluminescenceClientLightManager.tickClient());
        }
    }
}
