package org.telsalin.bitsandbalance.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.KeyMapping;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.fabric.network.FabricEnhancedSlabHangIntentNetworking;
import org.telsalin.bitsandbalance.fabric.network.FabricEnhancedSlabMaterialClientSync;
import org.telsalin.bitsandbalance.fabric.client.FabricBiomeItemTint;
import org.telsalin.bitsandbalance.fabric.client.FabricElytraSpeedometerClient;
import org.telsalin.bitsandbalance.fabric.client.FabricKeyCategories;
import org.telsalin.bitsandbalance.fabric.client.FabricRecoveryCompassClient;
import org.telsalin.bitsandbalance.fabric.client.FabricRecoveryCompassHudOverlay;
import org.telsalin.bitsandbalance.fabric.network.FabricBiomeTitlesStructureSync;
import org.telsalin.bitsandbalance.fabric.network.FabricSecondChanceToastSync;
import org.telsalin.bitsandbalance.fabric.network.FabricSittingSync;
import org.telsalin.bitsandbalance.fabric.network.FabricSoulFireBurnSync;

/**
 * Fabric "client" entrypoint; runs after the "main" one.
 */
public final class BitsAndBalanceFabricClient implements ClientModInitializer {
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
    }
}
