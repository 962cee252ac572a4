// Stand-in for Minecraft's ClientPacketListener: the client's end of the connection, applying what the server sends and sending the client's packets.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.InventoryMenu;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    @Override
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        minecraft.level.setBlock(packet.getPos(), packet.getBlockState(), 19);
    }

    @Override
    public void handleSetHeldSlot(ClientboundSetHeldSlotPacket packet) {
        minecraft.player.getInventory().setSelectedSlot(packet.slot());
    }

    @Override
    public void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet) {
        minecraft.player.getInventory().setItem(packet.slot(), packet.contents());
    }

    /** A slot of the player's inventory menu (container 0) goes into the client's inventory. */
    @Override
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        int index = packet.getContainerId() == 0 ? InventoryMenu.inventoryIndex(packet.getSlot()) : -1;
        if (index >= 0) {
            minecraft.player.getInventory().setItem(index, packet.getItem().copy());
        }
    }

    /** Sends a packet to the server: the server's player handles it at once. */
    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        ServerPlayer player = minecraft.getServerPlayer();
        if (player != null && player.connection != null) {
            ((Packet<ServerGamePacketListener>) packet).handle(player.connection);
        }
    }
}
