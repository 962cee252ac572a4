package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Shared rules of the slab family: which half or part of a block a hit or a player's aim points
 * at, and what is left of a double slab when one half goes.
 */
public final class EnhancedSlabHelper {
    /** How far a player's aim is followed when the targeted half is worked out from the view ray. */
    private static final double AIM_REACH = 8.0;
    /** A point this far in front of a clicked surface lies in the space the new part fills. */
    private static final double FACE_NUDGE = 1.0e-4;

    private EnhancedSlabHelper() {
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
