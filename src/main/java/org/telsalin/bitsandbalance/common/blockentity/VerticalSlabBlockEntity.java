/*
 * Holds a required facing half and an optional opposite half, each set through the slab normalizer
 * with stone slab as fallback, and saves them under the FacingSlab and OppositeSlab keys.
 */
package org.telsalin.bitsandbalance.common.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;

/**
 * The materials of a vertical slab: the half on its FACING side and, when double, the opposite
 * half (null for a single vertical slab).
 */
public class VerticalSlabBlockEntity extends BlockEntity {
    private static final String FACING_KEY = "FacingSlab";
    private static final String OPPOSITE_KEY = "OppositeSlab";
    private BlockState facingSlab = SlabStateTagHelper.normalizeStoredSlabState(null, Blocks.STONE_SLAB);
    /**
     * Stays null until setSlabs gets a non-null opposite, so a new entity is a single vertical
     * slab.
     */
    @Nullable
    private BlockState oppositeSlab;

    public VerticalSlabBlockEntity(BlockPos pos, BlockState state) {
        super(CommonBlocks.VERTICAL_SLAB_BLOCK_ENTITY, pos, state);
    }

    public BlockState getFacingSlab() {
        return facingSlab;
    }

    @Nullable
    public BlockState getOppositeSlab() {
        return oppositeSlab;
    }

    public void setSlabs(BlockState facing, @Nullable BlockState opposite) {
        this.facingSlab = SlabStateTagHelper.normalizeStoredSlabState(facing, Blocks.STONE_SLAB);
        // A null opposite is kept as null rather than passed to the normalizer, which the facing
        // half always goes through.
        this.oppositeSlab = opposite == null ? null : SlabStateTagHelper.normalizeStoredSlabState(opposite, Blocks.STONE_SLAB);
        setChanged();
    }

    /**
     * Passing null clears any opposite half, so calling this on a double slab makes it single.
     */
    public void setSingleFacingSlab(BlockState facing) {
        setSlabs(facing, null);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        facingSlab = SlabStateTagHelper.readStoredSlabState(input, FACING_KEY, Blocks.STONE_SLAB);
        oppositeSlab = SlabStateTagHelper.readOptionalStoredSlabState(input, OPPOSITE_KEY, Blocks.STONE_SLAB);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        output.store(FACING_KEY, SlabStateTagHelper.saveSlabState(facingSlab, Blocks.STONE_SLAB));
        // OppositeSlab is written only when present, so a single slab's save has no such key, and
        // the optional read in loadAdditional covers that case.
        if (oppositeSlab != null) {
            output.store(OPPOSITE_KEY, SlabStateTagHelper.saveSlabState(oppositeSlab, Blocks.STONE_SLAB));
        }
    }
}
