/*
 * Keeps each client's inside-structure flag in step with the server. At the end of every server
 * tick, it drops tracker entries for players no longer in the player list. It then ticks
 * BiomeTitlesStructureTracker for each player, which reports through send. On the client, the
 * receiver moves onto the client thread before passing the value to BiomeTitlesClient.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

import org.telsalin.bitsandbalance.common.client.BiomeTitlesClient;
import org.telsalin.bitsandbalance.common.mechanics.BiomeTitlesStructureTracker;

public final class FabricBiomeTitlesStructureSync {
    private FabricBiomeTitlesStructureSync() {
    }

    public static void initServer() {
        ServerTickEvents.END_SERVER_TICK.register((ServerTickEvents.EndTick) server -> {
            BiomeTitlesStructureTracker.forgetMissingPlayers(server.getPlayerList().getPlayers());
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                BiomeTitlesStructureTracker.tick(player, FabricBiomeTitlesStructureSync::send);
            }
        });
    }

    public static void initClient() {
        ClientPlayNetworking.registerGlobalReceiver(BiomeTitlesStructurePayload.TYPE, (payload, context) ->
            context.client().execute(() -> BiomeTitlesClient.setInsideStructure(payload.insideStructure()))
        );
    }

    private static void send(ServerPlayer player, boolean insideStructure) {
        // Players whose client has not registered this payload type are skipped, and nothing is
        // sent to them.
        if (!ServerPlayNetworking.canSend(player, BiomeTitlesStructurePayload.TYPE)) {
            return;
        }
        ServerPlayNetworking.send(player, new BiomeTitlesStructurePayload(insideStructure));
    }
}
