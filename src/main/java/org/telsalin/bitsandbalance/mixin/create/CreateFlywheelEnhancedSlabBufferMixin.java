/*
 * Keeps enhanced slab blocks visible when Flywheel buffers block models for Create contraptions.
 * Two injections run just before the render-type set is iterated in bufferBlocks and bufferModel.
 * When EnhancedSlabTerrainRenderHelper handles the state and the model returns no unculled quads
 * for any of its render types, they hand the block to CreateEnhancedSlabContraptionRenderBridge
 * fallbacks. A third hook wraps every tesselateBlock call in both methods so the helper can draw
 * the block itself and skip vanilla tessellation when it succeeds. Every hook uses require = 0 and
 * the target class is @Pseudo, so an absent class or unmatched call site leaves Flywheel's
 * behaviour untouched.
 */
package org.telsalin.bitsandbalance.mixin.create;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.telsalin.bitsandbalance.fabric.client.renderer.EnhancedSlabTerrainRenderHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * remap = false keeps the Flywheel target and method names exactly as written instead of
 * translating them through the game's mappings.
 */
@Pseudo
@Mixin(targets = "dev.engine_room.flywheel.lib.model.baked.BakedModelBufferer", remap = false)
public abstract class CreateFlywheelEnhancedSlabBufferMixin {
    @Inject(method = "bufferBlocks",
            at = @At(value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/client/ChunkRenderTypeSet;iterator()Ljava/util/Iterator;"),
            locals = LocalCapture.CAPTURE_FAILSOFT,
            remap = false,
            require = 0)
    private static void bitsandbalance$renderEmptyEnhancedSlabFlywheelBlock(Iterator<BlockPos> posIterator,
                                                                           BlockAndTintGetter level,
                                                                           PoseStack poseStack,
                                                                           boolean renderFluids,
                                                                           @Coerce Object blockMaterialFunction,
                                                                           CallbackInfoReturnable<?> cir,
                                                                           @Coerce Object objects,
                                                                           RandomSource random,
                                                                           @Coerce Object emitters,
                                                                           @Coerce Object transformingWrapper,
                                                                           BlockRenderDispatcher renderDispatcher,
                                                                           ModelBlockRenderer blockRenderer,
                                                                           boolean aoEnabled,
                                                                           BlockPos pos,
                                                                           BlockState state,
                                                                           long seed,
                                                                           BakedModel model,
                                                                           ModelData modelData,
                                                                           ChunkRenderTypeSet renderTypes) {
        // Returns early for ordinary blocks and for slabs whose model already yields quads, so the
        // fallback cannot draw a block a second time on top of normal geometry.
        if (!bitsandbalance$shouldRenderFallback(model, state, modelData, renderTypes, seed)) {
            return;
        }
        // The captured emitters object is passed through untyped; the bridge is responsible for
        // interpreting it.
        CreateEnhancedSlabContraptionRenderBridge.renderFlywheelBlockFallback(emitters,
                renderDispatcher, blockRenderer, level, poseStack, pos, state, aoEnabled);
    }

    /**
     * Same hook as bufferBlocks but for the single-model path. Its local list differs, with no
     * BlockRenderDispatcher and both defaultAo and aoEnabled present, so the parameter order here
     * must track that method's locals.
     */
    @Inject(method = "bufferModel",
            at = @At(value = "INVOKE",
                    target = "Lnet/neoforged/neoforge/client/ChunkRenderTypeSet;iterator()Ljava/util/Iterator;"),
            locals = LocalCapture.CAPTURE_FAILSOFT,
            remap = false,
            require = 0)
    private static void bitsandbalance$renderEmptyEnhancedSlabFlywheelModel(BakedModel model,
                                                                           BlockPos pos,
                                                                           BlockAndTintGetter level,
                                                                           BlockState state,
                                                                           PoseStack poseStack,
                                                                           @Coerce Object blockMaterialFunction,
                                                                           CallbackInfoReturnable<?> cir,
                                                                           @Coerce Object objects,
                                                                           RandomSource random,
                                                                           @Coerce Object emitters,
                                                                           ModelBlockRenderer blockRenderer,
                                                                           long seed,
                                                                           ModelData modelData,
                                                                           ChunkRenderTypeSet renderTypes,
                                                                           boolean defaultAo,
                                                                           boolean aoEnabled) {
        if (!bitsandbalance$shouldRenderFallback(model, state, modelData, renderTypes, seed)) {
            return;
        }
        // bufferModel has no dispatcher local, so the client's shared block renderer is fetched
        // instead.
        CreateEnhancedSlabContraptionRenderBridge.renderFlywheelModelFallback(emitters,
                Minecraft.getInstance().getBlockRenderer(), blockRenderer, level, poseStack, pos, state, aoEnabled);
    }

    /**
     * Wraps the vanilla tesselateBlock call in both target methods, so every model draw in those
     * methods passes through the helper first.
     */
    @WrapOperation(method = {"bufferBlocks", "bufferModel"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/block/ModelBlockRenderer;tesselateBlock(Lnet/minecraft/world/level/BlockAndTintGetter;Lnet/minecraft/client/resources/model/BakedModel;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/BlockPos;Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;ZLnet/minecraft/util/RandomSource;JILnet/neoforged/neoforge/client/model/data/ModelData;Lnet/minecraft/client/renderer/RenderType;)V"),
            remap = false,
            require = 0)
    private static void bitsandbalance$renderEnhancedSlabFlywheelGeometry(ModelBlockRenderer renderer,
                                                                         BlockAndTintGetter level,
                                                                         BakedModel model,
                                                                         BlockState state,
                                                                         BlockPos pos,
                                                                         PoseStack poseStack,
                                                                         VertexConsumer consumer,
                                                                         boolean checkSides,
                                                                         RandomSource random,
                                                                         long seed,
                                                                         int overlay,
                                                                         ModelData modelData,
                                                                         RenderType renderType,
                                                                         Operation<Void> original) {
        // The helper is given the global dispatcher, not the ModelBlockRenderer that made the
        // call.
        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        // A true result means the helper already wrote this block's vertices to consumer with the
        // given overlay. Calling the original as well would add the model's geometry a second
        // time.
        if (EnhancedSlabTerrainRenderHelper.renderCreateContraption(dispatcher, level, pos, state, poseStack, consumer, overlay)) {
            return;
        }
        // Forwards every argument unchanged, so blocks the helper declines render exactly as
        // Flywheel would draw them.
        original.call(renderer, level, model, state, pos, poseStack, consumer, checkSides, random, seed, overlay, modelData, renderType);
    }

    /**
     * True only for a non-null model whose state the helper handles and that has no unculled quads
     * in any listed render type.
     */
    private static boolean bitsandbalance$shouldRenderFallback(BakedModel model, BlockState state,
                                                              ModelData modelData,
                                                              ChunkRenderTypeSet renderTypes,
                                                              long seed) {
        if (model == null || !EnhancedSlabTerrainRenderHelper.handles(state)) {
            return false;
        }
        return !bitsandbalance$hasAnyUnculledQuads(model, state, modelData, renderTypes, seed);
    }

    /**
     * Queries only the side-less (null direction) quad list, so quads attached to a specific face
     * are not counted. Example: a set of {solid, cutout} where both calls return empty lists gives
     * false, which turns the fallback on for a handled state.
     */
    private static boolean bitsandbalance$hasAnyUnculledQuads(BakedModel model, BlockState state,
                                                             ModelData modelData,
                                                             ChunkRenderTypeSet renderTypes,
                                                             long seed) {
        // A null or empty render-type set counts as "no quads", so a handled slab with no layers
        // still gets the fallback.
        if (renderTypes == null || renderTypes.isEmpty()) {
            return false;
        }

        for (RenderType renderType : renderTypes) {
            try {
                // A fresh RandomSource seeded with the block's seed for each layer gives every
                // query the same random sequence, so models that choose variants randomly answer
                // consistently.
                RandomSource random = RandomSource.create(seed);
                List<BakedQuad> quads = model.getQuads(state, null, random, modelData, renderType);
                // The first layer with any quad ends the search, because one layer is enough to
                // rule out the fallback.
                if (quads != null && !quads.isEmpty()) {
                    return true;
                }
            } catch (RuntimeException ignored) {
                // Preserve Flywheel's behavior if a model/render-layer combination cannot be queried.
                return true;
            }
        }

        // Reached only when every layer returned a null or empty list.
        return false;
    }
}
