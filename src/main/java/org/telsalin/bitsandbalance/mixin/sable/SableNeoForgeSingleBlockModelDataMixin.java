/*
 * Lets enhanced-slab blocks rendered inside Sable sub-levels get position-specific model data. It
 * hooks the model-data lookups in the NeoForge sub-level render platform's `tesselateBlock` and
 * `getRenderLayers`. Both handlers pass the fetched value and the target method's arguments to one
 * shared helper. For states that `EnhancedSlabCreateCompat.supports`, the helper asks the baked
 * model to extend the data. Otherwise it hands back the original value, with null replaced by
 * `ModelData.EMPTY`.
 */
package org.telsalin.bitsandbalance.mixin.sable;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;

@Pseudo
@Mixin(
        targets = "dev.ryanhcode.sable.neoforge.platform.SableSubLevelRenderPlatformImpl",
        remap = false
)
public abstract class SableNeoForgeSingleBlockModelDataMixin {

    @ModifyExpressionValue(
            method = "tesselateBlock",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/multiplayer/ClientLevel;getModelData(Lnet/minecraft/core/BlockPos;)Lnet/neoforged/neoforge/client/model/data/ModelData;"),
            require = 0
    )
    private ModelData bitsandbalance$enrichTessellationModelData(
            ModelData base,
            @Coerce Object wrapper,
            BakedModel model,
            BlockState state,
            BlockPos pos
    ) {
        return bitsandbalance$enrichModelData(base, wrapper, model, state, pos);
    }

    /**
     * The same enrichment is applied to the `SingleBlockSubLevelWrapper.getModelData` result
     * inside `getRenderLayers`, so layer selection and tessellation see matching data.
     */
    @ModifyExpressionValue(
            method = "getRenderLayers",
            at = @At(value = "INVOKE", target = "Ldev/ryanhcode/sable/sublevel/render/vanilla/SingleBlockSubLevelWrapper;getModelData(Lnet/minecraft/core/BlockPos;)Lnet/neoforged/neoforge/client/model/data/ModelData;"),
            require = 0
    )
    private ModelData bitsandbalance$enrichRenderLayerModelData(
            ModelData base,
            @Coerce Object wrapper,
            BakedModel model,
            BlockState state,
            BlockPos pos
    ) {
        return bitsandbalance$enrichModelData(base, wrapper, model, state, pos);
    }

    private static ModelData bitsandbalance$enrichModelData(
            ModelData base,
            Object wrapper,
            BakedModel model,
            BlockState state,
            BlockPos pos
    ) {
        // A null base becomes `ModelData.EMPTY`, so neither the model hook nor the render code
        // downstream receives null.
        ModelData safeBase = base == null ? ModelData.EMPTY : base;
        // The wrapper can only be passed as the level if it is a `BlockAndTintGetter`. Unsupported
        // states and missing models keep the plain data.
        if (!(wrapper instanceof BlockAndTintGetter level) || model == null || !EnhancedSlabCreateCompat.supports(state)) {
            return safeBase;
        }

        // The baked model's own `getModelData` receives the base data to build on, and a null
        // answer falls back to that base.
        ModelData enriched = model.getModelData(level, pos, state, safeBase);
        return enriched == null ? safeBase : enriched;
    }
}
