package org.telsalin.bitsandbalance.fabric;

import net.fabricmc.api.ClientModInitializer;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakNetworking;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakTint;

/**
 * Fabric "client" entrypoint; runs after the "main" one.
 */
public final class BitsAndBalanceFabricClient implements ClientModInitializer {
    /** The receivers are registered once per game; a restart in the same game keeps them. */
    private static boolean paleOakStarted;

    @Override
    public void onInitializeClient() {
        BitsAndBalanceFabric.LOGGER.info("[{}] Initializing client (Fabric)", BitsAndBalanceCommon.MOD_ID);
        if (!paleOakStarted) {
            paleOakStarted = true;
            // The colour receivers, then the colour providers, which read the cache they fill.
            FabricPaleOakNetworking.initClient();
            FabricPaleOakTint.initClient();
        }
    }
}
