package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.world.level.block.state.BlockState;

/**
 * The part materials of an enhanced-slab block taken along when it moves: the slots as the
 * material saved data keeps them.
 */
public final class EnhancedSlabPistonData {
    private final BlockState[] slabs;

    public EnhancedSlabPistonData(BlockState[] slabs) {
        this.slabs = slabs.clone();
    }

    public BlockState[] copySlabs() {
        return slabs.clone();
    }
}
