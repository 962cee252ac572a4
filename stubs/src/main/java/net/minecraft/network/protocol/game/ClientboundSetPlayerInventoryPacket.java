// Stand-in for Minecraft's ClientboundSetPlayerInventoryPacket: one slot of the client's inventory, by inventory index.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundSetPlayerInventoryPacket(int slot, ItemStack contents) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleSetPlayerInventory(this);
    }
}
