/*
 * Wraps a block's baked model so that, on the Fabric renderer API path chosen when Sodium is
 * present, it draws an enhanced slab model built from a source slab model. The constructor builds
 * that enhanced model once. emitBlockQuads emits its quads with a material derived from the owner
 * state through EnhancedSlabFabricRenderUtil, and falls back to the original model when the
 * feature is off or a lookup comes back empty. The vanilla getQuads overloads hand out the same
 * enhanced quads, while render types and the particle icon come from the source slab.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.material.RenderMaterial;
import net.fabricmc.fabric.api.renderer.v1.model.FabricBakedModel;
import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.BakedModelWrapper;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabBlockBakedModel;
import org.telsalin.bitsandbalance.common.client.EnhancedSlabFabricRenderUtil;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;

public final class NeoForgeSodiumEnhancedSlabStaticBakedModel extends BakedModelWrapper<BakedModel> implements FabricBakedModel {
    private final BakedModel sourceModel;
    private final BlockState sourceSlabState;
    /**
     * Built once in the constructor and shared by every quad call, so the model type itself is not
     * kept.
     */
    private final BakedModel enhancedModel;

    private NeoForgeSodiumEnhancedSlabStaticBakedModel(
            BakedModel originalModel,
            BakedModel sourceModel,
            BlockState sourceSlabState,
            EnhancedSlabItemSupport.ModelType modelType
    ) {
        super(originalModel);
        // A null source model falls back to the original, so the enhanced model and the render
        // type lookup always have a model to read.
        this.sourceModel = sourceModel == null ? originalModel : sourceModel;
        this.sourceSlabState = sourceSlabState;
        this.enhancedModel = EnhancedSlabBlockBakedModel.wrap(this.sourceModel, modelType);
    }

    public static BakedModel wrap(
            BakedModel originalModel,
            BakedModel sourceModel,
            BlockState sourceSlabState,
            EnhancedSlabItemSupport.ModelType modelType
    ) {
        // Nothing to wrap for a null model, a missing source slab state or model type NONE. In
        // those cases the original model is returned as is.
        if (originalModel == null || sourceSlabState == null || modelType == EnhancedSlabItemSupport.ModelType.NONE) {
            return originalModel;
        }

        return new NeoForgeSodiumEnhancedSlabStaticBakedModel(originalModel, sourceModel, sourceSlabState, modelType);
    }

    @Override
    public boolean isVanillaAdapter() {
        // Returning false makes the Fabric renderer call emitBlockQuads rather than treat this as
        // a plain vanilla model.
        return false;
    }

    @Override
    public void emitBlockQuads(
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos,
            Supplier<RandomSource> randomSupplier,
            RenderContext context
    ) {
        // A null context cannot take quads, and with the flag off the original model draws.
        // emitFallback covers both cases.
        if (!Config.enableEnhancedSlabs || context == null) {
            emitFallback(world, state, pos, randomSupplier, context);
            return;
        }

        BlockState sourceState = EnhancedSlabFabricRenderUtil.sourceRenderStateForOwner(state);
        RenderMaterial material = EnhancedSlabFabricRenderUtil.materialFor(sourceState);
        // Both the render state and a material are needed to emit. If either lookup is null, the
        // block draws as its original model.
        if (sourceState == null || material == null) {
            emitFallback(world, state, pos, randomSupplier, context);
            return;
        }

        // A missing supplier, or a supplier that yields null, falls back to the fixed-seed random.
        RandomSource random = randomSupplier == null ? safeRandom(null) : safeRandom(randomSupplier.get());
        // All quads are requested on the null side. Each one is emitted with the material, world,
        // pos and source state.
        for (BakedQuad quad : enhancedModel.getQuads(state, null, random)) {
            EnhancedSlabFabricRenderUtil.emitQuad(context, quad, material, world, pos, sourceState, null);
        }
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        return enhancedModel.getQuads(state, side, random);
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData modelData) {
        // The source slab's layers win. The original model decides only when the source reports
        // none.
        ChunkRenderTypeSet renderTypes = sourceModel.getRenderTypes(sourceSlabState, safeRandom(random), ModelData.EMPTY);
        return renderTypes == null || renderTypes.isEmpty()
                ? originalModel.getRenderTypes(state, safeRandom(random), modelData)
                : renderTypes;
    }

    @Override
    public List<BakedQuad> getQuads(
            BlockState state,
            Direction side,
            RandomSource random,
            ModelData modelData,
            RenderType renderType
    ) {
        // Every quad is served on the null side and each face gets an empty list, so no quad is
        // culled per face. renderType and modelData are not used.
        return side == null ? enhancedModel.getQuads(state, null, safeRandom(random)) : List.of();
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return sourceModel.getParticleIcon();
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData modelData) {
        return sourceModel.getParticleIcon(ModelData.EMPTY);
    }

    private void emitFallback(
            BlockAndTintGetter world,
            BlockState state,
            BlockPos pos,
            Supplier<RandomSource> randomSupplier,
            RenderContext context
    ) {
        // A Fabric-aware original model emits itself. Otherwise the plain model goes through the
        // context's baked-model consumer, and with no context nothing is drawn.
        if (originalModel instanceof FabricBakedModel fabricModel) {
            fabricModel.emitBlockQuads(world, state, pos, randomSupplier, context);
        } else if (context != null) {
            context.bakedModelConsumer().accept(originalModel, state);
        }
    }

    private static RandomSource safeRandom(RandomSource random) {
        if (random != null) {
            return random;
        }
        // A fixed seed, so a missing random gives the same sequence on every call.
        RandomSource seeded = RandomSource.create();
        seeded.setSeed(42L);
        return seeded;
    }
}
