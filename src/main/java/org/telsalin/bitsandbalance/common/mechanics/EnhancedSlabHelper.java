package org.telsalin.bitsandbalance.common.mechanics;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;

/**
 * Visual Y offsets of small non-slab blocks against half-block surfaces. A block hanging under an
 * upper half (a top slab, an upper step, a quad step holding only upper steps) is drawn half a
 * block higher, against that underside; a block standing on a lower half is drawn half a block
 * lower, on its top. Only the drawing moves: the block keeps its position.
 */
public final class EnhancedSlabHelper {
    private static final double HALF_BLOCK = 0.5D;

    /** Advanced whenever something cached offsets depend on (the hang intents) changes. */
    private static final AtomicInteger VISUAL_Y_OFFSET_CACHE_EPOCH = new AtomicInteger();

    private EnhancedSlabHelper() {
    }

    public static void bumpVisualYOffsetCacheEpoch() {
        VISUAL_Y_OFFSET_CACHE_EPOCH.incrementAndGet();
    }

    /** An offset cached under an older epoch is stale. */
    public static int visualYOffsetCacheEpoch() {
        return VISUAL_Y_OFFSET_CACHE_EPOCH.get();
    }

    /**
     * The blocks that can rest on or hang from a half-block surface: lanterns, bells, levers,
     * buttons, ceiling hanging signs and trapdoors. Slabs and the enhanced slab family never.
     */
    public static boolean isVisualOffsetEligibleNonSlab(BlockState state) {
        if (state == null || state.isAir()) {
            return false;
        }
        Block block = state.getBlock();
        return block instanceof LanternBlock
                || block instanceof BellBlock
                || block instanceof LeverBlock
                || block instanceof ButtonBlock
                || block instanceof CeilingHangingSignBlock
                || isTrapdoorLike(state);
    }

    public static boolean isTrapdoorLike(BlockState state) {
        return state != null && state.getBlock() instanceof TrapDoorBlock;
    }

    /** True when the block at pos fills only the upper half, so its underside is raised half a block. */
    public static boolean hasHangBelowOffsetSurface(BlockGetter level, BlockPos pos, BlockState state) {
        return halfOf(level, pos, state) == Half.TOP;
    }

    /**
     * +0.5 for an eligible block with hang intent under a hang-below surface, -0.5 for one standing
     * on the floor of its block over a lower half, else 0.
     */
    public static double getVisualYOffset(BlockGetter level, BlockPos pos, BlockState state) {
        if (level == null || pos == null || !isVisualOffsetEligibleNonSlab(state)) {
            return 0.0D;
        }
        BlockPos above = pos.above();
        if (EnhancedSlabHangIntentHelper.hasExplicitHangIntent(level, pos, state)
                && hasHangBelowOffsetSurface(level, above, level.getBlockState(above))) {
            return HALF_BLOCK;
        }
        BlockPos below = pos.below();
        if (standsOnFloor(state) && halfOf(level, below, level.getBlockState(below)) == Half.BOTTOM) {
            return -HALF_BLOCK;
        }
        return 0.0D;
    }

    private static boolean standsOnFloor(BlockState state) {
        Block block = state.getBlock();
        if (block instanceof LanternBlock) {
            return !state.getValue(LanternBlock.HANGING);
        }
        if (block instanceof BellBlock) {
            return state.getValue(BellBlock.ATTACHMENT) == BellAttachType.FLOOR;
        }
        if (block instanceof FaceAttachedHorizontalDirectionalBlock) {
            return state.getValue(FaceAttachedHorizontalDirectionalBlock.FACE) == AttachFace.FLOOR;
        }
        return isTrapdoorLike(state) && state.getValue(TrapDoorBlock.HALF) == Half.BOTTOM;
    }

    /** TOP for a block filling only its upper half, BOTTOM for one filling only its lower half, else null. */
    private static Half halfOf(BlockGetter level, BlockPos pos, BlockState state) {
        Block block = state.getBlock();
        if (block instanceof SlabBlock) {
            SlabType type = state.getValue(SlabBlock.TYPE);
            return type == SlabType.TOP ? Half.TOP : type == SlabType.BOTTOM ? Half.BOTTOM : null;
        }
        if (block instanceof StepBlock) {
            return state.getValue(StepBlock.TOP) ? Half.TOP : Half.BOTTOM;
        }
        if (block instanceof QuadStepBlock) {
            // The quad step's slots: its block entity, else the stored materials.
            BlockState[] slots = level.getBlockEntity(pos) instanceof QuadStepBlockEntity quad
                    ? quad.getAllSlabs()
                    : level instanceof Level actualLevel ? EnhancedSlabMaterialSavedData.peek(actualLevel, pos.asLong()) : null;
            if (slots == null) {
                return null;
            }
            boolean lower = false;
            boolean upper = false;
            for (int index = 0; index < Math.min(4, slots.length); index++) {
                if (slots[index] != null) {
                    lower |= !QuadStepBlock.isTop(index);
                    upper |= QuadStepBlock.isTop(index);
                }
            }
            return upper && !lower ? Half.TOP : lower && !upper ? Half.BOTTOM : null;
        }
        return null;
    }
}
