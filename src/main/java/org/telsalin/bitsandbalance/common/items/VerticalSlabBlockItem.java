package org.telsalin.bitsandbalance.common.items;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;

/**
 * The item of a generated vertical slab.
 */
public class VerticalSlabBlockItem extends BlockItem {
    public VerticalSlabBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /** Into the free half of a vertical slab it makes a double one; elsewhere it is placed as a block. */
    @Override
    public InteractionResult place(BlockPlaceContext context) {
        InteractionResult merged = VerticalSlabBlock.bitsandbalance$tryMerge(context);
        return merged != null ? merged : super.place(context);
    }
}
