/*
 * A VerticalStepBlock that keeps a reference to a vertical slab block given at construction and
 * returns it from getSourceVerticalSlab.
 */
package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class FixedVerticalStepBlock extends VerticalStepBlock {
    private final Block sourceVerticalSlab;

    public FixedVerticalStepBlock(Block sourceVerticalSlab, BlockBehaviour.Properties properties) {
        super(properties);
        this.sourceVerticalSlab = sourceVerticalSlab;
    }

    public Block getSourceVerticalSlab() {
        return sourceVerticalSlab;
    }
}
