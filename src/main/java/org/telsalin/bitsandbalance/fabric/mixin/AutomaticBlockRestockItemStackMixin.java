package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

import org.telsalin.bitsandbalance.common.config.GameplayFeatureFlags;
import org.telsalin.bitsandbalance.common.inventory.AutomaticBlockRestock;
import org.telsalin.bitsandbalance.mixin.InventoryAccessor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Remembers a copy of the held stack and the selected hotbar slot (0-8) before useOn().
 * If the placement succeeds and leaves that slot empty, a restock is attempted.
 */
@Mixin(BlockItem.class)
public abstract class AutomaticBlockRestockItemStackMixin {

    /**
     * Copy of the held stack taken at HEAD. Null means no restock is pending.
     */
    @Unique
    private ItemStack bitsandbalance$blockRestockOriginal;

    /**
     * -1 means no slot was captured; otherwise the value is always 0-8.
     */
    @Unique
    private int bitsandbalance$blockRestockSlot = -1;

    /**
     * Both fields live on the shared BlockItem instance, not on a player. So HEAD and RETURN must
     * pair within one call, and every server-side early exit clears both. Client-side calls never
     * touch them. With require = 0, a missing target does not stop loading.
     */
    @Inject(method = "useOn", at = @At("HEAD"), require = 0)
    private void bitsandbalance$captureOriginalBeforeUse(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            // Client-side calls share this instance; they leave the server-side capture alone.
            return;
        }
        if (!GameplayFeatureFlags.automaticBlockRestockEnabled()) {
            bitsandbalance$blockRestockOriginal = null;
            bitsandbalance$blockRestockSlot = -1;
            return;
        }
        final ItemStack stack;
        try {
            // A failure here counts as nothing to restock.
            stack = context.getItemInHand();
        } catch (Throwable ignored) {
            bitsandbalance$blockRestockOriginal = null;
            bitsandbalance$blockRestockSlot = -1;
            return;
        }
        if (stack.isEmpty()) {
            bitsandbalance$blockRestockOriginal = null;
            bitsandbalance$blockRestockSlot = -1;
            return;
        }
        try {
            int selected = ((InventoryAccessor) player.getInventory()).bitsandbalance$getSelected();
            // Only hotbar slots 0-8 are tracked.
            if (selected < 0 || selected > 8) {
                bitsandbalance$blockRestockOriginal = null;
                bitsandbalance$blockRestockSlot = -1;
                return;
            }
            // A copy, because placement may shrink the held stack to empty. The copy keeps the
            // item to restock with.
            bitsandbalance$blockRestockOriginal = stack.copy();
            bitsandbalance$blockRestockSlot = selected;
        } catch (Throwable ignored) {
            bitsandbalance$blockRestockOriginal = null;
            bitsandbalance$blockRestockSlot = -1;
        }
    }

    @Inject(method = "useOn", at = @At("RETURN"), require = 0)
    private void bitsandbalance$tryRestockAfterUse(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        if (!(context.getPlayer() instanceof ServerPlayer)) {
            // Client-side calls share this instance; they leave the server-side capture alone.
            return;
        }
        // Read, then clear first, so no return path below leaves a capture for the next use.
        ItemStack original = bitsandbalance$blockRestockOriginal;
        int slot = bitsandbalance$blockRestockSlot;
        bitsandbalance$blockRestockOriginal = null;
        bitsandbalance$blockRestockSlot = -1;

        // The flag is checked again, so turning it off between HEAD and RETURN aborts the restock.
        if (!GameplayFeatureFlags.automaticBlockRestockEnabled()) {
            return;
        }
        if (original == null || original.isEmpty()) {
            return;
        }
        if (slot < 0 || slot > 8) {
            return;
        }

        InteractionResult result = cir.getReturnValue();
        // Only SUCCESS and CONSUME count as a placement. Any other result skips the restock.
        if (result != InteractionResult.SUCCESS && result != InteractionResult.CONSUME) {
            return;
        }
        if (!(context.getPlayer() instanceof ServerPlayer player)) {
            return;
        }

        ItemStack current;
        try {
            current = player.getInventory().getItem(slot);
        } catch (Throwable ignored) {
            return;
        }
        // Restocks only when the placement emptied that slot. A slot still holding anything is
        // left alone.
        if (current != null && !current.isEmpty()) {
            return;
        }

        AutomaticBlockRestock.tryRestockEmptyHotbarBlock(player, slot, original);
    }
}
