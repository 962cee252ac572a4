// Stand-in for Fabric API's FabricBlockStateModel (part of every BlockStateModel): emits the model's quads, skipping those the cull test hides.
package net.fabricmc.fabric.api.client.renderer.v1.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface FabricBlockStateModel {
    /** The quads of the model's parts; a quad culled by a face the cull test accepts is left out. */
    default void emitQuads(QuadEmitter emitter, BlockAndTintGetter blockView, BlockPos pos, BlockState state, RandomSource random,
                           Predicate<Direction> cullTest) {
        List<BlockStateModelPart> parts = new ArrayList<>();
        ((BlockStateModel) this).collectParts(random, parts);
        for (BlockStateModelPart part : parts) {
            for (int side = -1; side < Direction.values().length; side++) {
                Direction cullFace = side < 0 ? null : Direction.values()[side];
                if (cullFace != null && cullTest.test(cullFace)) {
                    continue;
                }
                for (BakedQuad quad : part.getQuads(cullFace)) {
                    emitter.fromBakedQuad(quad);
                    emitter.cullFace(cullFace);
                    emitter.emit();
                }
            }
        }
    }

    /** A key telling apart geometries this model meshes differently, or null. */
    default Object createGeometryKey(BlockAndTintGetter blockView, BlockPos pos, BlockState state, RandomSource random) {
        return null;
    }
}
