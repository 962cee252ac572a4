package org.telsalin.bitsandbalance.common.items;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * The item of a generated vertical step.
 */
public class VerticalStepBlockItem extends BlockItem {
    public VerticalStepBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }
}
