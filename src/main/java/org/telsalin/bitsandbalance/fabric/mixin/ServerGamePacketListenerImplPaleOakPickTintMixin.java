/*
 * Makes server-side block picking respect pale oak tint colors. The head injection of
 * handlePickItemFromBlock reads the packet position and works out the picked stack and its color,
 * taken from the stack itself or else from the stored per-position color. It saves the item id,
 * color and position in three instance fields. The tail injection then either recolors the held
 * stack in creative mode, or searches the inventory for a stack of the same item and color and
 * brings it to the hotbar. These fields are a one-call handoff, reset at the start of the head and
 * in the tail's finally block.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.lang.reflect.Method;

import net.minecraft.class_10370;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2735;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorAccess;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPickBlockCompat;
import org.spongepowered.asm.mixin.Final;
import org.telsalin.bitsandbalance.mixin.InventoryAccessor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public class ServerGamePacketListenerImplPaleOakPickTintMixin {

    /**
     * The shadowed class_3222 whose level, inventory, abilities and connection are used below.
     */
    @Shadow @Final private class_3222 field_14140;

    /**
     * Long.MIN_VALUE marks that no pick is pending.
     */
    @Unique
    private long bitsandbalance$pendingPickPosLong = Long.MIN_VALUE;

    /**
     * -1 marks no color; any other value holds only the low 24 RGB bits.
     */
    @Unique
    private int bitsandbalance$pendingPickRgb = -1;

    /**
     * Non-null only between a successful head capture and the tail; when it is null the tail does
     * nothing.
     */
    @Unique
    private class_2960 bitsandbalance$pendingPickItemId = null;

    @Inject(method = "handlePickItemFromBlock", at = @At("HEAD"))
    private void bitsandbalance$capturePickTint(class_10370 packet, CallbackInfo ci) {
        // Reset first so a failed capture cannot leave values from an earlier packet for the tail
        // to use.
        bitsandbalance$pendingPickPosLong = Long.MIN_VALUE;
        bitsandbalance$pendingPickRgb = -1;
        bitsandbalance$pendingPickItemId = null;

        try {
            if (this.field_14140 == null) return;

            class_3218 level;
            try {
                level = this.field_14140.method_51469();
            } catch (Throwable ignored) {
                return;
            }

            class_2338 pos = bitsandbalance$getPacketPos(packet);
            if (pos == null) return;

            FabricPickBlockCompat.PickTarget pickTarget = FabricPickBlockCompat.resolve(level, this.field_14140, pos);
            // When the compat resolver returns null, falls back to the block at the position and a
            // new stack of that block's item.
            class_2680 state = pickTarget != null ? pickTarget.sourceState() : level.method_8320(pos);
            class_1799 pickedStack = pickTarget != null
                ? pickTarget.stack()
                : new class_1799(state.method_26204().method_8389());
            // An empty picked stack gives nothing to match, so the fields stay cleared.
            if (pickedStack.method_7960()) return;

            class_2960 itemId = class_7923.field_41178.method_10221(pickedStack.method_7909());
            long posLong = pos.method_10063();

            // The stack's own color wins. The stored position color is used only when the stack
            // has none and the block is not a dyed pale oak building block.
            int rgb = PaleOakItemColor.get(pickedStack);
            if (rgb == -1 && !DyedPaleOakUtil.isDyedPaleOakBuildingBlock(state.method_26204())) {
                rgb = PaleOakColorAccess.get(level).get(posLong);
            }

            bitsandbalance$pendingPickPosLong = posLong;
            // Masks off the top byte, so 0xFF3366CC becomes 0x3366CC. -1 is kept as is, because
            // masking it would give 0xFFFFFF, which is a real white.
            bitsandbalance$pendingPickRgb = (rgb == -1) ? -1 : (rgb & 0x00FFFFFF);
            bitsandbalance$pendingPickItemId = itemId;
        } catch (Throwable ignored) {
            bitsandbalance$pendingPickPosLong = Long.MIN_VALUE;
            bitsandbalance$pendingPickRgb = -1;
            bitsandbalance$pendingPickItemId = null;
        }
    }

    @Inject(method = "handlePickItemFromBlock", at = @At("TAIL"))
    private void bitsandbalance$applyPickTint(class_10370 packet, CallbackInfo ci) {
        try {
            if (bitsandbalance$pendingPickItemId == null) return;
            if (this.field_14140 == null) return;

            class_1661 inv = this.field_14140.method_31548();
            int heldSlot = ((InventoryAccessor) inv).bitsandbalance$getSelected();
            // The selected slot must be a hotbar index from 0 to 8, the range the swap below
            // writes into.
            if (heldSlot < 0 || heldSlot >= 9) return;

            // CREATIVE MODE: only color the held stack if it is the picked item
            if (this.field_14140.method_31549().field_7477) {
                class_1799 held = inv.method_5438(heldSlot);
                if (held == null || held.method_7960()) return;

                class_2960 heldId = class_7923.field_41178.method_10221(held.method_7909());
                if (!bitsandbalance$pendingPickItemId.equals(heldId)) return;
                if (bitsandbalance$pendingPickRgb == -1) return;

                PaleOakItemColor.set(held, bitsandbalance$pendingPickRgb);
                try {
                    // Called after the stack contents change; a failure here is ignored so that
                    // the coloring still stands.
                    this.field_14140.field_7498.method_7623();
                } catch (Throwable ignored2) {
                }
                return;
            }

            // SURVIVAL MODE: find a stack that matches both item type AND color
            int desiredRgb = bitsandbalance$pendingPickRgb;
            int foundSlot = -1;
            // Scans slots 0 to 35, hotbar first, and stops at the first stack of the picked item
            // whose color equals the desired one. With no desired color only an untinted stack
            // matches, so picking an untinted block skips a tinted stack of the same item.
            for (int i = 0; i < 36; i++) {
                class_1799 s = inv.method_5438(i);
                if (s == null || s.method_7960()) continue;

                class_2960 id = class_7923.field_41178.method_10221(s.method_7909());
                if (!bitsandbalance$pendingPickItemId.equals(id)) continue;

                int rgb = PaleOakItemColor.get(s);
                if (desiredRgb == -1) {
                    if (rgb == -1) {
                        foundSlot = i;
                        break;
                    }
                } else {
                    if (rgb == desiredRgb) {
                        foundSlot = i;
                        break;
                    }
                }
            }

            // Move the found stack to hotbar and select it
            if (foundSlot >= 0) {
                // A slot below 9 is in the hotbar, so selecting it is enough; a higher slot is
                // swapped into the held slot instead, and the selection stays unchanged.
                if (foundSlot < 9) {
                    // Already in hotbar, just select it
                    if (foundSlot != heldSlot) {
                        ((InventoryAccessor) inv).bitsandbalance$setSelected(foundSlot);
                        // Sends the new index in a class_2735 packet so the client's selection
                        // follows the server's.
                        bitsandbalance$sendHeldSlotUpdate(foundSlot);
                    }
                } else {
                    // In main inventory - swap with held hotbar slot
                    if (foundSlot != heldSlot) {
                        class_1799 from = inv.method_5438(foundSlot);
                        class_1799 to = inv.method_5438(heldSlot);
                        // Both stacks are read before either write, so the swap loses neither.
                        inv.method_5447(heldSlot, from);
                        inv.method_5447(foundSlot, to);
                        try {
                            this.field_14140.field_7498.method_7623();
                        } catch (Throwable ignored2) {
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        } finally {
            // Cleared in finally so that every exit, including early returns and exceptions, ends
            // the handoff.
            bitsandbalance$pendingPickPosLong = Long.MIN_VALUE;
            bitsandbalance$pendingPickRgb = -1;
            bitsandbalance$pendingPickItemId = null;
        }
    }

    @Unique
    private void bitsandbalance$sendHeldSlotUpdate(int slot) {
        try {
            if (this.field_14140 != null && this.field_14140.field_13987 != null) {
                this.field_14140.field_13987.method_14364(new class_2735(slot));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Finds the position by reflection: it returns the value of the first public no-argument
     * method whose return type is class_2338 or a subtype. getMethods has no fixed order, so if
     * several methods match, which one is used is not defined. A null or non-class_2338 value
     * gives null.
     */
    @Unique
    private static class_2338 bitsandbalance$getPacketPos(Object packet) {
        if (packet == null) return null;

        try {
            for (Method m : packet.getClass().getMethods()) {
                if (m.getParameterCount() != 0) continue;
                if (!class_2338.class.isAssignableFrom(m.getReturnType())) continue;
                Object v = m.invoke(packet);
                return (v instanceof class_2338 bp) ? bp : null;
            }
        } catch (Throwable ignored) {
            return null;
        }

        return null;
    }

}
