package org.telsalin.bitsandbalance.fabric.client.renderer;

import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.telsalin.bitsandbalance.common.client.SlabFamilyModelSourceSelector;

/**
 * Vertical slab halves as model parts, textured from the model vertical shapes take their look
 * from (the family's full block, unless the slab's own model is special).
 */
public final class VerticalSlabBlockEntityRenderer {
    private VerticalSlabBlockEntityRenderer() {
    }

    /** The full-height half of the block on the facing side. Null when the model has no quads. */
    public static BlockStateModelPart buildTerrainPart(BlockState slabState, BlockPos pos, Direction facing) {
        Vector3f from = switch (facing) {
            case SOUTH -> new Vector3f(0.0F, 0.0F, 8.0F);
            case EAST -> new Vector3f(8.0F, 0.0F, 0.0F);
            default -> new Vector3f(0.0F, 0.0F, 0.0F);
        };
        Vector3f to = switch (facing) {
            case WEST -> new Vector3f(8.0F, 16.0F, 16.0F);
            case NORTH -> new Vector3f(16.0F, 16.0F, 8.0F);
            default -> new Vector3f(16.0F, 16.0F, 16.0F);
        };
        Object part = FabricRuntimeModelCompat.buildExactCuboidPart(SlabFamilyModelSourceSelector.verticalPrismRenderState(slabState), pos,
                from, to, FabricRuntimeModelCompat.allDirectionMask());
        return part instanceof BlockStateModelPart modelPart ? modelPart : null;
    }
}
