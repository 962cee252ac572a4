package org.telsalin.bitsandbalance.common.access;

import net.minecraft.world.level.block.state.BlockState;

/**
 * Accessor for setting the block state carried by a display entity.
 */
public interface BitsAndBalanceBlockDisplayAccess {
    /**
     * The mod-id prefix keeps this name apart from the entity's own members.
     */
    void bitsandbalance$setBlockState(BlockState blockState);
}
