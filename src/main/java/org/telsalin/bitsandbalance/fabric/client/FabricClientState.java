package org.telsalin.bitsandbalance.fabric.client;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;
import org.telsalin.bitsandbalance.fabric.network.SittingPayload;

/**
 * Client-side sitting state: whether the local player sits, and which players the server reports
 * sitting (the renderers lower them).
 */
public final class FabricClientState {
    public static volatile boolean sitting;
    public static final Set<UUID> SYNCED_SITTING_PLAYERS = ConcurrentHashMap.newKeySet();
    private static boolean sitKeyDown;

    private FabricClientState() {
    }

    /**
     * The sit key went down or up. With toggleSitting a press sits down or stands up; otherwise
     * the player sits while the key is held. The server decides and answers.
     */
    public static void onSitKey(boolean down) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            return;
        }
        boolean wanted = FabricTweaksConfig.toggleSitting ? (down ? !sitting : sitting) : down;
        if (wanted != sitting) {
            ClientPlayNetworking.send(new SittingPayload(client.player.getUUID(), wanted));
        }
    }

    /** Each client tick: the sit key's state, handed on when it went down or came up. */
    public static void tickSitKey(boolean down) {
        if (down != sitKeyDown) {
            sitKeyDown = down;
            onSitKey(down);
        }
    }

    /** The server's word on a player's sitting. */
    public static void applySitting(UUID playerId, boolean playerSits) {
        if (playerSits) {
            SYNCED_SITTING_PLAYERS.add(playerId);
        } else {
            SYNCED_SITTING_PLAYERS.remove(playerId);
        }
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.player.getUUID().equals(playerId)) {
            sitting = playerSits;
        }
    }
}
