/*
 * At the head of the client's pick-item-from-block handler, this records a pending pick for a
 * creative player targeting a tinted, tintable pale-oak block. The record holds the packed
 * position, the colour without alpha, the picked item id, a nanosecond timestamp, the nine hotbar
 * stacks and the selected slot, all stored in PaleOakPickBlockPending. Every early return clears
 * that pending record instead, so an earlier pick's record is not left behind. The hook never
 * cancels, so the pick request proceeds as usual. A private helper can also drive
 * handleInventoryMouseClick through reflection against the player's inventory menu.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.lang.reflect.Method;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorClientCache;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakPickBlockPending;
import org.telsalin.bitsandbalance.fabric.paleoak.FabricPickBlockCompat;
import org.telsalin.bitsandbalance.mixin.InventoryAccessor;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts middle-click pick-block before the pick request is sent.
 * <br>
 * <br>
 * In creative mode, remembers the tint of a tintable pale-oak block together with a hotbar snapshot
 * and the selected slot. The pick request itself still goes through.
 */
@Mixin(class_636.class)
public class MultiPlayerGameModePaleOakPickTintMixin {

    /**
     * The client instance that supplies the world, player, hit result and inventory read by the
     * hook.
     */
    @Shadow @Final private class_310 field_3712;

    @Inject(method = "handlePickItemFromBlock", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$rememberPaleOakPick(
            class_2338 pos,
            boolean includeData,
            CallbackInfo ci) {
        class_310 mc = this.field_3712;
        // Any missing input clears the pending pick rather than leaving an older one in place.
        if (pos == null || mc == null || mc.field_1687 == null || mc.field_1724 == null) {
            PaleOakPickBlockPending.clear();
            return;
        }

        // When the current hit result is a block hit at the same position, resolution uses that
        // hit. Otherwise it resolves by position alone. A null result falls back to the world
        // state at pos and a new stack of that block's item.
        FabricPickBlockCompat.PickTarget pickTarget = mc.field_1765 instanceof class_3965 hit
                && pos.equals(hit.method_17777())
                    ? FabricPickBlockCompat.resolve(mc.field_1687, mc.field_1724, hit)
                    : FabricPickBlockCompat.resolve(mc.field_1687, mc.field_1724, pos);
        class_2680 state = pickTarget != null ? pickTarget.sourceState() : mc.field_1687.method_8320(pos);
        class_1799 pickedStack = pickTarget != null
                ? pickTarget.stack()
                : new class_1799(state.method_26204().method_8389());

        // Dyed blocks carry their tint on the ItemStack itself; for untinted / other blocks read the world cache.
        int rgb = DyedPaleOakUtil.isDyedPaleOakBuildingBlock(state.method_26204())
                ? PaleOakItemColor.get(pickedStack)
                : PaleOakColorClientCache.rawColor(pos);
        // A value of -1 means no tint was found from either source, so nothing is recorded.
        if (rgb == -1) {
            PaleOakPickBlockPending.clear();
            return;
        }
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        // Only tintable vanilla dye targets or the mod's dyed building blocks qualify; every other
        // block clears the pending pick.
        if (!PaleOakDyeUtil.isTintableVanillaDyeTarget(blockId)
                && !DyedPaleOakUtil.isDyedPaleOakBuildingBlock(state.method_26204())) {
            PaleOakPickBlockPending.clear();
            return;
        }
        class_2960 itemId = class_7923.field_41178.method_10221(pickedStack.method_7909());

        if (!mc.field_1724.method_31549().field_7477) {
            PaleOakPickBlockPending.clear();
            return;
        }

        // Snapshot all hotbar slots.
        try {
            class_1661 inv = mc.field_1724.method_31548();
            // Indices 0 to 8 are read in order. If reading any slot throws, a null snapshot is
            // stored rather than a partly filled array.
            class_1799[] hotbar = new class_1799[9];
            for (int i = 0; i < 9; i++) hotbar[i] = inv.method_5438(i);
            PaleOakPickBlockPending.setHotbarSnapshot(hotbar);
        } catch (Throwable ignored) {
            PaleOakPickBlockPending.setHotbarSnapshot(null);
        }

        int originalHotbarSlot;
        try {
            // Read through the accessor. If that fails, -1 records the slot as unknown.
            originalHotbarSlot = ((InventoryAccessor) mc.field_1724.method_31548()).bitsandbalance$getSelected();
        } catch (Throwable ignored) {
            originalHotbarSlot = -1;
        }
        // The alpha byte is dropped, for example 0xFF3A7BCC becomes 0x3A7BCC. The nanoTime stamp
        // is only meaningful when compared with other nanoTime readings.
        PaleOakPickBlockPending.set(pos.method_10063(), rgb & 0x00FFFFFF, itemId, System.nanoTime(), originalHotbarSlot);
    }

    /** Reflection wrapper for {@code handleInventoryMouseClick}. */
    private void bitsandbalance$invokeHandleInventoryMouseClick(int slotId, int button, class_1713 clickType) {
        // The container id is read from the player's public inventoryMenu and containerId fields
        // and falls back to 0. Then handleInventoryMouseClick is tried first with exact parameter
        // types, and afterwards with any five-parameter overload whose fourth type name ends in
        // ClickType. Every failure is swallowed, so at worst no click runs.
        try {
            Object self = (Object) this;
            Object mc = this.field_3712;
            Object player = ((class_310) mc).field_1724;
            if (player == null) return;
            int containerId;
            try {
                Object menu = player.getClass().getField("inventoryMenu").get(player);
                containerId = (int) menu.getClass().getField("containerId").get(menu);
            } catch (Throwable t) {
                containerId = 0;
            }
            try {
                // Try exact signature first.
                getClass().getMethod("handleInventoryMouseClick", int.class, int.class, int.class, class_1713.class, class_1657.class)
                        .invoke(self, containerId, slotId, button, clickType, (class_1657) player);
            } catch (Throwable e) {
                // Try other signature variants if present.
                for (Method m : getClass().getMethods()) {
                    if (m.getName().equals("handleInventoryMouseClick")) {
                        Class<?>[] p = m.getParameterTypes();
                        if (p.length == 5 && p[0] == int.class && p[1] == int.class && p[2] == int.class
                                && p[3].getName().endsWith("ClickType")) {
                            m.invoke(self, containerId, slotId, button, clickType, player);
                            break;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
            // swallow: no click executed
        }
    }
}
