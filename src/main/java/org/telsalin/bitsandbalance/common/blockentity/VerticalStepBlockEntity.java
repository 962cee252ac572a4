/*
 * Holds one slab state for a vertical step, set and loaded through the slab helpers with stone
 * slab as fallback, and stored under the same key it is read from.
 */
package org.telsalin.bitsandbalance.common.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.telsalin.bitsandbalance.common.registry.CommonBlocks;

/**
 * The slab material of a vertical step, saved under "Slab".
 */
public class VerticalStepBlockEntity extends BlockEntity {
    private static final String KEY = "Slab";
    /**
     * Until a set or a load, the field holds the normalizer's result for null, with stone slab as
     * fallback.
     */
    private BlockState slabState = SlabStateTagHelper.normalizeStoredSlabState(null, Blocks.STONE_SLAB);

    public VerticalStepBlockEntity(BlockPos pos, BlockState state) {
        super(CommonBlocks.VERTICAL_STEP_BLOCK_ENTITY, pos, state);
    }

    public BlockState getSlabState() {
        return slabState;
    }

    /**
     * setChanged marks the entity dirty so it is saved; clients get no block update from this
     * call.
     */
    public void setSlabState(BlockState slabState) {
        this.slabState = SlabStateTagHelper.normalizeStoredSlabState(slabState, Blocks.STONE_SLAB);
        setChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        slabState = SlabStateTagHelper.readStoredSlabState(input, KEY, Blocks.STONE_SLAB);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        output.store(KEY, SlabStateTagHelper.saveSlabState(slabState, Blocks.STONE_SLAB));
    }
}
