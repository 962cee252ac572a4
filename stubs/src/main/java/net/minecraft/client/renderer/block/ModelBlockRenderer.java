// Stand-in for Minecraft's ModelBlockRenderer: writes a block model's quads (the older BakedModel into a vertex consumer, the newer BlockStateModel into a quad output), leaving out the faces a neighbour hides when sides are checked.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    public void tesselateBlock(net.minecraft.world.level.BlockAndTintGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack,
                               VertexConsumer consumer, boolean checkSides, RandomSource random, long seed, int packedOverlay) {
        // The seed is never used here, while the game reseeds the random with it before asking for
        // each face's quads.
        for (int side = -1; side < Direction.values().length; side++) {
            Direction face = side < 0 ? null : Direction.values()[side];
            if (face != null && checkSides && !Block.shouldRenderFace(state, level, pos, face, pos.relative(face))) {
                continue;
            }
            for (net.minecraft.client.renderer.block.model.BakedQuad quad : model.getQuads(state, face, random)) {
                // Every quad goes out white with light 0, whereas the game works out light, tint
                // and shading for each quad.
                consumer.putBulkData(poseStack.last(), quad, 1.0F, 1.0F, 1.0F, 1.0F, 0, packedOverlay);
            }
        }
    }

    public void tesselateBlock(BlockQuadOutput output, float x, float y, float z, BlockAndTintGetter level, BlockPos pos, BlockState state,
                               BlockStateModel model, long seed) {
        List<BlockStateModelPart> parts = new ArrayList<>();
        model.collectParts(RandomSource.create(seed), parts);
        for (BlockStateModelPart part : parts) {
            for (int side = -1; side < Direction.values().length; side++) {
                Direction face = side < 0 ? null : Direction.values()[side];
                if (face != null && !Block.shouldRenderFace(state, level, pos, face, pos.relative(face))) {
                    continue;
                }
                for (BakedQuad quad : part.getQuads(face)) {
                    output.put(x, y, z, quad);
                }
            }
        }
    }
}
