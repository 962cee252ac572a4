package org.telsalin.bitsandbalance.common.items;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

import org.telsalin.bitsandbalance.common.blocks.StepBlock;

/**
 * The item of a generated step.
 */
public class StepBlockItem extends BlockItem {
    public StepBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /** Into the free part of a step or quad step the step merges; elsewhere it is placed as a block. */
    @Override
    public InteractionResult place(BlockPlaceContext context) {
        InteractionResult merged = StepBlock.bitsandbalance$tryMerge(context);
        return merged != null ? merged : super.place(context);
    }
}
