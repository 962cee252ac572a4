package org.telsalin.bitsandbalance.common.registry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.jetbrains.annotations.Nullable;

/**
 * What the dynamic variants (steps, vertical slabs, vertical steps) take from their source slab: its
 * material state and whether it burns.
 */
public final class DynamicVariantMaterialHelper {
    private DynamicVariantMaterialHelper() {
    }

    /** True while the slab's item is a furnace fuel; its variants burn only then. */
    public static boolean isFuelSourceSlab(Block sourceSlab) {
        return sourceSlab.asItem().components().has(DataComponents.COOKING_FUEL);
    }

    /** The slab state as a plain bottom slab out of water; null for null or a state that is no slab. */
    @Nullable
    public static BlockState normalizeSlabState(@Nullable BlockState state) {
        if (state == null || !(state.getBlock() instanceof SlabBlock)) {
            return null;
        }
        return state.setValue(SlabBlock.TYPE, SlabType.BOTTOM).setValue(SlabBlock.WATERLOGGED, false);
    }
}
