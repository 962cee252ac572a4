/*
 * Serves the quads of an enhanced slab model in place of a block's own baked model, built from a
 * source slab model and a model type and cached per block state and render type. wrap decides
 * whether to wrap at all. Both getQuads overloads then go through quadsFor, which builds each list
 * once from EnhancedSlabBlockBakedModel and keeps an immutable copy. How that list is split by
 * side depends on whether Sodium is loaded. Render types and the particle icon come from the
 * source slab, so the wrapped block draws in the source slab's layers.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabBlockBakedModel;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;

public final class NeoForgeEnhancedSlabStaticBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Key for the quad cache. As a record, equal state and render type pairs hit the same entry,
     * including the null render type that the three-argument getQuads passes.
     */
    private record CacheKey(BlockState state, RenderType renderType) {
    }

    private final BakedModel sourceModel;
    private final BlockState sourceSlabState;
    private final EnhancedSlabItemSupport.ModelType modelType;
    /**
     * A concurrent map so lookups and builds from more than one thread share it without corrupting
     * it. Entries are only ever added, one list per distinct state and render type pair seen.
     */
    private final Map<CacheKey, List<BakedQuad>> quadsByState = new ConcurrentHashMap<>();

    private NeoForgeEnhancedSlabStaticBakedModel(
            BakedModel originalModel,
            BakedModel sourceModel,
            BlockState sourceSlabState,
            EnhancedSlabItemSupport.ModelType modelType
    ) {
        super(originalModel);
        this.sourceModel = sourceModel;
        this.sourceSlabState = sourceSlabState;
        this.modelType = modelType;
    }

    /**
     * Returns originalModel unchanged when there is nothing to wrap: a null model, no source slab
     * state, or model type NONE. A null sourceModel falls back to originalModel, so later calls on
     * sourceModel always have a model.
     */
    public static BakedModel wrap(
            BakedModel originalModel,
            BakedModel sourceModel,
            BlockState sourceSlabState,
            EnhancedSlabItemSupport.ModelType modelType
    ) {
        if (originalModel == null || sourceSlabState == null || modelType == EnhancedSlabItemSupport.ModelType.NONE) {
            return originalModel;
        }
        return new NeoForgeEnhancedSlabStaticBakedModel(
                originalModel,
                sourceModel == null ? originalModel : sourceModel,
                sourceSlabState,
                modelType
        );
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        // With the flag off this model draws the original quads.
        if (!Config.enableEnhancedSlabs) {
            return super.getQuads(state, side, random);
        }

        List<BakedQuad> quads = quadsFor(state, null);
        // With Sodium loaded, a quad lying on the block's face is bucketed under that face and the
        // null side gets the rest, which no neighbour may cull. Otherwise every quad is served on
        // the null side and each face gets an empty list, so no quad is culled per face.
        return useSodiumFaceBuckets() ? filteredQuads(quads, side) : side == null ? quads : List.of();
    }

    @Override
    public List<BakedQuad> getQuads(
            BlockState state,
            Direction side,
            RandomSource random,
            ModelData modelData,
            RenderType renderType
    ) {
        if (!Config.enableEnhancedSlabs) {
            return super.getQuads(state, side, random, modelData, renderType);
        }
        // Returns nothing for render layers the source slab does not list. A null render type, or
        // a null or empty set from the source, lets every layer through.
        if (!rendersIn(renderType, random)) {
            return List.of();
        }

        List<BakedQuad> quads = quadsFor(state, renderType);
        // Same side split as the three-argument overload.
        return useSodiumFaceBuckets() ? filteredQuads(quads, side) : side == null ? quads : List.of();
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData modelData) {
        // Layers are read from the source slab state with empty model data. Only when it reports
        // none does the original model decide, using the caller's state and data.
        ChunkRenderTypeSet renderTypes = sourceModel.getRenderTypes(sourceSlabState, safeRandom(random), ModelData.EMPTY);
        return renderTypes == null || renderTypes.isEmpty()
                ? originalModel.getRenderTypes(state, safeRandom(random), modelData)
                : renderTypes;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return sourceModel.getParticleIcon();
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData modelData) {
        return sourceModel.getParticleIcon(ModelData.EMPTY);
    }

    private List<BakedQuad> quadsFor(BlockState state, RenderType renderType) {
        // Each entry is built once per key. The render type only separates entries, since
        // buildQuads reads the state alone.
        return quadsByState.computeIfAbsent(new CacheKey(state, renderType), ignored -> buildQuads(state));
    }

    private List<BakedQuad> buildQuads(BlockState ownerState) {
        // The part model is created again on each cache miss. A null result caches an empty list.
        BakedModel partModel = EnhancedSlabBlockBakedModel.wrap(sourceModel, modelType);
        if (partModel == null) {
            return List.of();
        }

        // Only the null side is requested. The stored list is an immutable copy, so callers cannot
        // change the cached quads.
        List<BakedQuad> quads = partModel.getQuads(ownerState, null, seededRandom());
        return quads == null || quads.isEmpty() ? List.of() : List.copyOf(quads);
    }

    private boolean rendersIn(RenderType renderType, RandomSource random) {
        if (renderType == null) {
            return true;
        }

        ChunkRenderTypeSet renderTypes = sourceModel.getRenderTypes(sourceSlabState, safeRandom(random), ModelData.EMPTY);
        return renderTypes == null || renderTypes.isEmpty() || renderTypes.contains(renderType);
    }

    /**
     * Keeps the quads whose cullFace equals side. With side null this yields the quads that lie
     * flat on no block face. Example: a top quad at y = 1 goes to UP, while one at y = 0.5 goes to
     * null.
     */
    private static List<BakedQuad> filteredQuads(List<BakedQuad> quads, Direction side) {
        if (quads == null || quads.isEmpty()) {
            return List.of();
        }

        List<BakedQuad> filtered = new ArrayList<>(quads.size());
        for (BakedQuad quad : quads) {
            if (quad != null && cullFace(quad) == side) {
                filtered.add(quad);
            }
        }
        return filtered.isEmpty() ? List.of() : List.copyOf(filtered);
    }

    /** The quad's direction when all its corners lie on the block's face that way, else null. */
    static Direction cullFace(BakedQuad quad) {
        Direction direction = quad.getDirection();
        int[] vertices = quad.getVertices();
        // The axis ordinal picks the position coordinate inside each vertex (X 0, Y 1, Z 2). The
        // face plane is at 1.0 on the positive side and 0.0 on the negative side.
        int axis = direction.getAxis().ordinal();
        float face = direction.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0F : 0.0F;
        for (int vertex = 0; vertex < 4; vertex++) {
            // Each vertex takes vertices.length / 4 ints. With a 32-int array the stride is 8, so
            // for an UP quad vertex 2's y is read at index 17 and compared with 1.0. Any corner
            // more than 1.0E-4 off the plane returns null.
            if (Math.abs(Float.intBitsToFloat(vertices[vertex * vertices.length / 4 + axis]) - face) > 1.0E-4F) {
                return null;
            }
        }
        return direction;
    }

    private static boolean useSodiumFaceBuckets() {
        // Checked on each call rather than stored.
        return ModList.get().isLoaded("sodium");
    }

    private static RandomSource safeRandom(RandomSource random) {
        return random == null ? seededRandom() : random;
    }

    /**
     * A fixed seed, so cache builds and calls without a random see the same random sequence every
     * time.
     */
    private static RandomSource seededRandom() {
        RandomSource random = RandomSource.create();
        random.setSeed(42L);
        return random;
    }
}
