/*
 * Block item for dyed pale-oak blocks whose display name and placed state come from a palette
 * colour. Items built with a fixed palette index name themselves from that index and place the
 * block state the parent class computes. Items without one read the stack's tint through
 * PaleOakItemColor and quantize it with DyedPaleOakUtil, then use the result to name the item and
 * to set the block's PALETTE property on placement.
 */
package org.telsalin.bitsandbalance.common.items;

import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;

import org.telsalin.bitsandbalance.common.color.ModDyeColor;
import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakItemColor;

// Palette-based dyed block items share this BlockItem implementation. Names and placement tint
// are derived either from a fixed palette index or from the inventory stack color.
public class DyedPaleOakBlockItem extends class_1747 {
    /**
     * Null means the colour comes from each stack's tint; otherwise this index is looked up in the
     * registered palette.
     */
    private final Integer fixedPaletteIndex;

    public DyedPaleOakBlockItem(class_2248 block, class_1792.class_1793 properties) {
        this(block, properties, null);
    }

    public DyedPaleOakBlockItem(class_2248 block, class_1792.class_1793 properties, Integer fixedPaletteIndex) {
        super(block, properties);
        this.fixedPaletteIndex = fixedPaletteIndex;
    }

    @Override
    public class_2561 method_7864(class_1799 stack) {
        // Fixed-index names ignore the stack: the colour name is put before the base name from
        // ModDyedPaleOak, or the base name stands alone when the colour has no name.
        if (fixedPaletteIndex != null) {
            class_2960 legacyBaseId = ModDyedPaleOak.legacyBaseIdForBlock(method_7711());
            String baseName = ModDyedPaleOak.displayNameForLegacyBaseId(legacyBaseId);
            ModDyeColor color = DyedPaleOakUtil.registeredPaletteColorForIndex(fixedPaletteIndex);
            String colorName = color != null ? color.displayName() : null;

            if (colorName == null || colorName.isBlank()) return class_2561.method_43470(baseName);
            return class_2561.method_43470(colorName + " " + baseName);
        }

        class_2561 base = super.method_7864(stack);
        if (stack == null || stack.method_7960() || base == null) return base;

        int rgb = PaleOakItemColor.get(stack);
        if (rgb == -1) return base;

        // The tint's upper byte is dropped, the rest is snapped to the nearest placed-palette
        // entry, and that entry's name is used.
        ModDyeColor nearest = DyedPaleOakUtil.placedPaletteColorForIndex(DyedPaleOakUtil.paletteIndexForRgb(rgb & 0xFFFFFF));
        String colorName = nearest != null ? nearest.displayName() : null;
        if (colorName == null || colorName.isBlank()) return base;

        String baseText = base.getString();
        if (baseText == null || baseText.isBlank()) return class_2561.method_43470(colorName + " ").method_10852(base);

        // Strips a leading "Dyed" and shortens "Pale Oak", so a base name "Dyed Pale Oak Planks"
        // with a colour named "Red" becomes "Red Oak Planks".
        String cleaned = baseText
                .replaceFirst("^Dyed\\s+", "")
                .replace("Pale Oak", "Oak")
                .trim();

        return class_2561.method_43470(colorName + " " + cleaned);
    }

    @Override
    protected class_2680 method_7707(class_1750 context) {
        // First let vanilla/super compute any orientation/property placement logic.
        class_2680 state = super.method_7707(context);
        if (state == null) return null;

        // Fixed-index items keep the parent-computed state as is. States without PALETTE, and
        // stacks without a tint (-1), also pass through unchanged.
        if (fixedPaletteIndex != null) return state;
        if (!state.method_28498(ModDyedPaleOak.PALETTE)) return state;

        class_1799 stack = context.method_8041();
        int rgb = PaleOakItemColor.get(stack);
        if (rgb == -1) return state;

        return DyedPaleOakUtil.withPaletteFromRgb(state, rgb);
    }
}
