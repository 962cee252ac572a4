/*
 * A QuadStepBlock subtype that adds no behaviour and passes its properties straight up.
 */
package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StorageQuadStepBlock extends QuadStepBlock {
    public StorageQuadStepBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
