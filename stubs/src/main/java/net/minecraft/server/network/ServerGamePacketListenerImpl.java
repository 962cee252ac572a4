// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection on the server.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundPickItemFromBlockPacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ServerboundSetCreativeModeSlotPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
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
        // In the game this writes the packet to the player's network connection; here it is
        // handled only when the local client plays as this player, and is dropped otherwise.
        if (client.getServerPlayer() == player && client.getConnection() != null) {
            ((Packet<ClientGamePacketListener>) packet).handle(client.getConnection());
        }
    }

    /** Pick-block: the block's item is selected where the inventory holds it, or (creative) put into the hand. */
    @Override
    public void handlePickItemFromBlock(ServerboundPickItemFromBlockPacket packet) {
        ServerLevel level = player.level();
        BlockPos pos = packet.pos();
        if (level.isLoaded(pos)) {
            ItemStack stack = new ItemStack(level.getBlockState(pos).getBlock().asItem());
            if (!stack.isEmpty()) {
                tryPickItem(stack);
            }
        }
    }

    private void tryPickItem(ItemStack stack) {
        Inventory inventory = player.getInventory();
        int slot = inventory.findSlotMatchingItem(stack);
        if (slot != -1) {
            if (slot < 9) {
                inventory.setSelectedSlot(slot);
            } else {
                inventory.pickSlot(slot);
            }
        } else if (player.isCreative()) {
            inventory.addAndPickItem(stack);
        }
        send(new ClientboundSetHeldSlotPacket(inventory.getSelectedSlot()));
        player.inventoryMenu.broadcastChanges();
    }

    @Override
    public void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet) {
        if (packet.getSlot() >= 0 && packet.getSlot() < 9) {
            player.getInventory().setSelectedSlot(packet.getSlot());
        }
    }

    /** A creative client sets a slot of its inventory menu. */
    @Override
    public void handleSetCreativeModeSlot(ServerboundSetCreativeModeSlotPacket packet) {
        int index = InventoryMenu.inventoryIndex(packet.slotNum());
        // A negative slot does nothing here, whereas in the game a creative client's negative slot
        // drops the stack.
        if (player.isCreative() && index >= 0) {
            player.getInventory().setItem(index, packet.itemStack().copy());
            player.inventoryMenu.broadcastChanges();
        }
    }
}
