/*
 * Holds a bottom and a top slab state for a moving piston; both getters may return null, and one
 * setter writes the pair together.
 */
package org.telsalin.bitsandbalance.common.mixin;

import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public interface MixedSlabMovingPistonAccess {
    @Nullable
    BlockState bitsandbalance$getBottomSlab();

    @Nullable
    BlockState bitsandbalance$getTopSlab();

    void bitsandbalance$setMixedSlabData(BlockState bottomSlab, BlockState topSlab);
}
