// Stand-in for Minecraft's ModelManager: every block state's model is a full cube whose six faces carry tint index 0 when the block has a tint source (as vanilla's tinted models do), else none.
package net.minecraft.client.resources.model;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class ModelManager {
    private final BlockStateModelSet blockStateModels = new BlockStateModelSet();

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModels;
    }

    /** The tint index of the state's faces: 0 when its block is tinted, else -1. */
    public static int cubeTintIndex(BlockState state) {
        return Minecraft.getInstance().getBlockColors().getTintSource(state, 0) != null ? 0 : -1;
    }

    static BlockStateModel cube(BlockState state) {
        int tintIndex = cubeTintIndex(state);
        BlockStateModelPart part = side -> {
            if (side == null) {
                return List.of();
            }
            Vector3f corner = new Vector3f(Math.max(0, side.getStepX()), Math.max(0, side.getStepY()), Math.max(0, side.getStepZ()));
            return List.of(new BakedQuad(corner, corner, corner, corner, 0L, 0L, 0L, 0L, side,
                    new BakedQuad.MaterialInfo(null, ChunkSectionLayer.SOLID, null, null, null, tintIndex, null, 0)));
        };
        return (random, parts) -> parts.add(part);
    }

    /** The same cube as a BakedModel. */
    public static BakedModel bakedCube(BlockState state) {
        int tintIndex = cubeTintIndex(state);
        return (ignored, side, random) -> {
            List<net.minecraft.client.renderer.block.model.BakedQuad> quads = new ArrayList<>();
            if (side != null) {
                quads.add(new net.minecraft.client.renderer.block.model.BakedQuad(tintIndex, side));
            }
            return quads;
        };
    }
}
