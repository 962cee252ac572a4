/*
 * Hooks the static isUnbreakable method of the utility class named in @Mixin. When
 * FabricEnchantingConfig.enableEnchancementElytraDurabilityCompat is on, the vanilla elytra is
 * answered false before the utility's own logic runs.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.telsalin.bitsandbalance.fabric.config.FabricEnchantingConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "moriyashiine.enchancement.common.util.EnchancementUtil", remap = false)
public abstract class EnchancementElytraDurabilityMixin {

    /**
     * When the compat option is enabled, reports the vanilla elytra as breakable.
     * Every other item is left to Enchancement's own check.
     */
    @Inject(
            method = "isUnbreakable",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void bitsandbalance$allowVanillaElytraDurability(
            ItemStack stack,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // With the option off, every call runs the utility's own body.
        if (!FabricEnchantingConfig.enableEnchancementElytraDurabilityCompat) {
            return;
        }

        // Matching is by exact item, so only Items.ELYTRA is affected; for example, a sword still
        // gets the utility's own answer.
        if (!stack.isEmpty() && stack.getItem() == Items.ELYTRA) {
            // Setting a value at cancellable HEAD returns immediately, skipping the utility's
            // body.
            cir.setReturnValue(false);
        }
    }
}
