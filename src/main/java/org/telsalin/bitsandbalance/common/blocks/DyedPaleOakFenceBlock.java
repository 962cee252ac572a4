/*
 * Defines a fence version of the dyed pale oak block whose colour comes either from a PALETTE
 * state property or from an index fixed at construction. The constructor wraps properties with
 * DyedPaleOakBlockConstructionContext.begin so method_9515, running inside the superclass
 * constructor, knows whether to add PALETTE. It then clears the flag with end. method_9560 drops
 * one item and copies the palette onto it only when the palette is dynamic.
 */
package org.telsalin.bitsandbalance.common.blocks;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2354;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;

public class DyedPaleOakFenceBlock extends class_2354 {
    /**
     * When this is non-null, the state has no PALETTE, and drops are plain stacks of this block.
     */
    private final Integer fixedPaletteIndex;

    public DyedPaleOakFenceBlock(class_4970.class_2251 properties) {
        this(properties, null);
    }

    public DyedPaleOakFenceBlock(class_4970.class_2251 properties, Integer fixedPaletteIndex) {
        // Java runs this argument before super, which is the only point early enough to set the
        // flag for method_9515.
        super(DyedPaleOakBlockConstructionContext.begin(properties, fixedPaletteIndex));
        try {
            this.fixedPaletteIndex = fixedPaletteIndex;
            if (fixedPaletteIndex == null) {
                // Setting PALETTE on the default state is valid only in the null branch, where
                // method_9515 added the property.
                this.method_9590(this.method_9564().method_11657(ModDyedPaleOak.PALETTE, ModDyedPaleOak.DEFAULT_PALETTE_INDEX));
            } else {
                this.method_9590(this.method_9564());
            }
        } finally {
            // end removes the thread-local value, so later constructions on this thread start from
            // the default true.
            DyedPaleOakBlockConstructionContext.end();
        }

    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        // This depends on the flag still being set, which holds only while the constructor sits
        // between begin and end.
        if (DyedPaleOakBlockConstructionContext.hasDynamicPalette()) {
            builder.method_11667(new class_2769[]{ModDyedPaleOak.PALETTE});
        }

    }

    public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        if (fixedPaletteIndex != null) {
            return List.of(new class_1799(this));
        } else {
            class_1799 out = new class_1799(this);
            // Only dynamic fences reach this line, and it copies the broken state's palette onto
            // the dropped item.
            DyedPaleOakUtil.copyPaletteToItem(out, state);
            return List.of(out);
        }
    }
}
