// Stand-in for Fabric Indigo's TerrainRenderContext: meshes a block of the level as the chunk builder does (its model's emitQuads, a face hidden when the neighbour's shape covers it) and keeps the quads emitted.
package net.fabricmc.fabric.impl.client.indigo.renderer.render;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Vector3f;

import net.fabricmc.fabric.api.client.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.client.renderer.v1.mesh.QuadTransform;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Meshes one block into a list of quads that it returns, where Indigo's TerrainRenderContext
 * writes them into chunk buffers.
 */
public class TerrainRenderContext {
    /** The quads of the block at pos, as emitted (positions in block units). */
    public List<BakedQuad> tessellateBlock(BlockAndTintGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        Emitter emitter = new Emitter();
        Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(state).emitQuads(emitter, level, pos, state,
                RandomSource.create(state.getSeed(pos)), face -> !Block.shouldRenderFace(state, level, pos, face, pos.relative(face)));
        return emitter.emitted;
    }

    private static final class Emitter implements QuadEmitter {
        private final List<BakedQuad> emitted = new ArrayList<>();
        private final Deque<QuadTransform> transforms = new ArrayDeque<>();
        private final float[][] positions = new float[4][3];
        private BakedQuad source;
        private Direction cullFace;

        @Override
        public QuadEmitter fromBakedQuad(BakedQuad quad) {
            source = quad;
            for (int vertex = 0; vertex < 4; vertex++) {
                positions[vertex][0] = quad.position(vertex).x();
                positions[vertex][1] = quad.position(vertex).y();
                positions[vertex][2] = quad.position(vertex).z();
            }
            cullFace = null;
            return this;
        }

        @Override
        public QuadEmitter emit() {
            // Nothing here drops a quad by its cull face after the transforms, as Indigo does when
            // the cull test hides that face; culling rests only on the model testing the predicate
            // passed to emitQuads.
            for (QuadTransform transform : transforms) {
                if (!transform.transform(this)) {
                    return this;
                }
            }
            emitted.add(new BakedQuad(vector(0), vector(1), vector(2), vector(3), source.packedUV0(), source.packedUV1(),
                    source.packedUV2(), source.packedUV3(), source.direction(), source.materialInfo()));
            return this;
        }

        private Vector3f vector(int vertex) {
            return new Vector3f(positions[vertex][0], positions[vertex][1], positions[vertex][2]);
        }

        @Override
        public void pushTransform(QuadTransform transform) {
            transforms.push(transform);
        }

        @Override
        public void popTransform() {
            transforms.pop();
        }

        @Override
        public float x(int vertex) {
            return positions[vertex][0];
        }

        @Override
        public float y(int vertex) {
            return positions[vertex][1];
        }

        @Override
        public float z(int vertex) {
            return positions[vertex][2];
        }

        @Override
        public MutableQuadView pos(int vertex, float x, float y, float z) {
            positions[vertex][0] = x;
            positions[vertex][1] = y;
            positions[vertex][2] = z;
            return this;
        }

        @Override
        public Direction cullFace() {
            return cullFace;
        }

        @Override
        public MutableQuadView cullFace(Direction face) {
            cullFace = face;
            return this;
        }
    }
}
