package org.telsalin.bitsandbalance.common.inventory;

import net.minecraft.server.level.ServerPlayer;

/**
 * Slots moved on the server behind the menu's back reach the player's client only when the
 * inventory is marked changed.
 */
public final class InventorySyncUtil {
    private InventorySyncUtil() {
    }

    public static void syncPlayerInventory(ServerPlayer player) {
        player.getInventory().setChanged();
    }
}
