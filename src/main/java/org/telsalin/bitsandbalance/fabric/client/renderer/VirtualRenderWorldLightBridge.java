package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

/**
 * Writes model parts straight into a vertex consumer under a pose (the PoseStack path of the
 * terrain helper and Create's virtual worlds), and the light a block entity renderer draws with.
 */
public final class VirtualRenderWorldLightBridge {
    /** Full sky and block light. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private VirtualRenderWorldLightBridge() {
    }

    /**
     * Writes each quad of the parts, transformed by the pose, in full light with the overlay; with
     * checkSides a quad culled by a side whose neighbour covers it is left out. Entries that are
     * not parts are skipped.
     */
    public static void renderBatched(BlockState renderState, BlockPos pos, BlockAndTintGetter level, PoseStack poseStack,
                                     VertexConsumer consumer, boolean checkSides, List<?> parts, int packedOverlay) {
        PoseStack.Pose pose = poseStack.last();
        for (Object entry : parts) {
            if (!(entry instanceof BlockStateModelPart part)) {
                continue;
            }
            for (int side = -1; side < Direction.values().length; side++) {
                Direction cullFace = side < 0 ? null : Direction.values()[side];
                if (cullFace != null && checkSides && !Block.shouldRenderFace(renderState, level, pos, cullFace, pos.relative(cullFace))) {
                    continue;
                }
                for (BakedQuad quad : part.getQuads(cullFace)) {
                    for (int vertex = 0; vertex < 4; vertex++) {
                        Vector3f position = pose.pose().transformPosition(new Vector3f(quad.position(vertex)));
                        long uv = quad.packedUV(vertex);
                        consumer.addVertex(position.x(), position.y(), position.z())
                                .setColor(-1)
                                .setUv(Float.intBitsToFloat((int) (uv >>> 32)), Float.intBitsToFloat((int) uv))
                                .setOverlay(packedOverlay)
                                .setLight(FULL_BRIGHT)
                                .setNormal(quad.direction().getStepX(), quad.direction().getStepY(), quad.direction().getStepZ());
                    }
                }
            }
        }
    }

    /**
     * The light a block entity in the level draws with: the light its render state already holds.
     * Create's virtual render worlds, which light their blocks themselves, are not here.
     */
    public static int capturePackedLight(Level level, int fallback) {
        return fallback;
    }
}
