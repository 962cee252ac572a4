package org.telsalin.bitsandbalance.common.items;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

/**
 * The item of a generated vertical step.
 */
public class VerticalStepBlockItem extends BlockItem {
    public VerticalStepBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /** The vertical slab this vertical step is cut from. */
    @Nullable
    public Block getSourceVerticalSlab() {
        return VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(getBlock());
    }
}
