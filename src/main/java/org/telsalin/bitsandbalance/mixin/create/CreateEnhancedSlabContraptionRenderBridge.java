/*
 * Client-side helper that draws enhanced slabs into Create's Flywheel contraption emitters through
 * EnhancedSlabTerrainRenderHelper. Both entry points check their inputs, pick a render type from
 * the block's material slots, and obtain an emitter by reflection before rendering. They differ
 * only in whether the pose is translated to the block position first. They return false whenever
 * the inputs are missing, the state isn't handled, or no emitter could be obtained; otherwise they
 * pass on the helper's result.
 */
package org.telsalin.bitsandbalance.mixin.create;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Method;
import java.util.Iterator;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.fabric.client.renderer.EnhancedSlabTerrainRenderHelper;

/**
 * Static methods only; the private constructor prevents instances.
 */
final class CreateEnhancedSlabContraptionRenderBridge {
    private CreateEnhancedSlabContraptionRenderBridge() {
    }

    static boolean renderFlywheelBlockFallback(Object emitters,
                                               BlockRenderDispatcher dispatcher,
                                               ModelBlockRenderer blockRenderer,
                                               BlockAndTintGetter level,
                                               PoseStack poseStack,
                                               BlockPos pos,
                                               BlockState ownerState,
                                               boolean aoEnabled) {
        if (!canRender(dispatcher, blockRenderer, level, poseStack, pos, ownerState)) {
            return false;
        }

        VertexConsumer consumer = flywheelEmitter(emitters, firstRenderType(dispatcher, level, pos), aoEnabled);
        if (consumer == null) {
            return false;
        }

        // Pushing and popping in a finally block keeps the translation from leaking into the
        // caller's pose stack, even if rendering throws.
        poseStack.pushPose();
        try {
            // The block's integer coordinates become the translation, so a block at (3, 1, -2) is
            // drawn offset by exactly those amounts.
            poseStack.translate(pos.getX(), pos.getY(), pos.getZ());
            return EnhancedSlabTerrainRenderHelper.renderCreateContraption(dispatcher, level, pos, ownerState, poseStack, consumer, OverlayTexture.NO_OVERLAY);
        } finally {
            poseStack.popPose();
        }
    }

    static boolean renderFlywheelModelFallback(Object emitters,
                                               BlockRenderDispatcher dispatcher,
                                               ModelBlockRenderer blockRenderer,
                                               BlockAndTintGetter level,
                                               PoseStack poseStack,
                                               BlockPos pos,
                                               BlockState ownerState,
                                               boolean aoEnabled) {
        if (!canRender(dispatcher, blockRenderer, level, poseStack, pos, ownerState)) {
            return false;
        }

        VertexConsumer consumer = flywheelEmitter(emitters, firstRenderType(dispatcher, level, pos), aoEnabled);
        if (consumer == null) {
            return false;
        }

        // No translation is applied on this path; the push and pop still isolate any pose changes
        // made inside the helper.
        poseStack.pushPose();
        try {
            return EnhancedSlabTerrainRenderHelper.renderCreateContraption(dispatcher, level, pos, ownerState, poseStack, consumer, OverlayTexture.NO_OVERLAY);
        } finally {
            poseStack.popPose();
        }
    }

    private static boolean canRender(BlockRenderDispatcher dispatcher,
                                     ModelBlockRenderer blockRenderer,
                                     BlockAndTintGetter level,
                                     PoseStack poseStack,
                                     BlockPos pos,
                                     BlockState ownerState) {
        // Every argument must be non-null, and the state must be one the terrain helper handles;
        // blockRenderer is checked here but not used by either entry point.
        return dispatcher != null
                && blockRenderer != null
                && level != null
                && poseStack != null
                && pos != null
                && ownerState != null
                && EnhancedSlabTerrainRenderHelper.handles(ownerState);
    }

    private static RenderType firstRenderType(BlockRenderDispatcher dispatcher, BlockAndTintGetter level, BlockPos pos) {
        // Walks the material slots in order and returns the first render type found; when there
        // are no slots or none yields a type, it falls back to solid.
        BlockState[] slots = EnhancedSlabTerrainRenderHelper.materialSlots(level, pos);
        if (slots != null) {
            for (BlockState slot : slots) {
                RenderType renderType = firstRenderType(dispatcher, slot);
                if (renderType != null) {
                    return renderType;
                }
            }
        }
        return RenderType.solid();
    }

    @Nullable
    private static RenderType firstRenderType(BlockRenderDispatcher dispatcher, @Nullable BlockState state) {
        if (dispatcher == null || state == null) {
            return null;
        }
        BakedModel model = dispatcher.getBlockModel(state);
        if (model == null) {
            return null;
        }
        // A fixed seed of 42 keeps the render type choice the same for a given state on every
        // call. The first type in the set's iteration order is the one used.
        ChunkRenderTypeSet renderTypes = model.getRenderTypes(state, RandomSource.create(42L), ModelData.EMPTY);
        if (renderTypes == null || renderTypes.isEmpty()) {
            return null;
        }
        Iterator<RenderType> iterator = renderTypes.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    @Nullable
    private static VertexConsumer flywheelEmitter(Object emitters, RenderType renderType, boolean aoEnabled) {
        if (emitters == null || renderType == null) {
            return null;
        }
        try {
            // getDeclaredMethod only searches the emitters' runtime class itself, not its
            // superclasses; setAccessible allows calling a non-public getEmitter.
            Method getEmitter = emitters.getClass().getDeclaredMethod("getEmitter", RenderType.class);
            getEmitter.setAccessible(true);
            Object emitter = getEmitter.invoke(emitters, renderType);
            if (!(emitter instanceof VertexConsumer consumer)) {
                return null;
            }

            // The emitter must be a VertexConsumer and expose a public
            // prepareForModelLayer(boolean); ambient occlusion is configured before the consumer
            // is handed back.
            Method prepare = emitter.getClass().getMethod("prepareForModelLayer", boolean.class);
            prepare.invoke(emitter, aoEnabled);
            return consumer;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }
}
