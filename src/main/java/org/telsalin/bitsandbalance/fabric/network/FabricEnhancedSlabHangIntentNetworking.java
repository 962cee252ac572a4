/*
 * Moves hang-intent state from the server's per-level store into each client's
 * EnhancedSlabHangIntentClientCache. A single change goes to every player in the level as an
 * update payload, and a full snapshot goes to one player as a bulk payload. On the client, both
 * handlers run on the client thread and bump the visual Y offset cache epoch after changing the
 * cache.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentAccess;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentClientCache;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;

public final class FabricEnhancedSlabHangIntentNetworking {
    private FabricEnhancedSlabHangIntentNetworking() {
    }

    public static void initClient() {
        ClientPlayNetworking.registerGlobalReceiver(EnhancedSlabHangIntentUpdatePayload.TYPE, (payload, context) ->
            context.client().execute(() -> {
                EnhancedSlabHangIntentClientCache.apply(payload.pos(), payload.explicit());
                EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
                ClientLevel level = Minecraft.getInstance().level;
                // The level is null when no world is loaded; in that case only the cache and epoch
                // are updated.
                if (level != null) {
                    BlockPos pos = BlockPos.of(payload.pos());
                    // Passing the same state as old and new with UPDATE_ALL asks the client to redraw
                    // that block.
                    level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_ALL);
                }
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(EnhancedSlabHangIntentBulkPayload.TYPE, (payload, context) ->
            context.client().execute(() -> {
                // The cache is cleared first, so positions missing from the snapshot stop counting
                // as explicit. Each listed position is then applied with explicit set to true.
                EnhancedSlabHangIntentClientCache.clear();
                for (long posLong : payload.positions()) {
                    EnhancedSlabHangIntentClientCache.apply(posLong, true);
                }
                // Unlike the single update, no block is redrawn here; only the epoch is bumped.
                EnhancedSlabHelper.bumpVisualYOffsetCacheEpoch();
            })
        );
    }

    public static void sendUpdateToAll(ServerLevel level, long posLong, boolean explicit) {
        EnhancedSlabHangIntentUpdatePayload payload = new EnhancedSlabHangIntentUpdatePayload(posLong, explicit);
        // Only players currently in this level receive the change; players in other dimensions are
        // not sent it.
        for (ServerPlayer player : level.players()) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    public static void sendBulkTo(ServerPlayer player, ServerLevel level) {
        // Positions come from a snapshot of this level's stored intents, so the packet covers that
        // level only.
        long[] positions = EnhancedSlabHangIntentAccess.get(level).snapshot();
        ServerPlayNetworking.send(player, new EnhancedSlabHangIntentBulkPayload(positions));
    }
}
