/*
 * A MixedSlabBlock subtype that adds no behaviour and passes its properties straight up.
 */
package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StorageMixedSlabBlock extends MixedSlabBlock {
    public StorageMixedSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
