// Stand-in for Minecraft's InventoryMenu: the player's own inventory; its slots are sent to the client playing as that player.
package net.minecraft.world.inventory;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int USE_ROW_SLOT_START = 36;
    public static final int SHIELD_SLOT = 45;

    private final Player owner;

    public InventoryMenu(Player owner) {
        this.owner = owner;
    }

    /** Sends each slot of the player's inventory to the client, as a slot of this menu (container 0). */
    @Override
    public void broadcastChanges() {
        if (!(owner instanceof ServerPlayer player) || player.connection == null) {
            return;
        }
        Inventory inventory = owner.getInventory();
        for (int index = 0; index < inventory.getContainerSize(); index++) {
            player.connection.send(new ClientboundContainerSetSlotPacket(0, 0, menuSlot(index), inventory.getItem(index)));
        }
        player.connection.send(new ClientboundContainerSetSlotPacket(0, 0, SHIELD_SLOT, inventory.getItem(Inventory.SLOT_OFFHAND)));
    }

    /** The menu slot of an inventory index: the hotbar (0-8) is at 36-44, the rest of the inventory at 9-35, the offhand at 45. */
    public static int menuSlot(int inventoryIndex) {
        if (inventoryIndex == Inventory.SLOT_OFFHAND) {
            return SHIELD_SLOT;
        }
        return inventoryIndex < 9 ? inventoryIndex + USE_ROW_SLOT_START : inventoryIndex;
    }

    /** The inventory index of a menu slot, or -1 for the crafting and armour slots. */
    public static int inventoryIndex(int menuSlot) {
        if (menuSlot == SHIELD_SLOT) {
            return Inventory.SLOT_OFFHAND;
        }
        if (menuSlot >= USE_ROW_SLOT_START && menuSlot < USE_ROW_SLOT_START + 9) {
            return menuSlot - USE_ROW_SLOT_START;
        }
        return menuSlot >= 9 && menuSlot < USE_ROW_SLOT_START ? menuSlot : -1;
    }
}
