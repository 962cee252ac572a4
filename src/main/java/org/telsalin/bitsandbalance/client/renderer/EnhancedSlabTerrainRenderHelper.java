/*
 * Exposes a terrain-render entry point for enhanced slabs under the common client renderer
 * package. It hands every argument unchanged to the Fabric client helper of the same simple name
 * and returns that helper's boolean result.
 */
package org.telsalin.bitsandbalance.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class EnhancedSlabTerrainRenderHelper {

    private EnhancedSlabTerrainRenderHelper() {
    }

    public static boolean render(
            BlockRenderDispatcher dispatcher,
            BlockAndTintGetter level,
            BlockPos pos,
            BlockState state,
            PoseStack poseStack,
            VertexConsumer vertexConsumer,
            int packedOverlay
    ) {
        // The fully qualified name is required because this class has the same simple name, so an
        // import would clash with it. The dispatcher, level, position, state, pose stack, vertex
        // consumer and packed overlay are all passed through unchanged.
        return org.telsalin.bitsandbalance.fabric.client.renderer.EnhancedSlabTerrainRenderHelper.render(
                dispatcher,
                level,
                pos,
                state,
                poseStack,
                vertexConsumer,
                packedOverlay
        );
    }
}
