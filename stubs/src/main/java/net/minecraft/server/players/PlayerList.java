// Stand-in for Minecraft's PlayerList: the players on the server; joining connects the stand-in client and fires the join events of both loaders.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private int viewDistance = 10;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * A player joins: it gets its connection, the client (when none plays yet) joins as it, then
     * the join event fires.
     */
    public void placeNewPlayer(ServerPlayer player) {
        player.connection = new ServerGamePacketListenerImpl(server, player);
        players.add(player);
        player.level().addFreshEntity(player);
        Minecraft client = Minecraft.getInstance();
        if (client.getServerPlayer() == null) {
            client.joinWorld(server, player);
        }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> ServerPlayNetworking.send(player, payload), server);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        for (Entity entity : player.level().getAllEntities()) {
            if (entity != player) {
                EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, player);
            }
        }
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.player.getUUID().equals(player.getUUID())) {
            client.disconnect();
        }
    }

    public List<ServerPlayer> getPlayers() {
        // A copy that cannot be changed, unlike the game, which returns its own live list.
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** In chunks. */
    public int getViewDistance() {
        return viewDistance;
    }

    public void setViewDistance(int viewDistance) {
        // Only stores the value; in the game the new distance is also sent to every player and
        // applied to each level's chunk loading.
        this.viewDistance = viewDistance;
    }

    public int getPlayerCount() {
        return players.size();
    }
}
