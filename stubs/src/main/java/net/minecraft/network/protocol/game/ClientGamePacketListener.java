// Stand-in for Minecraft's ClientGamePacketListener: the client's handler of game packets (those the stand-in sends).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
    void handleBlockUpdate(ClientboundBlockUpdatePacket packet);

    void handleSetHeldSlot(ClientboundSetHeldSlotPacket packet);

    void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet);

    void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet);
}
