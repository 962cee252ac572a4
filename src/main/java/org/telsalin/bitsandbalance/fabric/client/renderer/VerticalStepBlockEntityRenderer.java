package org.telsalin.bitsandbalance.fabric.client.renderer;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.telsalin.bitsandbalance.common.client.SlabFamilyModelSourceSelector;

/**
 * Vertical steps as model parts: a full-height quarter of the block, textured from the model
 * vertical shapes take their look from (the family's full block, unless the slab's own model is
 * special).
 */
public final class VerticalStepBlockEntityRenderer {
    private VerticalStepBlockEntityRenderer() {
    }

    /**
     * The quarter in the facing half (north or south) and the side half (east or west). Null when
     * the model has no quads.
     */
    public static BlockStateModelPart buildQuadrantPart(BlockState slabState, BlockPos pos, Direction facing, Direction side) {
        float minX = side == Direction.EAST ? 8.0F : 0.0F;
        float minZ = facing == Direction.SOUTH ? 8.0F : 0.0F;
        Object part = FabricRuntimeModelCompat.buildExactCuboidPart(SlabFamilyModelSourceSelector.verticalPrismRenderState(slabState), pos,
                new Vector3f(minX, 0.0F, minZ), new Vector3f(minX + 8.0F, 16.0F, minZ + 8.0F), FabricRuntimeModelCompat.allDirectionMask());
        return part instanceof BlockStateModelPart modelPart ? modelPart : null;
    }
}
