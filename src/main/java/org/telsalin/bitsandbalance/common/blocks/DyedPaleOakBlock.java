/*
 * Defines a block that keeps its colour either in a PALETTE state property or as an index fixed at
 * construction, and drops an item that carries that choice. The constructor passes properties
 * through DyedPaleOakBlockConstructionContext.begin, which records the choice in a thread-local
 * flag. method_9515 reads that flag while the superclass constructor is still running to decide
 * whether to add PALETTE. end clears the flag afterwards. method_9560 builds the drop, and for the
 * dynamic case it copies the palette from the block state onto the item.
 */
package org.telsalin.bitsandbalance.common.blocks;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;

public class DyedPaleOakBlock extends class_2248 {
    /**
     * Null means the palette lives in block state. Any value means PALETTE is never added and
     * drops carry no palette data.
     */
    private final Integer fixedPaletteIndex;

    public DyedPaleOakBlock(class_4970.class_2251 properties) {
        this(properties, null);
    }

    public DyedPaleOakBlock(class_4970.class_2251 properties, Integer fixedPaletteIndex) {
        // begin runs as an argument expression because Java allows no statement before super. It
        // sets the flag and returns properties unchanged.
        super(DyedPaleOakBlockConstructionContext.begin(properties, fixedPaletteIndex));
        try {
            this.fixedPaletteIndex = fixedPaletteIndex;
            if (fixedPaletteIndex == null) {
                // Only a null index adds PALETTE to the state, so only this branch sets it to
                // DEFAULT_PALETTE_INDEX. The fixed branch passes method_9564() back as it is.
                this.method_9590(this.method_9564().method_11657(ModDyedPaleOak.PALETTE, ModDyedPaleOak.DEFAULT_PALETTE_INDEX));
            } else {
                this.method_9590(this.method_9564());
            }
        } finally {
            // This is in finally so the thread-local flag is removed even if the body throws.
            DyedPaleOakBlockConstructionContext.end();
        }

    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        // The flag is set only between begin and end. Read at any other time, it falls back to
        // true.
        if (DyedPaleOakBlockConstructionContext.hasDynamicPalette()) {
            builder.method_11667(new class_2769[]{ModDyedPaleOak.PALETTE});
        }

    }

    public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        if (fixedPaletteIndex != null) {
            return List.of(new class_1799(this));
        } else {
            class_1799 out = new class_1799(this);
            DyedPaleOakUtil.copyPaletteToItem(out, state);
            return List.of(out);
        }
    }
}
