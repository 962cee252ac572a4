package org.telsalin.bitsandbalance.common.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;

/**
 * The materials of the four slots of a quad vertical step (see QuadVerticalStepBlock for the slot order); an empty
 * slot is null. Saved as "Slot0" to "Slot3".
 */
public class QuadVerticalStepBlockEntity extends BlockEntity {
    private final BlockState[] slabs = new BlockState[4];

    public QuadVerticalStepBlockEntity(BlockPos pos, BlockState state) {
        super(CommonBlocks.QUAD_VERTICAL_STEP_BLOCK_ENTITY, pos, state);
    }

    public BlockState[] getAllSlabs() {
        return slabs.clone();
    }

    @Nullable
    public BlockState getSlabAt(int index) {
        return index >= 0 && index < slabs.length ? slabs[index] : null;
    }

    /** True once two occupied slots hold different materials: mining then takes one piece at a time. */
    public boolean bitsandbalance$requiresKneeslabBreaking() {
        BlockState first = null;
        for (BlockState slab : slabs) {
            if (slab != null && first == null) {
                first = slab;
            } else if (slab != null && !slab.equals(first)) {
                return true;
            }
        }
        return false;
    }

    /** Sets one slot and sends the change to the clients. */
    public void setSlabAt(int index, @Nullable BlockState slab) {
        bitsandbalance$setSlabAtSilent(index, slab);
        bitsandbalance$syncToClients();
    }

    /** Sets one slot without sending an update. */
    public void bitsandbalance$setSlabAtSilent(int index, @Nullable BlockState slab) {
        if (index >= 0 && index < slabs.length) {
            slabs[index] = slab == null ? null : SlabStateTagHelper.normalizeStoredSlabState(slab, Blocks.STONE_SLAB);
        }
    }

    /** Replaces every slot without sending an update; missing entries become empty. */
    public void bitsandbalance$setAllSlabsSilent(BlockState[] newSlabs) {
        for (int index = 0; index < slabs.length; index++) {
            bitsandbalance$setSlabAtSilent(index, newSlabs != null && index < newSlabs.length ? newSlabs[index] : null);
        }
    }

    /** Replaces every slot and sends the change to the clients. */
    public void setAllSlabs(BlockState[] newSlabs) {
        bitsandbalance$setAllSlabsSilent(newSlabs);
        bitsandbalance$syncToClients();
    }

    public void bitsandbalance$syncToClients() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        for (int index = 0; index < slabs.length; index++) {
            slabs[index] = SlabStateTagHelper.readOptionalStoredSlabState(input, "Slot" + index, Blocks.STONE_SLAB);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        for (int index = 0; index < slabs.length; index++) {
            if (slabs[index] != null) {
                output.store("Slot" + index, SlabStateTagHelper.saveSlabState(slabs[index], Blocks.STONE_SLAB));
            }
        }
    }
}
