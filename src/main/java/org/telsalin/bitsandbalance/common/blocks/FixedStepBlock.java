/*
 * A StepBlock that keeps a reference to a slab block given at construction and exposes it through
 * getSourceSlab.
 */
package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class FixedStepBlock extends StepBlock {
    private final Block sourceSlab;

    public FixedStepBlock(Block sourceSlab, BlockBehaviour.Properties properties) {
        super(properties);
        this.sourceSlab = sourceSlab;
    }

    public Block getSourceSlab() {
        return sourceSlab;
    }
}
