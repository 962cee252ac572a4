package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.telsalin.bitsandbalance.common.client.BlockColorRenderContext;

/**
 * Steps as model parts: one step's box cut from its slab's model, and the submission of step
 * parts for a block entity renderer.
 */
public final class StepBlockEntityRenderer {
    private StepBlockEntityRenderer() {
    }

    /**
     * The step facing facing (its half of the block on that side) in the lower or upper half, cut
     * from the slab state's model and fitted to its height. Null when the model has no quads.
     */
    public static BlockStateModelPart buildQuadrantPart(BlockState slabState, BlockPos pos, Direction facing, boolean top) {
        float minY = top ? 8.0F : 0.0F;
        Vector3f from = switch (facing) {
            case SOUTH -> new Vector3f(0.0F, minY, 8.0F);
            case EAST -> new Vector3f(8.0F, minY, 0.0F);
            default -> new Vector3f(0.0F, minY, 0.0F);
        };
        Vector3f to = switch (facing) {
            case WEST -> new Vector3f(8.0F, minY + 8.0F, 16.0F);
            case NORTH -> new Vector3f(16.0F, minY + 8.0F, 8.0F);
            default -> new Vector3f(16.0F, minY + 8.0F, 16.0F);
        };
        return FabricRuntimeModelCompat.buildCuboidPart(slabState, pos, from, to) instanceof BlockStateModelPart part ? part : null;
    }

    /** Submits the parts as one block model drawn in the render state's layer, tinted for pos. */
    public static void submitQuadrantParts(SubmitNodeCollector collector, PoseStack poseStack, Level level, BlockPos pos, BlockState renderState,
                                           List<BlockStateModelPart> parts, int light) {
        if (collector == null || parts == null || parts.isEmpty()) {
            return;
        }
        BlockColorRenderContext.setForcedPosLong(pos.asLong());
        try {
            collector.submitBlockModel(poseStack, ItemBlockRenderTypes.getChunkRenderType(renderState),
                    ReflectiveLitBlockModelTesselationBridge.createBlockStateModelProxy(parts), 1.0F, 1.0F, 1.0F, light, 0, 0);
        } catch (ReflectiveOperationException ignored) {
            // No model, nothing drawn.
        } finally {
            BlockColorRenderContext.clear();
        }
    }
}
