package org.telsalin.bitsandbalance.fabric;

import net.fabricmc.api.ClientModInitializer;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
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
        FabricSecondChanceToastSync.initClient();
        FabricSoulFireBurnSync.initClient();
        FabricBiomeTitlesStructureSync.initClient();
        FabricSittingSync.initClient();
    }
}
