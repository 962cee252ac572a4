/*
 * Vetoes vanilla shapeless dye recipes for some inputs and recolors their results. The matches
 * hook scans every grid slot into flags, then forces false when dye is paired only with
 * already-tinted vanilla targets or with restricted bases. Those are non-white wool, carpet or
 * bed, or a non-plain candle, each gated by its own config toggle. The assemble hook runs after
 * vanilla builds the output and hands it to PaleOakCraftingColor.applyToCraftingResult. The two
 * hooks share no state, so assemble never sees the veto decision.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_1867;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_9694;

import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakCraftingColor;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyeUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;
import org.telsalin.bitsandbalance.common.tint.VanillaTintTargets;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1867.class)
public abstract class PaleOakCraftingColorShapelessRecipeMixin {

    /**
     * Runs before vanilla matching; calling setReturnValue on this cancellable callback cancels
     * the method, so vanilla never evaluates the recipe, while leaving it unset lets vanilla
     * decide as usual.
     */
    @Inject(method = "matches(Lnet/minecraft/world/item/crafting/CraftingInput;Lnet/minecraft/world/level/Level;)Z", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$blockVanillaRecolorForTintedBases(
            class_9694 input,
            class_1937 level,
            CallbackInfoReturnable<Boolean> cir
    ) {
        boolean hasDye = false;
        boolean hasTintedVanillaTarget = false;
        // Track if we're recoloring any non-white wool, carpet, bed, or candle (if disabled)
        boolean hasNonWhiteWool = false;
        boolean hasNonWhiteCarpet = false;
        boolean hasNonWhiteBed = false;
        boolean hasNonRegularCandle = false;
        boolean hasOtherNonDyeItem = false; // Allow things like minecart, hopper, etc (but not other colored wool/carpet/bed/candle)

        for (int i = 0; i < input.method_59983(); i++) {
            class_1799 stack = input.method_59984(i);
            // Empty or null slots carry no information, so they are skipped without touching any
            // flag.
            if (stack == null || stack.method_7960()) continue;

            // Dyes only raise hasDye and are never tested as recolor targets.
            if (PaleOakDyeUtil.isDye(stack)) {
                hasDye = true;
                continue;
            }

            class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
            // Banners count as targets here but have no restriction flag below, so they can only
            // be blocked through the tinted-color check.
            boolean isVanillaTarget = VanillaTintTargets.isVanillaWoolOrCarpet(id) || VanillaTintTargets.isVanillaBed(id) || VanillaTintTargets.isVanillaCandle(id) || VanillaTintTargets.isVanillaBanner(id);
            
            // If not a vanilla target, allow it (material items like minecart, hopper, etc)
            if (!isVanillaTarget) {
                // The break stops the scan, so later slots are never examined; since both vetoes
                // require !hasOtherNonDyeItem, a mixed grid such as dye plus a minecart is always
                // left to vanilla.
                hasOtherNonDyeItem = true;
                break;
            }

            // Check if it's wool, carpet, bed, or candle (but not white)
            if (id != null && "minecraft".equals(id.method_12836()) && id.method_12832() != null) {
                String path = id.method_12832();
                // Each of these four restrictions applies only while its config toggle is on; with
                // every toggle off, only the tinted-color veto can fire.
                if (BitsAndBalanceCommon.isDisableVanillaWoolRecolorExceptFromWhite()
                        && path.endsWith("_wool") 
                        && !VanillaTintTargets.isVanillaWhiteWoolCarpetOrBed(id)) {
                    hasNonWhiteWool = true;
                }
                if (BitsAndBalanceCommon.isDisableVanillaCarpetRecolorExceptFromWhite()
                        && path.endsWith("_carpet")
                        && !VanillaTintTargets.isVanillaWhiteWoolCarpetOrBed(id)) {
                    hasNonWhiteCarpet = true;
                }
                if (BitsAndBalanceCommon.isDisableVanillaBedRecolorExceptFromWhite()
                        && path.endsWith("_bed")
                        && !VanillaTintTargets.isVanillaWhiteWoolCarpetOrBed(id)) {
                    hasNonWhiteBed = true;
                }
                // Plain candle and white candle are the allowed bases; any other vanilla candle
                // path sets the flag.
                if (BitsAndBalanceCommon.isDisableVanillaCandleRecolorExceptFromCandle()
                        && VanillaTintTargets.isVanillaCandle(id)
                        && !"candle".equals(path)
                        && !"white_candle".equals(path)) {
                    hasNonRegularCandle = true;
                }
            }

            // If the item already has a PaleOak color, treat as our custom logic
            if (PaleOakItemColor.get(stack) != -1) {
                hasTintedVanillaTarget = true;
            }
        }

        // Tinted items should not be re-colorable via vanilla shapeless crafting.
        if (hasDye && hasTintedVanillaTarget && !hasOtherNonDyeItem) {
            // Example: a dye plus white wool carrying a PaleOak color yields false, so the grid no
            // longer matches this recipe.
            cir.setReturnValue(false);
        }

        // Non-white wool, carpet, bed, or non-regular candle cannot be recolored via vanilla shapeless crafting.
        if (hasDye && (hasNonWhiteWool || hasNonWhiteCarpet || hasNonWhiteBed || hasNonRegularCandle) && !hasOtherNonDyeItem) {
            // Example: with the wool toggle on, a dye plus red wool yields false, while a dye plus
            // white wool passes this check.
            cir.setReturnValue(false);
        }
    }

    /**
     * Runs at RETURN, after vanilla has built the crafted stack, and may swap in a different
     * stack.
     */
    @Inject(method = "assemble(Lnet/minecraft/world/item/crafting/CraftingInput;Lnet/minecraft/core/HolderLookup$Provider;)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"), cancellable = true)
    private void bitsandbalance$applyPaleOakCraftingColor(class_9694 input, class_7225.class_7874 registries, CallbackInfoReturnable<class_1799> cir) {
        class_1799 result = cir.getReturnValue();
        // Empty or null results are left alone so no color logic runs on a failed craft.
        if (result == null || result.method_7960()) return;

        class_1799 updated = PaleOakCraftingColor.applyToCraftingResult(result, input);
        // Identity comparison: the return value is replaced only when the helper handed back a
        // different instance.
        if (updated != result) {
            cir.setReturnValue(updated);
        }
    }
}
