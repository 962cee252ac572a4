/*
 * Server side of the slab material sync. Single changes reported through the sync callback go as
 * update payloads to players tracking the block and to players within a view-distance radius of
 * it. Each player also gets a bulk snapshot of all entries around their chunk when they join, when
 * their dimension, chunk or view distance changes, and on every hundredth server tick.
 * TRACKED_VIEWS holds the last view sent per player and is cleared on disconnect; its handlers run
 * on the server thread.
 */
package org.telsalin.bitsandbalance.fabric.network;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;

public final class FabricEnhancedSlabMaterialSync {
    /**
     * At the normal 20 ticks per second this forces a full resync every five seconds.
     */
    private static final int RESYNC_INTERVAL_TICKS = 100;
    private static final Map<UUID, TrackedView> TRACKED_VIEWS = new HashMap<>();
    private static int serverTicks;

    private FabricEnhancedSlabMaterialSync() {
    }

    public static void initServer() {
        // Levels that are not ServerLevel and null updates are ignored.
        EnhancedSlabMaterialSavedData.setSyncCallback((level, update) -> {
            if (!(level instanceof ServerLevel serverLevel)) {
                return;
            }
            if (update == null) {
                return;
            }

            EnhancedSlabMaterialUpdatePayload payload = EnhancedSlabMaterialUpdatePayload.of(
                    update.dimensionId(),
                    update.pos(),
                    update.slabs()
            );
            sendUpdateToTrackingAndNearby(serverLevel, update.pos(), payload);
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                server.execute(() -> sendBulkAround(handler.getPlayer(), true)));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                server.execute(() -> TRACKED_VIEWS.remove(handler.getPlayer().getUUID())));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            serverTicks++;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // True for every player in the same tick, so all forced resyncs happen together.
                boolean force = serverTicks % RESYNC_INTERVAL_TICKS == 0;
                sendBulkAround(player, force);
            }
        });
    }

    private static void sendBulkAround(ServerPlayer player, boolean force) {
        if (player == null || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        String dimensionId = EnhancedSlabMaterialSavedData.dimensionId(level);
        ChunkPos chunk = player.chunkPosition();
        int chunkX = chunk.x();
        int chunkZ = chunk.z();
        // At least 2 chunks, even when the server view distance is lower.
        int radius = Math.max(2, level.getServer().getPlayerList().getViewDistance());
        TrackedView view = new TrackedView(dimensionId, chunkX, chunkZ, radius);
        // The new view is recorded before the skip check, so the map stays current even when
        // nothing is sent.
        TrackedView previous = TRACKED_VIEWS.put(player.getUUID(), view);
        // Record equality compares all four fields; any change in dimension, chunk or radius
        // triggers a send.
        if (!force && view.equals(previous)) {
            return;
        }

        List<EnhancedSlabMaterialSavedData.MaterialUpdate> entries =
                EnhancedSlabMaterialSavedData.get(level).snapshotAroundChunk(dimensionId, chunkX, chunkZ, radius);
        // Parallel arrays: positions[i] belongs to slabs[i].
        long[] positions = new long[entries.size()];
        BlockState[][] slabs = new BlockState[entries.size()][];
        for (int i = 0; i < entries.size(); i++) {
            EnhancedSlabMaterialSavedData.MaterialUpdate entry = entries.get(i);
            positions[i] = entry.pos();
            slabs[i] = entry.slabs();
        }

        ServerPlayNetworking.send(player, EnhancedSlabMaterialBulkPayload.of(
                dimensionId,
                chunkX,
                chunkZ,
                radius,
                positions,
                slabs
        ));
    }

    private static void sendUpdateToTrackingAndNearby(ServerLevel level, long posLong, EnhancedSlabMaterialUpdatePayload payload) {
        BlockPos pos = BlockPos.of(posLong);
        // Keeps a player who is both tracking and nearby from getting the payload twice.
        Set<ServerPlayer> sent = new HashSet<>();
        for (ServerPlayer player : PlayerLookup.tracking(level, pos)) {
            if (sent.add(player)) {
                ServerPlayNetworking.send(player, payload);
            }
        }

        // Radius in blocks; a view distance of 10 gives (10 + 1) * 16 = 176 blocks, so radiusSqr
        // is 30976, measured to the block centre.
        double radius = (Math.max(4, level.getServer().getPlayerList().getViewDistance()) + 1) * 16.0D;
        double radiusSqr = radius * radius;
        double x = pos.getX() + 0.5D;
        double y = pos.getY() + 0.5D;
        double z = pos.getZ() + 0.5D;
        for (ServerPlayer player : level.players()) {
            if (sent.contains(player)) {
                continue;
            }
            if (player.distanceToSqr(x, y, z) > radiusSqr) {
                continue;
            }
            sent.add(player);
            ServerPlayNetworking.send(player, payload);
        }
    }

    private record TrackedView(String dimensionId, int chunkX, int chunkZ, int radius) {
    }
}
