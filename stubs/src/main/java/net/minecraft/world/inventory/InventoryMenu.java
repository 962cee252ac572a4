// Stand-in for Minecraft's InventoryMenu: the player's own inventory; its changes reach the client's copy of the player.
package net.minecraft.world.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;

    public InventoryMenu(Player owner) {
        this.owner = owner;
    }

    @Override
    public void broadcastChanges() {
        Player client = Minecraft.getInstance().player;
        if (client == null || client == owner || !client.getUUID().equals(owner.getUUID())) {
            return;
        }
        Inventory from = owner.getInventory();
        Inventory to = client.getInventory();
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            to.setItem(slot, from.getItem(slot).copy());
        }
        to.setItem(Inventory.SLOT_OFFHAND, from.getItem(Inventory.SLOT_OFFHAND).copy());
    }
}
