/*
 * Defines a pressure plate version of the dyed pale oak block where the colour is a PALETTE state
 * property, or an index fixed at construction that leaves PALETTE out. blockSetType goes straight
 * to the superclass, and properties passes through DyedPaleOakBlockConstructionContext.begin. That
 * sets the thread-local flag read by method_9515 while the superclass builds the states, and end
 * then clears it. Drops are a single item, with the palette copied from the state only for the
 * dynamic case.
 */
package org.telsalin.bitsandbalance.common.blocks;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2440;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_4970;
import net.minecraft.class_8177;
import net.minecraft.class_8567;

import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;

public class DyedPaleOakPressurePlateBlock extends class_2440 {
    /**
     * Null selects a state-driven palette. A value fixes the colour and removes PALETTE from the
     * state.
     */
    private final Integer fixedPaletteIndex;

    public DyedPaleOakPressurePlateBlock(class_8177 blockSetType, class_4970.class_2251 properties) {
        this(blockSetType, properties, null);
    }

    public DyedPaleOakPressurePlateBlock(class_8177 blockSetType, class_4970.class_2251 properties, Integer fixedPaletteIndex) {
        // Evaluating begin as an argument sets the flag before the superclass constructor invokes
        // method_9515.
        super(blockSetType, DyedPaleOakBlockConstructionContext.begin(properties, fixedPaletteIndex));
        try {
            this.fixedPaletteIndex = fixedPaletteIndex;
            if (fixedPaletteIndex == null) {
                // Only the null branch has PALETTE in its states, so only here is it set to
                // DEFAULT_PALETTE_INDEX.
                this.method_9590(this.method_9564().method_11657(ModDyedPaleOak.PALETTE, ModDyedPaleOak.DEFAULT_PALETTE_INDEX));
            } else {
                this.method_9590(this.method_9564());
            }
        } finally {
            // The flag is cleared whether or not the body completes, leaving the next construction
            // on this thread at the default true.
            DyedPaleOakBlockConstructionContext.end();
        }

    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        // The flag is only reliable during construction, because outside begin and end it falls
        // back to true.
        if (DyedPaleOakBlockConstructionContext.hasDynamicPalette()) {
            builder.method_11667(new class_2769[]{ModDyedPaleOak.PALETTE});
        }

    }

    public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        if (fixedPaletteIndex != null) {
            return List.of(new class_1799(this));
        } else {
            class_1799 out = new class_1799(this);
            // This carries the broken state's palette onto the dropped plate so placing it again
            // restores the colour.
            DyedPaleOakUtil.copyPaletteToItem(out, state);
            return List.of(out);
        }
    }
}
