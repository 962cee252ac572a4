/*
 * Decides whether an enhanced slab block entity is close enough to the camera to be submitted for
 * rendering, by comparing the squared distance from the camera to the block's centre against a
 * squared limit fixed at class load. The limit comes from a system property, clamped to 32 to 256
 * blocks, and any missing input means the entity is always submitted.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class EnhancedSlabBlockEntityRenderLimits {
    private static final int DEFAULT_VIEW_DISTANCE = 96;
    private static final int MIN_VIEW_DISTANCE = 32;
    private static final int MAX_VIEW_DISTANCE = 256;
    /**
     * Integer.getInteger yields 96 when the property is absent or not an integer; clamping turns
     * 500 into 256 and 10 into 32.
     */
    private static final int VIEW_DISTANCE = clamp(
            Integer.getInteger("bitsandbalance.enhancedSlabRenderDistance", DEFAULT_VIEW_DISTANCE),
            MIN_VIEW_DISTANCE,
            MAX_VIEW_DISTANCE
    );
    /**
     * One block of slack beyond the view distance, squared so no square root is needed: the
     * default gives 97 * 97 = 9409.
     */
    private static final double SUBMIT_DISTANCE_SQUARED = (VIEW_DISTANCE + 1.0D) * (VIEW_DISTANCE + 1.0D);

    private EnhancedSlabBlockEntityRenderLimits() {
    }

    public static int viewDistance() {
        return VIEW_DISTANCE;
    }

    static boolean shouldSubmit(BlockEntityRenderState state, CameraRenderState cameraRenderState) {
        // Missing state or camera data falls through to true, so incomplete input never hides an
        // entity.
        if (state == null || state.blockPos == null || cameraRenderState == null) {
            return true;
        }
        return shouldSubmit(state.blockPos, cameraRenderState);
    }

    public static boolean shouldSubmit(BlockPos blockPos, CameraRenderState cameraRenderState) {
        if (blockPos == null || cameraRenderState == null) {
            return true;
        }

        Vec3 cameraPos = cameraRenderState.pos;
        if (cameraPos == null) {
            return true;
        }

        // The half-block offsets measure to the block's centre, so a camera at the block's corner
        // is about 0.87 blocks away, not zero.
        double dx = blockPos.getX() + 0.5D - cameraPos.x();
        double dy = blockPos.getY() + 0.5D - cameraPos.y();
        double dz = blockPos.getZ() + 0.5D - cameraPos.z();
        return dx * dx + dy * dy + dz * dz <= SUBMIT_DISTANCE_SQUARED;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
