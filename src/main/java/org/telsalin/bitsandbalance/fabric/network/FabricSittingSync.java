/*
 * Each receiver hands its work to the server or client thread through execute before it touches
 * game state. The server acts on the sending player, not on the UUID in the payload, and then
 * broadcasts that player's actual seat state.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

import org.telsalin.bitsandbalance.common.mechanics.SittingSeatHelper;
import org.telsalin.bitsandbalance.fabric.client.FabricClientState;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.telsalin.bitsandbalance.fabric.registry.FabricEntityTypes;
import org.telsalin.bitsandbalance.mechanics.Validation;

/**
 * Sitting: the server seats a player who asks to sit (when enableSitting is on and the player can
 * sit where they stand) or stands them up, then tells every client who sits.
 */
public final class FabricSittingSync {
    private FabricSittingSync() {
    }

    public static void initServer() {
        ServerPlayNetworking.registerGlobalReceiver(SittingPayload.TYPE, (payload, context) -> context.server().execute(() -> {
            ServerPlayer player = context.player();
            // A stand-up request is always carried out. A sit request needs both the config switch
            // and Validation.testSit; otherwise nothing changes, yet the state is still broadcast.
            if (!payload.sitting()) {
                SittingSeatHelper.dismount(player);
            } else if (FabricTweaksConfig.enableSitting && Validation.testSit(player)) {
                SittingSeatHelper.mount(player, FabricEntityTypes.SEAT);
            }
            // The broadcast reports isMountedOnSeat after the change, not the request, so a
            // refused sit still sends false. Players whose client cannot receive this payload type
            // are skipped.
            SittingPayload state = new SittingPayload(player.getUUID(), SittingSeatHelper.isMountedOnSeat(player));
            for (ServerPlayer watcher : context.server().getPlayerList().getPlayers()) {
                if (ServerPlayNetworking.canSend(watcher, SittingPayload.TYPE)) {
                    ServerPlayNetworking.send(watcher, state);
                }
            }
        }));
    }

    public static void initClient() {
        ClientPlayNetworking.registerGlobalReceiver(SittingPayload.TYPE, (payload, context) ->
                context.client().execute(() -> FabricClientState.applySitting(payload.playerId(), payload.sitting())));
    }
}
