/*
 * Defines a slab version of the dyed pale oak block: the palette is a PALETTE state property
 * unless an index is fixed at construction. DyedPaleOakBlockConstructionContext.begin and end
 * bracket the superclass constructor so method_9515 can read the thread-local flag and add
 * PALETTE. Unlike the other variants, method_9560 sizes the dropped stack from the slab's
 * field_11501 value. It then copies the palette onto that stack in the dynamic case.
 */
package org.telsalin.bitsandbalance.common.blocks;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2482;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_2771;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;

public class DyedPaleOakSlabBlock extends class_2482 {
    /**
     * Null makes the palette part of block state. A value omits PALETTE, and drops carry no
     * palette.
     */
    private final Integer fixedPaletteIndex;

    public DyedPaleOakSlabBlock(class_4970.class_2251 properties) {
        this(properties, null);
    }

    public DyedPaleOakSlabBlock(class_4970.class_2251 properties, Integer fixedPaletteIndex) {
        // The begin call in the super argument list is what sets the flag before method_9515 runs.
        super(DyedPaleOakBlockConstructionContext.begin(properties, fixedPaletteIndex));
        try {
            this.fixedPaletteIndex = fixedPaletteIndex;
            if (fixedPaletteIndex == null) {
                // This sets the dynamic slab's default palette to DEFAULT_PALETTE_INDEX. The fixed
                // branch keeps the plain default state.
                this.method_9590(this.method_9564().method_11657(ModDyedPaleOak.PALETTE, ModDyedPaleOak.DEFAULT_PALETTE_INDEX));
            } else {
                this.method_9590(this.method_9564());
            }
        } finally {
            // end clears the thread-local flag after the body, even on an exception.
            DyedPaleOakBlockConstructionContext.end();
        }

    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        // Outside begin and end this returns true, so it only reflects the constructor argument
        // during construction.
        if (DyedPaleOakBlockConstructionContext.hasDynamicPalette()) {
            builder.method_11667(new class_2769[]{ModDyedPaleOak.PALETTE});
        }

    }

    public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        // The count defaults to one item. Only a state whose field_11501 value is field_12682
        // raises it to two.
        int count = 1;

        // A null state, a state without field_11501, or any Throwable while reading it leaves
        // count at 1.
        try {
            if (state != null && state.method_28498(class_2482.field_11501)) {
                class_2771 type = state.method_11654(class_2482.field_11501);
                if (type == class_2771.field_12682) {
                    count = 2;
                }
            }
        } catch (Throwable ignored) {
        }
        if (fixedPaletteIndex != null) {
            return List.of(new class_1799(this, count));
        } else {
            // For example, a dynamic slab whose state holds field_12682 drops one stack of 2 with
            // the palette copied from that state.
            class_1799 out = new class_1799(this, count);
            DyedPaleOakUtil.copyPaletteToItem(out, state);
            return List.of(out);
        }
    }
}
