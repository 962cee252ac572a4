/*
 * Defines a rotated pillar version of the dyed pale oak block whose palette is either a PALETTE
 * state property or an index fixed at construction. Construction brackets the superclass call with
 * DyedPaleOakBlockConstructionContext.begin and end. In between, method_9515 reads the
 * thread-local flag to decide whether to add PALETTE alongside the superclass properties.
 * method_9560 drops one item and copies the palette only when it is state-driven.
 */
package org.telsalin.bitsandbalance.common.blocks;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2465;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;

public class DyedPaleOakRotatedPillarBlock extends class_2465 {
    /**
     * When this is non-null, the block never has PALETTE and drops a plain item.
     */
    private final Integer fixedPaletteIndex;

    public DyedPaleOakRotatedPillarBlock(class_4970.class_2251 properties) {
        this(properties, null);
    }

    public DyedPaleOakRotatedPillarBlock(class_4970.class_2251 properties, Integer fixedPaletteIndex) {
        // begin runs before super because it is an argument, so the flag is ready when method_9515
        // is called during superclass construction.
        super(DyedPaleOakBlockConstructionContext.begin(properties, fixedPaletteIndex));
        try {
            this.fixedPaletteIndex = fixedPaletteIndex;
            if (fixedPaletteIndex == null) {
                // The palette starts at DEFAULT_PALETTE_INDEX, and the other superclass properties
                // keep their defaults.
                this.method_9590(this.method_9564().method_11657(ModDyedPaleOak.PALETTE, ModDyedPaleOak.DEFAULT_PALETTE_INDEX));
            } else {
                this.method_9590(this.method_9564());
            }
        } finally {
            // This removes the flag even if the body throws, so the next read on this thread
            // returns true.
            DyedPaleOakBlockConstructionContext.end();
        }

    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        // PALETTE is added after the superclass properties, and only when begin recorded a null
        // index.
        if (DyedPaleOakBlockConstructionContext.hasDynamicPalette()) {
            builder.method_11667(new class_2769[]{ModDyedPaleOak.PALETTE});
        }

    }

    public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        if (fixedPaletteIndex != null) {
            return List.of(new class_1799(this));
        } else {
            class_1799 out = new class_1799(this);
            // Dynamic pillars pass the broken state so the dropped item keeps its palette.
            DyedPaleOakUtil.copyPaletteToItem(out, state);
            return List.of(out);
        }
    }
}
