/*
 * Keeps two slab states, each set through the slab helper with stone slab as fallback, and saves
 * and loads them under the BottomSlab and TopSlab keys.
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
 * The two materials of a mixed double slab, bottom and top.
 */
public class MixedSlabBlockEntity extends BlockEntity {
    private static final String BOTTOM_KEY = "BottomSlab";
    private static final String TOP_KEY = "TopSlab";
    /**
     * A fresh entity, before any load or set, holds whatever the normalizer returns for null.
     */
    private BlockState bottomSlab = SlabStateTagHelper.normalizeStoredSlabState(null, Blocks.STONE_SLAB);
    private BlockState topSlab = SlabStateTagHelper.normalizeStoredSlabState(null, Blocks.STONE_SLAB);

    public MixedSlabBlockEntity(BlockPos pos, BlockState state) {
        super(CommonBlocks.MIXED_SLAB_BLOCK_ENTITY, pos, state);
    }

    public BlockState getBottomSlab() {
        return bottomSlab;
    }

    public BlockState getTopSlab() {
        return topSlab;
    }

    /**
     * setChanged marks the entity dirty so the level saves it. Unlike setSlabAt in the quad step
     * entities, no block update is sent to clients here.
     */
    public void setSlabs(BlockState bottom, BlockState top) {
        this.bottomSlab = SlabStateTagHelper.normalizeStoredSlabState(bottom, Blocks.STONE_SLAB);
        this.topSlab = SlabStateTagHelper.normalizeStoredSlabState(top, Blocks.STONE_SLAB);
        setChanged();
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        // Both halves are read with the same keys and fallback block that saveAdditional writes
        // with.
        bottomSlab = SlabStateTagHelper.readStoredSlabState(input, BOTTOM_KEY, Blocks.STONE_SLAB);
        topSlab = SlabStateTagHelper.readStoredSlabState(input, TOP_KEY, Blocks.STONE_SLAB);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        output.store(BOTTOM_KEY, SlabStateTagHelper.saveSlabState(bottomSlab, Blocks.STONE_SLAB));
        output.store(TOP_KEY, SlabStateTagHelper.saveSlabState(topSlab, Blocks.STONE_SLAB));
    }
}
