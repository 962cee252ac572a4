/*
 * Finishes a pending pale oak pick-block on the client after the held-slot, set-player-inventory
 * and container-set-slot handlers run, each hook calling the same routine. It reads the item id,
 * tint, position, timestamp and original hotbar slot stored in PaleOakPickBlockPending. It then
 * does one of three things: selects a hotbar stack whose tint already matches, swaps a matching
 * stack into the held slot in creative, or writes the tint onto the held stack. Pending state is
 * cleared once handled or after five seconds. A few early exits leave it in place for a later
 * packet.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2653;
import net.minecraft.class_2735;
import net.minecraft.class_2868;
import net.minecraft.class_2873;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_7923;
import net.minecraft.class_9835;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakPickBlockPending;
import org.telsalin.bitsandbalance.mixin.InventoryAccessor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_634.class)
public class ClientPacketListenerPaleOakPickTintMixin {
    /**
     * Five seconds in nanoseconds, compared against the age of the pending pick as measured with
     * System.nanoTime.
     */
    private static final long TIMEOUT_NANOS = 5_000_000_000L;

    /**
     * Hooking at TAIL lets the packet's own slot or inventory change apply first, so the search
     * below sees the updated contents.
     */
    @Inject(
            method = "handleSetHeldSlot",
            at = @At("TAIL")
    )
    private void bitsandbalance$applyPaleOakPickHeldSlot(class_2735 packet, CallbackInfo ci) {
        this.bitsandbalance$tryApplyPendingPickTint();
    }

    @Inject(
            method = "handleSetPlayerInventory",
            at = @At("TAIL")
    )
    private void bitsandbalance$applyPaleOakPickSetPlayerInventory(class_9835 packet, CallbackInfo ci) {
        this.bitsandbalance$tryApplyPendingPickTint();
    }

    @Inject(
            method = "handleContainerSetSlot",
            at = @At("TAIL")
    )
    private void bitsandbalance$applyPaleOakPickContainerSetSlot(class_2653 packet, CallbackInfo ci) {
        this.bitsandbalance$tryApplyPendingPickTint();
    }

    private void bitsandbalance$tryApplyPendingPickTint() {
        final long pendingNanos = PaleOakPickBlockPending.getNanos();
        final long since = System.nanoTime() - pendingNanos;
        final int pendingRgb = PaleOakPickBlockPending.getRgb();
        final class_2960 pendingItemId = PaleOakPickBlockPending.getItemId();
        final long pendingPosLong = PaleOakPickBlockPending.getPosLong();
        final int originalHotbarSlot = PaleOakPickBlockPending.getOriginalHotbarSlot();
        // Any missing field (a -1 tint, a null id or a Long.MIN_VALUE position) means nothing is
        // pending, so the method returns without clearing.
        if (pendingRgb == -1 || pendingItemId == null || pendingPosLong == Long.MIN_VALUE) {
            return;
        }

        // A zero timestamp or an age beyond five seconds discards the request; for example, a pick
        // recorded 6,000,000,000 ns ago is cleared with no inventory change.
        if (pendingNanos == 0L || since > TIMEOUT_NANOS) {
            PaleOakPickBlockPending.clear();
            return;
        }

        final class_310 mc = class_310.method_1551();
        // Without a client player there is no inventory to adjust, so the pending state is kept
        // and a later packet can retry within the timeout.
        if (mc == null || mc.field_1724 == null) {
            return;
        }

        final class_1661 inv = mc.field_1724.method_31548();
        final int heldSlot = ((InventoryAccessor) inv).bitsandbalance$getSelected();
        final int desired = pendingRgb;
        // field_7477 on the player's abilities chooses between the hotbar-selection path and the
        // creative stack-editing path below.
        final boolean creative = mc.field_1724.method_31549().field_7477;

        final class_634 conn = mc.method_1562();
        if (!creative) {
            int desiredSlot = -1;
            // Outside creative, only hotbar slots 0 to 8 are searched, and the first stack with
            // the same registry id and the same pale oak color wins.
            for (int i = 0; i < 9; i++) {
                final class_1799 stack = inv.method_5438(i);
                if (stack == null || stack.method_7960()) {
                    continue;
                }

                final class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
                if (!pendingItemId.equals(id)) {
                    continue;
                }

                final int color = PaleOakItemColor.get(stack);
                if (color != desired) {
                    continue;
                }

                desiredSlot = i;
                break;
            }

            // A selection is made here and sent only when it differs from the held slot. With no
            // match, it falls back to the slot recorded before the pick, but only if that is a
            // hotbar index.
            try {
                // The held slot is set both locally and by packet, so client and server agree on
                // which slot is selected.
                if (desiredSlot >= 0 && conn != null) {
                    if (desiredSlot != heldSlot) {
                        ((InventoryAccessor) inv).bitsandbalance$setSelected(desiredSlot);
                        conn.method_52787(new class_2868(desiredSlot));
                    }
                    PaleOakPickBlockPending.clear();
                    return;
                }

                if (conn != null && originalHotbarSlot >= 0 && originalHotbarSlot < 9) {
                    if (heldSlot != originalHotbarSlot) {
                        ((InventoryAccessor) inv).bitsandbalance$setSelected(originalHotbarSlot);
                        conn.method_52787(new class_2868(originalHotbarSlot));
                    }
                }
            } catch (Throwable ignored) {
            }
            // This line is reached after the fallback or after a swallowed exception, so every
            // non-creative request ends cleared here.
            PaleOakPickBlockPending.clear();
            return;
        }

        // From here on the player is in creative. A held index outside 0 to 8 falls back to the
        // inventory's method_7391 stack.
        final class_1799 held = (heldSlot >= 0 && heldSlot < 9) ? inv.method_5438(heldSlot) : inv.method_7391();
        if (held == null || held.method_7960()) {
            return;
        }

        final class_2960 heldId = class_7923.field_41178.method_10221(held.method_7909());
        // A held stack of a different item means the picked item has not arrived yet, so the
        // request stays pending.
        if (!pendingItemId.equals(heldId)) {
            return;
        }

        if (creative && heldSlot >= 0 && heldSlot < 9) {
            int foundSlot = -1;
            // Slots 0 to 35 cover the hotbar and the main inventory. The held slot is skipped so a
            // stack is never swapped with itself.
            for (int i = 0; i < 36; i++) {
                if (i == heldSlot) {
                    continue;
                }
                final class_1799 stack = inv.method_5438(i);
                if (stack == null || stack.method_7960()) {
                    continue;
                }
                final class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
                if (!pendingItemId.equals(id)) {
                    continue;
                }
                if (PaleOakItemColor.get(stack) != desired) {
                    continue;
                }
                foundSlot = i;
                break;
            }

            try {
                if (foundSlot >= 0 && conn != null) {
                    final class_1799 found = inv.method_5438(foundSlot);
                    // The snapshot of the held slot taken before the pick is preferred, so the
                    // item the player held before the pick moves into the found slot. The current
                    // stack is used only when no snapshot exists.
                    final class_1799 heldBeforePick = PaleOakPickBlockPending.getHotbarSnapshot(heldSlot);
                    final class_1799 heldNow = heldBeforePick != null ? heldBeforePick : inv.method_5438(heldSlot);

                    // Both slots are swapped locally first, then each is pushed to the server with
                    // a creative slot update, followed by a held-slot packet for heldSlot.
                    inv.method_5447(heldSlot, found);
                    inv.method_5447(foundSlot, heldNow);

                    bitsandbalance$sendCreativeInvSlotUpdate(conn, heldSlot, found);
                    bitsandbalance$sendCreativeInvSlotUpdate(conn, foundSlot, heldNow);
                    conn.method_52787(new class_2868(heldSlot));
                    PaleOakPickBlockPending.clear();
                    return;
                }
            } catch (Throwable ignored) {
            }
        }

        // With no matching stack elsewhere, the held stack itself is tinted. A value of -1 means
        // it is untinted, so the desired color is written and, for a hotbar slot, synced to the
        // server.
        final int existing = PaleOakItemColor.get(held);
        if (existing == -1) {
            PaleOakItemColor.set(held, desired);
            try {
                if (creative && conn != null && heldSlot >= 0 && heldSlot < 9) {
                    bitsandbalance$sendCreativeInvSlotUpdate(conn, heldSlot, held);
                    conn.method_52787(new class_2868(heldSlot));
                }
            } catch (Throwable ignored) {
            }
            PaleOakPickBlockPending.clear();
            return;
        }

        // The stack already has the desired color, so nothing needs to be sent.
        if (existing == desired) {
            PaleOakPickBlockPending.clear();
            return;
        }

        try {
            // A different existing tint is overwritten with the desired one instead of being kept
            // as picked.
            if (creative && conn != null && heldSlot >= 0 && heldSlot < 9) {
                // Reassert the desired tint on the held stack.
                PaleOakItemColor.set(held, desired);
                bitsandbalance$sendCreativeInvSlotUpdate(conn, heldSlot, held);
                conn.method_52787(new class_2868(heldSlot));
                PaleOakPickBlockPending.clear();
                return;
            }
        } catch (Throwable ignored) {
        }

        PaleOakPickBlockPending.clear();
    }

    /**
     * Inventory indexes are mapped to player container slots: hotbar 0 to 8 becomes 36 to 44 (slot
     * 2 becomes 38), and 9 to 35 stay the same. Any other index sends nothing.
     */
    private static void bitsandbalance$sendCreativeInvSlotUpdate(Object connection, int invSlot, class_1799 stack) {
        int containerSlot;
        if (invSlot >= 0 && invSlot < 9) {
            containerSlot = 36 + invSlot;
        } else if (invSlot >= 9 && invSlot < 36) {
            containerSlot = invSlot;
        } else {
            return;
        }

        try {
            ((class_634) connection).method_52787(
                    new class_2873(containerSlot, stack.method_7972())
            );
        } catch (Throwable ignored) {
        }
    }
}
