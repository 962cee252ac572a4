package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;

/**
 * Moving enhanced-slab blocks: which blocks keep their parts' materials in the saved data (and so
 * must take them along), and those materials at a position.
 */
public final class EnhancedSlabPistonHooks {
    private EnhancedSlabPistonHooks() {
    }

    /**
     * The shared steps, vertical steps and vertical slabs and the quad containers; a fixed variant
     * carries its material in the block itself.
     */
    public static boolean supports(@Nullable BlockState state) {
        if (state == null) {
            return false;
        }
        Block block = state.getBlock();
        if (block instanceof FixedStepBlock || block instanceof FixedVerticalSlabBlock || block instanceof FixedVerticalStepBlock) {
            return false;
        }
        return block instanceof StepBlock || block instanceof VerticalStepBlock || block instanceof VerticalSlabBlock
                || block instanceof QuadStepBlock || block instanceof QuadVerticalStepBlock;
    }

    /** The materials stored for the position, or null when the block keeps none there. */
    @Nullable
    public static EnhancedSlabPistonData capture(Level level, BlockPos pos) {
        if (level == null || pos == null || !supports(level.getBlockState(pos))) {
            return null;
        }
        BlockState[] slabs = EnhancedSlabMaterialSavedData.get(level, pos.asLong());
        return slabs == null ? null : new EnhancedSlabPistonData(slabs);
    }

    /**
     * The block at sourcePos starts moving to destPos with its materials: they leave the source now
     * (a pushed row's next block lands there) and are stored at the destination when it lands.
     */
    public static void stage(Level level, BlockPos sourcePos, BlockPos destPos, EnhancedSlabPistonData data) {
        if (level != null && sourcePos != null && data != null) {
            EnhancedSlabMaterialSavedData.remember(level, sourcePos.asLong());
        }
    }
}
