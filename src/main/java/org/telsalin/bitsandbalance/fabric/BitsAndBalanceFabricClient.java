package org.telsalin.bitsandbalance.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.client.BioluminescenceClientLightManager;
import org.telsalin.bitsandbalance.common.mechanics.BioluminescenceSyncBridge;

/**
 * Fabric "client" entrypoint; runs after the "main" one.
 */
public final class BitsAndBalanceFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        BitsAndBalanceFabric.LOGGER.info("[{}] Initializing client (Fabric)", BitsAndBalanceCommon.MOD_ID);
        // Once per game, as the receiver registers once: the synced bioluminescence and the light it gives.
        if (ClientPlayNetworking.registerGlobalReceiver(BioluminescenceSyncBridge.Payload.TYPE, (payload, context) -> BioluminescenceSyncBridge.receive(payload))) {
            ClientTickEvents.END_CLIENT_TICK.register(client -> BioluminescenceClientLightManager.tickClient());
        }
    }
}
