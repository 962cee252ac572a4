package org.telsalin.bitsandbalance.common.inventory;

import net.minecraft.server.level.ServerPlayer;

/**
 * Sends a player's inventory to their client after the server moved stacks behind the client's
 * back.
 */
public final class InventorySyncUtil {
    private InventorySyncUtil() {
    }

    public static void syncPlayerInventory(ServerPlayer player) {
        player.inventoryMenu.broadcastChanges();
    }
}
