/*
 * Removes one item from the stack used to place a block and, when automatic block restock is on
 * and the user is a server player, asks the shared restock logic to refill the selected hotbar
 * slot.
 */
package org.telsalin.bitsandbalance.fabric.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

import org.telsalin.bitsandbalance.common.config.GameplayFeatureFlags;
import org.telsalin.bitsandbalance.common.inventory.AutomaticBlockRestock;
import org.telsalin.bitsandbalance.mixin.InventoryAccessor;

public final class FabricAutomaticBlockRestock {
    private FabricAutomaticBlockRestock() {
    }

    public static void shrinkAndRestock(UseOnContext context) {
        ItemStack held = context.getItemInHand();
        if (held.isEmpty()) {
            return;
        }

        // The copy is taken before shrinking, so the restock call still knows which item was
        // placed even when shrink(1) leaves the held stack empty.
        ItemStack original = held.copy();
        held.shrink(1);
        if (!GameplayFeatureFlags.automaticBlockRestockEnabled()
                || !(context.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        int selected;
        try {
            selected = ((InventoryAccessor) player.getInventory()).bitsandbalance$getSelected();
        } catch (Throwable ignored) {
            return;
        }
        // Only hotbar indices 0 to 8 are restocked; a failed slot read above also ends the method
        // without restocking.
        if (selected < 0 || selected > 8) {
            return;
        }

        ItemStack current;
        try {
            current = player.getInventory().getItem(selected);
        } catch (Throwable ignored) {
            return;
        }
        // Restocking happens only when the selected slot is now empty, for example a stack of 1
        // shrunk to 0; a stack of 5 left at 4 is left alone.
        if (current != null && !current.isEmpty()) {
            return;
        }

        AutomaticBlockRestock.tryRestockEmptyHotbarBlock(player, selected, original);
    }
}
