// Stand-in for Minecraft's ServerGamePacketListener: the server's handler of the game packets a client sends (those the stand-in has).
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
    void handlePickItemFromBlock(ServerboundPickItemFromBlockPacket packet);

    void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet);

    void handleSetCreativeModeSlot(ServerboundSetCreativeModeSlotPacket packet);
}
