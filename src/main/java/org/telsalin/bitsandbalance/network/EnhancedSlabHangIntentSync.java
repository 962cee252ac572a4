/*
 * Sends slab hang-intent state from the server to clients. A single change goes to every player in
 * one level through sendUpdateToAll. On login, a player gets a full snapshot of their level's
 * stored intents through sendBulkTo.
 */
package org.telsalin.bitsandbalance.network;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHangIntentAccess;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabHangIntentBulkPayload;
import org.telsalin.bitsandbalance.fabric.network.EnhancedSlabHangIntentUpdatePayload;

@EventBusSubscriber(modid = "bitsandbalance")
public final class EnhancedSlabHangIntentSync {
    private EnhancedSlabHangIntentSync() {}

    /**
     * Only players in the given level receive the update. Players in other dimensions are skipped,
     * and they get the state through a later bulk send.
     */
    public static void sendUpdateToAll(ServerLevel level, long posLong, boolean explicit) {
        EnhancedSlabHangIntentUpdatePayload payload = new EnhancedSlabHangIntentUpdatePayload(posLong, explicit);
        for (ServerPlayer player : level.players()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /**
     * The snapshot is taken from the level's hang-intent store at the moment of the call and sent
     * as one bulk payload.
     */
    public static void sendBulkTo(ServerPlayer player, ServerLevel level) {
        PacketDistributor.sendToPlayer(
                player,
                new EnhancedSlabHangIntentBulkPayload(EnhancedSlabHangIntentAccess.get(level).snapshot()));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Both checks narrow the types, so the snapshot is always the one for the level the player
        // logs into.
        if (event.getEntity() instanceof ServerPlayer player && player.level() instanceof ServerLevel level) {
            sendBulkTo(player, level);
        }
    }
}
