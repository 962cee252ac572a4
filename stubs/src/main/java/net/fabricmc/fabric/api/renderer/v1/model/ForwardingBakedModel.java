// Stand-in for Fabric API's ForwardingBakedModel (renderer API v1): a model handing everything to the wrapped one.
package net.fabricmc.fabric.api.renderer.v1.model;

import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.renderer.v1.render.RenderContext;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Item quads are not forwarded in this stub, whose FabricBakedModel has no emitItemQuads; Fabric
 * API's ForwardingBakedModel also hands emitItemQuads to the wrapped model.
 */
public abstract class ForwardingBakedModel implements BakedModel, FabricBakedModel {
    protected BakedModel wrapped;

    @Override
    public void emitBlockQuads(BlockAndTintGetter blockView, BlockState state, BlockPos pos, Supplier<RandomSource> randomSupplier, RenderContext context) {
        if (wrapped instanceof FabricBakedModel fabricModel) {
            fabricModel.emitBlockQuads(blockView, state, pos, randomSupplier, context);
        } else {
            context.bakedModelConsumer().accept(wrapped, state);
        }
    }

    @Override
    public boolean isVanillaAdapter() {
        return !(wrapped instanceof FabricBakedModel fabricModel) || fabricModel.isVanillaAdapter();
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) {
        return wrapped.getQuads(state, side, random);
    }

    @Override
    public boolean useAmbientOcclusion() {
        return wrapped.useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return wrapped.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return wrapped.usesBlockLight();
    }

    @Override
    public boolean isCustomRenderer() {
        return wrapped.isCustomRenderer();
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return wrapped.getParticleIcon();
    }

    @Override
    public ItemTransforms getTransforms() {
        return wrapped.getTransforms();
    }

    @Override
    public ItemOverrides getOverrides() {
        return wrapped.getOverrides();
    }
}
