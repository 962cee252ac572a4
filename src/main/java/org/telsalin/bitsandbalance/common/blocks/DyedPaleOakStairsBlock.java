/*
 * Defines a stairs version of the dyed pale oak block with either a per-state PALETTE property or
 * a palette index fixed when built. baseState goes unchanged to the superclass. properties passes
 * through DyedPaleOakBlockConstructionContext.begin, whose thread-local flag tells method_9515
 * whether to add PALETTE while the superclass constructor runs. end clears the flag afterwards.
 * method_9560 drops a single item, with the palette copied from the state only in the dynamic
 * case.
 */
package org.telsalin.bitsandbalance.common.blocks;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2510;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;

public class DyedPaleOakStairsBlock extends class_2510 {
    /**
     * Null means the stairs read their colour from state. A value leaves PALETTE out entirely.
     */
    private final Integer fixedPaletteIndex;

    public DyedPaleOakStairsBlock(class_2680 baseState, class_4970.class_2251 properties) {
        this(baseState, properties, null);
    }

    public DyedPaleOakStairsBlock(class_2680 baseState, class_4970.class_2251 properties, Integer fixedPaletteIndex) {
        // begin must run inside the super call, since no statement can come before it, to set the
        // flag in time for method_9515.
        super(baseState, DyedPaleOakBlockConstructionContext.begin(properties, fixedPaletteIndex));
        try {
            this.fixedPaletteIndex = fixedPaletteIndex;
            if (fixedPaletteIndex == null) {
                // Dynamic stairs start at DEFAULT_PALETTE_INDEX. The fixed branch reuses the plain
                // default state because it has no PALETTE.
                this.method_9590(this.method_9564().method_11657(ModDyedPaleOak.PALETTE, ModDyedPaleOak.DEFAULT_PALETTE_INDEX));
            } else {
                this.method_9590(this.method_9564());
            }
        } finally {
            // This is in finally so the flag is removed even if the body fails.
            DyedPaleOakBlockConstructionContext.end();
        }

    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        if (DyedPaleOakBlockConstructionContext.hasDynamicPalette()) {
            // The flag defaults to true outside construction, so this check relies on running
            // between begin and end.
            builder.method_11667(new class_2769[]{ModDyedPaleOak.PALETTE});
        }

    }

    public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        if (fixedPaletteIndex != null) {
            return List.of(new class_1799(this));
        } else {
            class_1799 out = new class_1799(this);
            // This copies the broken state's palette onto the dropped item so the colour survives
            // being mined.
            DyedPaleOakUtil.copyPaletteToItem(out, state);
            return List.of(out);
        }
    }
}
