/*
 * Defines a fence gate version of the dyed pale oak block with either a per-state PALETTE property
 * or a palette index fixed when built. woodType goes unchanged to the superclass. properties
 * passes through DyedPaleOakBlockConstructionContext.begin, whose thread-local flag method_9515
 * checks during superclass construction before end clears it. method_9560 returns one item, with
 * the palette copied from the state only in the dynamic case.
 */
package org.telsalin.bitsandbalance.common.blocks;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2349;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2769;
import net.minecraft.class_4719;
import net.minecraft.class_4970;
import net.minecraft.class_8567;

import org.telsalin.bitsandbalance.common.content.ModDyedPaleOak;
import org.telsalin.bitsandbalance.common.paleoak.DyedPaleOakUtil;

public class DyedPaleOakFenceGateBlock extends class_2349 {
    /**
     * Null means the colour is read from block state. A value means PALETTE is omitted and the
     * drop carries no palette.
     */
    private final Integer fixedPaletteIndex;

    public DyedPaleOakFenceGateBlock(class_4719 woodType, class_4970.class_2251 properties) {
        this(woodType, properties, null);
    }

    public DyedPaleOakFenceGateBlock(class_4719 woodType, class_4970.class_2251 properties, Integer fixedPaletteIndex) {
        // begin sits inside the super call because no statement may come before it. It sets the
        // flag and hands properties back unchanged.
        super(woodType, DyedPaleOakBlockConstructionContext.begin(properties, fixedPaletteIndex));
        try {
            this.fixedPaletteIndex = fixedPaletteIndex;
            if (fixedPaletteIndex == null) {
                // This gives every newly placed dynamic gate DEFAULT_PALETTE_INDEX until something
                // else changes the property.
                this.method_9590(this.method_9564().method_11657(ModDyedPaleOak.PALETTE, ModDyedPaleOak.DEFAULT_PALETTE_INDEX));
            } else {
                this.method_9590(this.method_9564());
            }
        } finally {
            // This is in finally so the flag does not linger on this thread if the body throws.
            DyedPaleOakBlockConstructionContext.end();
        }

    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        super.method_9515(builder);
        // Off the construction path the flag reads true, so this answer is meaningful only between
        // begin and end.
        if (DyedPaleOakBlockConstructionContext.hasDynamicPalette()) {
            builder.method_11667(new class_2769[]{ModDyedPaleOak.PALETTE});
        }

    }

    public List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        if (fixedPaletteIndex != null) {
            return List.of(new class_1799(this));
        } else {
            class_1799 out = new class_1799(this);
            // This copies the palette from the broken state so the dropped gate keeps its colour.
            DyedPaleOakUtil.copyPaletteToItem(out, state);
            return List.of(out);
        }
    }
}
