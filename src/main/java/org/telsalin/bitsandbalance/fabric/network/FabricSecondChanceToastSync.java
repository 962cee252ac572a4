/*
 * Shows the second-chance toast on a client when the server sends the empty
 * SecondChanceToastPayload.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

import org.telsalin.bitsandbalance.common.client.SecondChanceToast;

public final class FabricSecondChanceToastSync {
    private FabricSecondChanceToastSync() {
    }

    public static void initClient() {
        // The toast is shown on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(SecondChanceToastPayload.TYPE, (payload, context) ->
                context.client().execute(SecondChanceToast::show));
    }

    public static void send(ServerPlayer player) {
        // Players whose client cannot receive this payload type are skipped with no message.
        if (!ServerPlayNetworking.canSend(player, SecondChanceToastPayload.TYPE)) {
            return;
        }

        ServerPlayNetworking.send(player, new SecondChanceToastPayload());
    }
}
