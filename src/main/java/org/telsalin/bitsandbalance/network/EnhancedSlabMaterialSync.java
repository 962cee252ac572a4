/*
 * Keeps clients' slab material data in step with the server's saved data along two paths. Single
 * updates arrive through the saved-data callback that init registers. They are sent to nearby
 * players or to players tracking the Sable plot, and if not delivered they are queued and retried
 * once per tick. Bulk snapshots of the chunks around each player are sent on login and dimension
 * change, whenever the player's chunk view changes, and for every player each 100 ticks.
 * TRACKED_VIEWS and PENDING_UPDATES are static maps that these event handlers share.
 */
package org.telsalin.bitsandbalance.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabMaterialBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabMaterialUpdatePayload;

@EventBusSubscriber(modid = "bitsandbalance")
public final class EnhancedSlabMaterialSync {
    /**
     * Each 100 server ticks every player gets a bulk resend even if their view has not changed.
     */
    private static final int RESYNC_INTERVAL_TICKS = 100;
    /**
     * An undelivered update starts with 20 and loses one per failed retry, so it is retried 20
     * times after the first attempt and is dropped once the count reaches 0.
     */
    private static final int MATERIAL_UPDATE_RETRY_TICKS = 20;
    private static final Map<UUID, TrackedView> TRACKED_VIEWS = new HashMap<>();
    /**
     * Keyed by dimension and position, so a newer update for the same slab replaces the one still
     * waiting.
     */
    private static final Map<PendingUpdateKey, PendingUpdate> PENDING_UPDATES = new HashMap<>();
    private static boolean initialized;
    private static int serverTicks;

    private EnhancedSlabMaterialSync() {}

    /**
     * Until this runs, saved-data changes trigger no single updates. The flag makes any later call
     * do nothing, so the callback is registered only once.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;

        EnhancedSlabMaterialSavedData.setSyncCallback((level, update) -> {
            if (!(level instanceof ServerLevel serverLevel) || update == null) {
                return;
            }

            EnhancedSlabMaterialUpdatePayload payload = EnhancedSlabMaterialUpdatePayload.of(update.dimensionId(), update.pos(), update.slabs());
            PendingUpdateKey key = new PendingUpdateKey(update.dimensionId(), update.pos());
            // A delivered update also removes any older pending entry for the position, so stale
            // data is not sent again later.
            if (!sendUpdateToNearby(serverLevel, update.pos(), payload)) {
                // A failed delivery is queued with the full retry budget and replaces any entry
                // already waiting for that position.
                PENDING_UPDATES.put(key, new PendingUpdate(serverLevel, payload, MATERIAL_UPDATE_RETRY_TICKS));
            } else {
                PENDING_UPDATES.remove(key);
            }
        });
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Login and dimension change force a bulk send, because the client has no material
            // data for the new level yet.
            sendBulkAround(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendBulkAround(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Removing the view keeps the map from holding players who have left.
            TRACKED_VIEWS.remove(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        serverTicks++;
        // Pending single updates are retried before the bulk sends of this tick.
        retryPendingUpdates();
        // For example, ticks 100, 200 and 300 force a resend; the ticks in between send only to
        // players whose view has changed.
        boolean force = (serverTicks % RESYNC_INTERVAL_TICKS) == 0;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            sendBulkAround(player, force);
        }
    }

    private static void sendBulkAround(ServerPlayer player, boolean force) {
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        String dimensionId = EnhancedSlabMaterialSavedData.dimensionId(level);
        ChunkPos chunk = player.chunkPosition();
        // The radius is never below 2 chunks, even with a smaller server view distance.
        int radius = Math.max(2, level.getServer().getPlayerList().getViewDistance());

        TrackedView view = new TrackedView(dimensionId, chunk.x(), chunk.z(), radius);
        // The new view is stored before the comparison, so a forced send also records it. On a
        // player's first call previous is null, equals returns false, and the bulk is sent.
        TrackedView previous = TRACKED_VIEWS.put(player.getUUID(), view);
        if (!force && view.equals(previous)) {
            return;
        }

        EnhancedSlabMaterialSavedData data = EnhancedSlabMaterialSavedData.get(level);
        // The snapshot is copied into a list so plot entries can be appended below.
        List<EnhancedSlabMaterialSavedData.MaterialUpdate> entries = new ArrayList<>(data.snapshotAroundChunk(dimensionId, chunk.x(), chunk.z(), radius));
        Set<Long> includedPositions = new HashSet<>(Math.max(16, entries.size() * 2));
        for (EnhancedSlabMaterialSavedData.MaterialUpdate entry : entries) {
            includedPositions.add(entry.pos());
        }

        // This adds entries from anywhere in the dimension that lie in a Sable plot the player
        // tracks; the set stops a position inside the chunk square from being added twice.
        for (EnhancedSlabMaterialSavedData.MaterialUpdate entry : data.snapshot(dimensionId)) {
            if (!includedPositions.contains(entry.pos())
                    && SableCompat.isPlayerTrackingPlotPosition(level, BlockPos.of(entry.pos()), player.getUUID())) {
                entries.add(entry);
                includedPositions.add(entry.pos());
            }
        }

        // Positions and slab states are written as parallel arrays in list order, so index i of
        // each belongs to the same entry.
        long[] positions = new long[entries.size()];
        BlockState[][] slabs = new BlockState[entries.size()][];
        for (int i = 0; i < entries.size(); i++) {
            EnhancedSlabMaterialSavedData.MaterialUpdate entry = entries.get(i);
            positions[i] = entry.pos();
            slabs[i] = entry.slabs();
        }

        PacketDistributor.sendToPlayer(
                player,
                EnhancedSlabMaterialBulkPayload.of(dimensionId, chunk.x(), chunk.z(), radius, positions, slabs));
    }

    private static void retryPendingUpdates() {
        Iterator<Map.Entry<PendingUpdateKey, PendingUpdate>> iterator = PENDING_UPDATES.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PendingUpdateKey, PendingUpdate> entry = iterator.next();
            PendingUpdate pending = entry.getValue();
            if (pending == null || pending.remainingTicks() <= 0) {
                iterator.remove();
                continue;
            }

            if (sendUpdateToNearby(pending.level(), entry.getKey().pos(), pending.payload())) {
                iterator.remove();
            } else {
                entry.setValue(new PendingUpdate(pending.level(), pending.payload(), pending.remainingTicks() - 1));
            }
        }
    }

    private static boolean sendUpdateToNearby(ServerLevel level, long posLong, EnhancedSlabMaterialUpdatePayload payload) {
        BlockPos pos = BlockPos.of(posLong);
        // The radius is one chunk beyond the view distance, with a floor of 4 chunks, converted to
        // blocks. For example, a view distance of 10 gives 11 * 16 = 176 blocks, and the check
        // compares squared distances.
        double radius = (Math.max(4, level.getServer().getPlayerList().getViewDistance()) + 1) * 16.0;
        double radiusSqr = radius * radius;
        // The distance is measured to the centre of the block.
        double x = pos.getX() + 0.5;
        double y = pos.getY() + 0.5;
        double z = pos.getZ() + 0.5;
        // Shifting right by 4 turns block coordinates into chunk coordinates.
        boolean plotGridPosition = SableCompat.isInPlotGrid(level, pos.getX() >> 4, pos.getZ() >> 4);
        boolean sent = false;
        boolean sentToTrackingPlayer = false;
        for (ServerPlayer player : level.players()) {
            boolean trackingPlot = SableCompat.isPlayerTrackingPlotPosition(level, pos, player.getUUID());
            // A player receives the payload if within the radius or tracking the plot. If the
            // position lies in the plot grid, every player in the level receives it.
            if (!(player.distanceToSqr(x, y, z) <= radiusSqr) && !plotGridPosition && !trackingPlot) {
                continue;
            }
            PacketDistributor.sendToPlayer(player, payload);
            sent = true;
            sentToTrackingPlayer |= trackingPlot;
        }
        // A plot-grid position only counts as delivered once a player tracking that plot received it.
        return sent && (!plotGridPosition || sentToTrackingPlayer);
    }

    /**
     * The record's equals compares all four fields, so any change of dimension, chunk or radius
     * counts as a new view.
     */
    private record TrackedView(String dimensionId, int chunkX, int chunkZ, int radius) {}

    private record PendingUpdateKey(String dimensionId, long pos) {}

    /**
     * The level is kept with the payload so a retry sends to players of the same level the update
     * came from.
     */
    private record PendingUpdate(
            ServerLevel level,
            EnhancedSlabMaterialUpdatePayload payload,
            int remainingTicks) {}
}
