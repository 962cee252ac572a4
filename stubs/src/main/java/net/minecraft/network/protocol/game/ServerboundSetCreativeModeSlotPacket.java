// Stand-in for Minecraft's ServerboundSetCreativeModeSlotPacket: a creative client puts a stack into a slot of its inventory menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ServerboundSetCreativeModeSlotPacket(int slotNum, ItemStack itemStack) implements Packet<ServerGamePacketListener> {
    @Override
    public void handle(ServerGamePacketListener listener) {
        listener.handleSetCreativeModeSlot(this);
    }
}
