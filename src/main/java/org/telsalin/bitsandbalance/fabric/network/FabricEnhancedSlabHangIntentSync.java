/*
 * On each player join, sends that player the full hang-intent list of the server level they join
 * in, so their client cache starts from the server's current state.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerLevel;

public final class FabricEnhancedSlabHangIntentSync {
    private FabricEnhancedSlabHangIntentSync() {
    }

    public static void init() {
        ServerPlayConnectionEvents.JOIN.register((ServerPlayConnectionEvents.Join) (handler, sender, server) -> {
            if (handler.player.level() instanceof ServerLevel level) {
                FabricEnhancedSlabHangIntentNetworking.sendBulkTo(handler.player, level);
            }
        });
    }
}
