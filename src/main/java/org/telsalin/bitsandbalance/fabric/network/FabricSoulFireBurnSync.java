/*
 * Keeps the soul-fire-burn flag of entities in step between server and clients. The server sends
 * the flag to a player who starts tracking an entity, to a joining player for their own entity,
 * and to the entity's own player and every tracker whenever syncIfServer is called. The client
 * receiver looks the entity up by id and sets the flag. Entities that do not implement
 * SoulFireBurnAccess are skipped on both sides.
 */
package org.telsalin.bitsandbalance.fabric.network;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.telsalin.bitsandbalance.common.entity.SoulFireBurnAccess;

public final class FabricSoulFireBurnSync {
    private FabricSoulFireBurnSync() {
    }

    public static void initServer() {
        // A newly seen entity has no flag on that client yet, so the current value is sent at
        // once.
        EntityTrackingEvents.START_TRACKING.register((trackedEntity, player) -> {
            if (trackedEntity instanceof SoulFireBurnAccess access) {
                ServerPlayNetworking.send(player, new SoulFireBurnSyncPayload(trackedEntity.getId(), access.bitsandbalance$isSoulFireBurn()));
            }
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                server.execute(() -> {
                    ServerPlayer player = handler.getPlayer();
                    if (player instanceof SoulFireBurnAccess access) {
                        ServerPlayNetworking.send(handler.getPlayer(), new SoulFireBurnSyncPayload(handler.getPlayer().getId(), access.bitsandbalance$isSoulFireBurn()));
                    }
                }));

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
        });
    }

    public static void initClient() {
        ClientPlayNetworking.registerGlobalReceiver(SoulFireBurnSyncPayload.TYPE, (payload, context) ->
                context.client().execute(() -> applyClientState(payload.entityId(), payload.soulFireBurn())));
    }

    /**
     * A server player gets the payload for itself first, then every player tracking the entity
     * gets it; client-side and null entities return early.
     */
    public static void syncIfServer(Entity entity, boolean soulFireBurn) {
        if (entity == null || entity.level().isClientSide()) {
            return;
        }

        SoulFireBurnSyncPayload payload = new SoulFireBurnSyncPayload(entity.getId(), soulFireBurn);

        if (entity instanceof Player player && player instanceof ServerPlayer serverPlayer) {
            ServerPlayNetworking.send(serverPlayer, payload);
        }

        for (ServerPlayer trackingPlayer : PlayerLookup.tracking(entity)) {
            ServerPlayNetworking.send(trackingPlayer, payload);
        }
    }

    /**
     * If the id matches no loaded entity, the update is dropped.
     */
    private static void applyClientState(int entityId, boolean soulFireBurn) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }

        Entity entity = level.getEntity(entityId);
        if (entity instanceof SoulFireBurnAccess access) {
            access.bitsandbalance$setSoulFireBurn(soulFireBurn);
        }
    }
}
