package org.telsalin.bitsandbalance.common.mechanics;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;

/**
 * Shared rules of the slab family: which half or part of a block a hit or a player's aim points
 * at, what is left of a double slab when one half goes, and the visual Y offsets of small non-slab
 * blocks against half-block surfaces. A block hanging under an upper half (a top slab, an upper
 * step, a quad step holding only upper steps) is drawn half a block higher, against that
 * underside; a block standing on a lower half is drawn half a block lower, on its top. Only the
 * drawing moves: the block keeps its position.
 */
public final class EnhancedSlabHelper {
    private static final double HALF_BLOCK = 0.5D;

    /** Advanced whenever something cached offsets depend on (the hang intents) changes. */
    private static final AtomicInteger VISUAL_Y_OFFSET_CACHE_EPOCH = new AtomicInteger();
    /** How far a player's aim is followed when the targeted half is worked out from the view ray. */
    private static final double AIM_REACH = 8.0;
    /** A point this far in front of a clicked surface lies in the space the new part fills. */
    private static final double FACE_NUDGE = 1.0e-4;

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

    /** More than half way up the block is the top half; exactly half way counts as the bottom. */
    public static SlabType getTargetedHalf(BlockPos pos, Vec3 hit) {
        return hit.y - pos.getY() > 0.5 ? SlabType.TOP : SlabType.BOTTOM;
    }

    /** The half the player's view ray meets on the full cube at pos. */
    public static SlabType getTargetedHalfFromRayToFullCube(Player player, BlockPos pos) {
        return getTargetedHalf(pos, getAimPointOnFullCube(player, pos));
    }

    /**
     * Where the player's view ray enters the full cube at pos, moved a hair inside. When the ray
     * misses the cube, the point of the cube nearest the player's eyes stands in for it.
     */
    public static Vec3 getAimPointOnFullCube(Player player, BlockPos pos) {
        Vec3 eye = player.getEyePosition();
        Vec3 view = player.getViewVector(1.0F);
        double near = 0.0;
        double far = AIM_REACH;
        double[] origin = {eye.x, eye.y, eye.z};
        double[] step = {view.x, view.y, view.z};
        double[] min = {pos.getX(), pos.getY(), pos.getZ()};
        boolean hit = true;
        for (int axis = 0; axis < 3 && hit; axis++) {
            if (Math.abs(step[axis]) < 1.0e-9) {
                hit = origin[axis] >= min[axis] && origin[axis] <= min[axis] + 1.0;
                continue;
            }
            double t1 = (min[axis] - origin[axis]) / step[axis];
            double t2 = (min[axis] + 1.0 - origin[axis]) / step[axis];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            hit = near <= far;
        }
        if (hit) {
            double t = near + FACE_NUDGE;
            return new Vec3(eye.x + view.x * t, eye.y + view.y * t, eye.z + view.z * t);
        }
        return new Vec3(
                Math.clamp(eye.x, pos.getX(), pos.getX() + 1.0),
                Math.clamp(eye.y, pos.getY(), pos.getY() + 1.0),
                Math.clamp(eye.z, pos.getZ(), pos.getZ() + 1.0));
    }

    /**
     * The point just in front of a clicked surface: the space a part placed against that surface
     * takes. Clicking the top of a bottom slab gives a point in the top half; clicking the east face
     * of a block gives a point at the west edge of the block east of it.
     */
    public static Vec3 getPointInFrontOfFace(Vec3 hit, Direction face) {
        return hit.add(face.getStepX() * FACE_NUDGE, face.getStepY() * FACE_NUDGE, face.getStepZ() * FACE_NUDGE);
    }

    public static boolean isDoubleSlab(BlockState state) {
        return state.hasProperty(SlabBlock.TYPE) && state.getValue(SlabBlock.TYPE) == SlabType.DOUBLE;
    }

    /** The half left standing when the targeted half of a double slab is mined. */
    public static BlockState getRemainingHalfState(BlockState state, SlabType targeted) {
        if (!state.hasProperty(SlabBlock.TYPE)) {
            return state;
        }
        return state.setValue(SlabBlock.TYPE, targeted == SlabType.TOP ? SlabType.BOTTOM : SlabType.TOP);
    }

    /**
     * The client's crosshair hit on a block, or null when it points at no block (or, with
     * expectedPos, at another block). Only the client has one: call it from client-side code.
     */
    @Nullable
    public static BlockHitResult getCurrentClientBlockHit(@Nullable Player player, @Nullable BlockPos expectedPos) {
        Minecraft minecraft = Minecraft.getInstance();
        if (player == null || minecraft.player != player || !(minecraft.hitResult instanceof BlockHitResult hit)
                || hit.getType() != BlockHitResult.Type.BLOCK) {
            return null;
        }
        return expectedPos == null || expectedPos.equals(hit.getBlockPos()) ? hit : null;
    }
}
