package org.telsalin.bitsandbalance.fabric.network;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.telsalin.bitsandbalance.fabric.paleoak.FabricPaleOakNetworking;

/**
 * The candle-bundle sends that {@code FabricCandleBundleSync} calls; they are those of
 * {@link FabricPaleOakNetworking}, which sends the same payloads.
 */
public final class FabricCandleBundleNetworking {
    private FabricCandleBundleNetworking() {
    }

    public static void sendBulkTo(ServerPlayer player, ServerLevel level) {
        FabricPaleOakNetworking.sendCandleBundleBulkTo(player, level);
    }

    public static void sendUpdateToAll(ServerLevel level, long posLong, int c0, int c1, int c2, int c3) {
        FabricPaleOakNetworking.sendCandleBundleUpdateToAll(level, posLong, c0, c1, c2, c3);
    }
}
