package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * A vertical slab block tied to one slab block, fixed at construction.
 */
public class FixedVerticalSlabBlock extends VerticalSlabBlock {
    private final Block sourceSlab;

    public FixedVerticalSlabBlock(Block sourceSlab, BlockBehaviour.Properties properties) {
        super(properties);
        this.sourceSlab = sourceSlab;
    }

    public Block getSourceSlab() {
        return sourceSlab;
    }
}
