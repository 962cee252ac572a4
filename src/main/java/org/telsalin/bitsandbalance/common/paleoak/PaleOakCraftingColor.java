package org.telsalin.bitsandbalance.common.paleoak;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9694;

import org.telsalin.bitsandbalance.common.tint.VanillaTintTargets;

public final class PaleOakCraftingColor {

    private PaleOakCraftingColor() {}

    // --------------------------------------------------
    // HELPERS
    // --------------------------------------------------

    /**
     * Pale oak items + pale oak dyed items.
     */
    private static boolean isTintablePaleOakItem(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;

        // First checks the vanilla id directly. Then it maps a dyed mod building id back to its
        // vanilla id, so dyed variants qualify through the vanilla list.
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());

        // plain vanilla tintable items
        if (PaleOakDyeUtil.isTintableVanillaDyeTarget(id)) return true;

        // dyed pale oak building items
        class_2960 vanillaId = DyedPaleOakUtil.vanillaIdForDyedBuildingId(id);
        return PaleOakDyeUtil.isTintableVanillaDyeTarget(vanillaId);
    }

    // --------------------------------------------------
    // MAIN API
    // --------------------------------------------------

    /**
     * Apply pale oak colour inheritance to crafting results.
     *
     * <ul>
     *   <li>Only applies if the result is a tintable pale oak item</li>
     *   <li>Tintable inputs with a stored colour → that colour</li>
     *   <li>Uncoloured wool/carpet inputs → their base blend colour</li>
     *   <li>Other uncoloured tintable inputs → white</li>
     *   <li>If at least one coloured input exists → the average of all contributors is applied</li>
     *   <li>Otherwise the result is left untouched</li>
     * </ul>
     */
    public static class_1799 applyToCraftingResult(class_1799 result, class_9694 input) {
        if (result == null || result.method_7960()) return result;

        // Crafting path
        if (input != null) {
            // We only care about pale-oak-family items in the *result*
            boolean tintableResult = isTintablePaleOakItem(result);
            // Holds one 24-bit colour per qualifying input slot. Uncoloured inputs still count,
            // pulling the average toward white or the wool base.
            List<Integer> contributors = new ArrayList<>();
            boolean anyDyed = false;

            if (tintableResult) {
                for (int i = 0; i < input.method_59983(); i++) {
                    class_1799 in = input.method_59984(i);
                    if (in == null || in.method_7960()) continue;
                    // Inputs outside the pale oak family never contribute, even when the result is
                    // tintable.
                    if (!isTintablePaleOakItem(in)) continue;

                    // 1) If the INPUT has a custom per-item colour, use it.
                    int rgb = PaleOakItemColor.get(in);
                    if (rgb != -1) {
                        anyDyed = true;
                        contributors.add(rgb & 0xFFFFFF);
                    } else {
                        // 2) Otherwise fall back to vanilla logic (wool/carpet or white)
                        class_2960 id = class_7923.field_41178.method_10221(in.method_7909());

                        if (VanillaTintTargets.isVanillaWoolOrCarpet(id)) {
                            contributors.add(VanillaTintTargets.vanillaDyeTargetBlendBaseRgb(id) & 0xFFFFFF);
                        } else {
                            // any other tintable-but-uncoloured item = pure white
                            contributors.add(0xFFFFFF);
                        }
                    }
                }

                // If ANY coloured input touched the result → blend contributors
                if (anyDyed && !contributors.isEmpty()) {
                    // Example: a 0xFF0000 painted input plus one plain input gives [0xFF0000,
                    // 0xFFFFFF], which averages to 0xFF7F7F.
                    int blended = PaleOakDyeUtil.averageRgb(contributors);
                    // Changes the result stack in place and returns the same instance. Input
                    // stacks are not modified.
                    PaleOakItemColor.set(result, blended);
                }
                // else: no colour and we don't touch the result at all.
            }

            return result;
        }

        // No crafting input
        return result;
    }
}
