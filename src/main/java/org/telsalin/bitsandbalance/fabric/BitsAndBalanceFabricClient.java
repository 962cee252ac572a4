package org.telsalin.bitsandbalance.fabric;

import net.fabricmc.api.ClientModInitializer;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.fabric.network.FabricEnhancedSlabHangIntentNetworking;
import org.telsalin.bitsandbalance.fabric.network.FabricEnhancedSlabMaterialClientSync;

/**
 * Fabric "client" entrypoint; runs after the "main" one.
 */
public final class BitsAndBalanceFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        BitsAndBalanceFabric.LOGGER.info("[{}] Initializing client (Fabric)", BitsAndBalanceCommon.MOD_ID);
        FabricEnhancedSlabHangIntentNetworking.initClient();
        FabricEnhancedSlabMaterialClientSync.initClient();
    }
}
