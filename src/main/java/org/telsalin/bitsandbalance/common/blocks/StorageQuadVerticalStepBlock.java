/*
 * A QuadVerticalStepBlock subtype that adds no behaviour and passes its properties straight up.
 */
package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StorageQuadVerticalStepBlock extends QuadVerticalStepBlock {
    public StorageQuadVerticalStepBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
