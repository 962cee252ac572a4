/*
 * Adjusts the item dropped when a class_8836 vehicle is destroyed. For minecraft pale oak boats
 * and chest boats that are class_10255 entities, the dropped stack takes the entity's RGB from
 * PaleOakDyedEntityBridge, or has its color cleared when the entity has none. Every other drop
 * passes through unchanged. The returned stack replaces the one stored in the destroy method's
 * first matching local variable.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_10255;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.class_8836;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyedEntityBridge;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_8836.class)
public abstract class PaleOakVehicleEntityDropsMixin {
    /**
     * Hooks the first store to a stack-typed local in destroy; whatever this returns is what that
     * local holds afterwards.
     */
    @ModifyVariable(
            method = "destroy(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/world/item/Item;)V",
            at = @At("STORE"),
            ordinal = 0
    )
    private class_1799 bitsandbalance$tagDyedPaleOakBoatDrop(class_1799 stack, class_3218 level, class_1792 dropItem) {
        if (stack == null || stack.method_7960()) return stack;

        // Only class_10255 entities carry the bridge, so other vehicles keep their stack as is.
        if (!((Object) this instanceof class_10255 boat)) return stack;

        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null || !itemId.method_12836().equals("minecraft")) return stack;
        String path = itemId.method_12832();
        // Only these two item paths are recolored; other boat items keep their stack untouched.
        if (!path.equals("pale_oak_boat") && !path.equals("pale_oak_chest_boat")) return stack;

        int rgb = ((PaleOakDyedEntityBridge) boat).bitsandbalance$getPaleOakRgb();
        // When the boat has no color (rgb == -1), strip the color from the item
        if (rgb == -1) {
            PaleOakItemColor.clear(stack);
        } else {
            // The entity's color is written onto the dropped stack, so breaking a dyed boat keeps
            // its color on the item.
            PaleOakItemColor.set(stack, rgb);
        }
        return stack;
    }
}
