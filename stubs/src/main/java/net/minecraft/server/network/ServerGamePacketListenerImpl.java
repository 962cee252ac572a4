// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection on the server.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final MinecraftServer server;
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Sends a game packet to the player's client: the client playing as this player handles it at once. */
    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        Minecraft client = Minecraft.getInstance();
        if (client.getServerPlayer() == player && client.getConnection() != null) {
            ((Packet<ClientGamePacketListener>) packet).handle(client.getConnection());
        }
    }
}
