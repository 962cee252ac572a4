/*
 * Makes Enchancement's unbreakable check answer false for a non-empty vanilla elytra while the
 * compat option is on. Every other stack, or any stack with the option off, falls through to the
 * original method.
 */
package org.telsalin.bitsandbalance.mixin;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.telsalin.bitsandbalance.Config;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "moriyashiine.enchancement.common.util.EnchancementUtil", remap = false)
public abstract class EnchancementElytraDurabilityMixin {

    @Inject(
            method = "isUnbreakable",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void bitsandbalance$allowVanillaElytraDurability(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // Returning without setting a value lets the original isUnbreakable run. The identity
        // check matches vanilla Items.ELYTRA only, so other items are unaffected.
        if (!Config.enableEnchancementElytraDurabilityCompat || stack.isEmpty() || stack.getItem() != Items.ELYTRA) {
            return;
        }

        cir.setReturnValue(false);
    }
}
