/*
 * Wraps the baked block models of enhanced slab, step and vertical-slab states so that Fabric's
 * model pipeline draws them from helper-supplied parts and quads instead of only the original
 * model. `init` registers an after-bake modifier that wraps just the states
 * `EnhancedSlabTerrainRenderHelper` claims. The wrapper then routes part collection, geometry keys
 * and quad emission through that helper. It falls back to the wrapped model whenever the helper
 * yields nothing. Geometry keys are built from small records, so two states with the same facing,
 * properties and source slab compare equal and can share chunk geometry.
 */
package org.telsalin.bitsandbalance.fabric.client;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_11515;
import net.minecraft.class_1920;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_4696;
import net.minecraft.class_5819;
import net.minecraft.class_777;

import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.fabric.client.renderer.EnhancedSlabTerrainRenderHelper;
import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;

public final class FabricEnhancedSlabMeshModelPlugin {
    private FabricEnhancedSlabMeshModelPlugin() {
    }

    /**
     * Hooks in during model loading; it must run before models bake, or no wrapper is installed.
     */
    public static void init() {
        ModelLoadingPlugin.register(pluginContext -> pluginContext.modifyBlockModelAfterBake().register(
                ModelModifier.WRAP_PHASE,
                (ModelModifier.AfterBakeBlock) (model, context) -> {
                    var state = context.state();
                    // A state is wrapped only if the helper reports it either as fixed (renders
                    // without a block entity) or as handled while enabled. Every other model,
                    // including one reported without a state, passes through untouched.
                    if (state == null
                            || (!EnhancedSlabTerrainRenderHelper.rendersWithoutBlockEntity(state)
                            && !EnhancedSlabTerrainRenderHelper.handlesEnabledState(state))) {
                        return model;
                    }
                    return new EnhancedSlabBlockStateModel(model, state);
                }
        ));
    }

    /**
     * Decorates one baked model for one block state and forwards anything it does not change to
     * `delegate`.
     */
    private static final class EnhancedSlabBlockStateModel implements class_1087 {
        private final class_1087 delegate;
        /**
         * Kept because the part-collection call receives no state of its own, so fixed parts are
         * looked up by this captured state.
         */
        private final class_2680 ownerState;

        private EnhancedSlabBlockStateModel(class_1087 delegate, class_2680 ownerState) {
            this.delegate = delegate;
            this.ownerState = ownerState;
        }

        /**
         * Fixed states take all their parts from the helper's fixed render plan. Otherwise the
         * helper may fill `parts` and report true. Only when both give up does the wrapped model
         * supply its own parts.
         */
        @Override
        public void method_68513(class_5819 random, List<class_10889> parts) {
            if (EnhancedSlabTerrainRenderHelper.rendersWithoutBlockEntity(ownerState)) {
                collectFixedParts(parts);
                return;
            }
            if (EnhancedSlabTerrainRenderHelper.collectCreateModelParts(ownerState, parts)) {
                return;
            }

            delegate.method_68513(random, parts);
        }

        @Override
        public class_1058 method_68511() {
            return delegate.method_68511();
        }

        @Override
        public class_1058 particleSprite(class_1920 tintGetter, class_2338 pos, class_2680 state) {
            return delegate.particleSprite(tintGetter, pos, state);
        }

        /**
         * Starts from the delegate's key and, for the three fixed block kinds, wraps it with the
         * properties and source slab state that change the mesh. These fixed branches do not
         * depend on the enhanced-slabs setting, or on a tint getter or position being present.
         */
        @Override
        public Object createGeometryKey(class_1920 tintGetter, class_2338 pos, class_2680 state, class_5819 random) {
            Object base = delegate.createGeometryKey(tintGetter, pos, state, random);
            if (state == null) {
                return base;
            }
            if (state.method_26204() instanceof FixedVerticalSlabBlock fixedVerticalSlab) {
                return EnhancedSlabTerrainRenderHelper.createFixedChunkGeometryKey(
                        state,
                        new VerticalSlabKey(
                        base,
                        state.method_11654(VerticalSlabBlock.FACING),
                        state.method_11654(VerticalSlabBlock.DOUBLE),
                        fixedVerticalSlab.getSourceSlab().method_9564(),
                        state.method_11654(VerticalSlabBlock.DOUBLE) ? fixedVerticalSlab.getSourceSlab().method_9564() : null
                ));
            }
            if (state.method_26204() instanceof FixedStepBlock fixedStep) {
                return EnhancedSlabTerrainRenderHelper.createFixedChunkGeometryKey(
                        state,
                        new StepKey(
                        base,
                        state.method_11654(StepBlock.FACING),
                        state.method_11654(StepBlock.TOP),
                        fixedStep.getSourceSlab().method_9564()
                ));
            }
            if (state.method_26204() instanceof FixedVerticalStepBlock fixedVerticalStep) {
                var source = sourceRenderState(fixedVerticalStep);
                return EnhancedSlabTerrainRenderHelper.createFixedChunkGeometryKey(
                        state,
                        new VerticalStepKey(
                        base,
                        state.method_11654(VerticalStepBlock.FACING),
                        state.method_11654(VerticalStepBlock.SIDE),
                        source
                ));
            }
            // Position-dependent keys need both the tint getter and the position. Without them, or
            // with the feature switched off, the plain key is kept.
            if (!FabricTweaksConfig.enableEnhancedSlabs || tintGetter == null || pos == null) {
                return base;
            }
            return EnhancedSlabTerrainRenderHelper.handlesEnabledState(state)
                    ? EnhancedSlabTerrainRenderHelper.createChunkGeometryKey(tintGetter, pos, state, base)
                    : base;
        }

        @Override
        public void emitQuads(
                QuadEmitter emitter,
                class_1920 level,
                class_2338 pos,
                class_2680 state,
                class_5819 random,
                Predicate<class_2350> cullTest
        ) {
            // For fixed states the delegate draws only if the fixed plan produced no quads at all.
            if (EnhancedSlabTerrainRenderHelper.rendersWithoutBlockEntity(state)) {
                if (!emitFixedQuads(emitter, state)) {
                    delegate.emitQuads(emitter, level, pos, state, random, cullTest);
                }
                return;
            }
            if (!FabricTweaksConfig.enableEnhancedSlabs
                    || !EnhancedSlabTerrainRenderHelper.handlesEnabledState(state)) {
                delegate.emitQuads(emitter, level, pos, state, random, cullTest);
                return;
            }

            // One-element array so the lambdas below can record that a quad went out, since a
            // captured local cannot be reassigned.
            boolean[] emittedQuads = new boolean[1];
            boolean emittedDirect = EnhancedSlabTerrainRenderHelper.emitFabricRendererDirectQuads(
                    level,
                    pos,
                    state,
                    (renderState, quads) -> {
                        var renderLayer = class_4696.method_23679(renderState);
                        for (var quad : quads) {
                            emitQuad(emitter, quad, renderLayer);
                            emittedQuads[0] = true;
                        }
                    }
            );
            // The direct path counts only if the helper reported success and at least one quad was
            // actually emitted. Otherwise the part-based path below is tried.
            if (emittedDirect && emittedQuads[0]) {
                return;
            }

            boolean emitted = EnhancedSlabTerrainRenderHelper.emitFabricRendererQuads(
                    level,
                    pos,
                    state,
                    (renderState, parts) -> {
                        var renderLayer = class_4696.method_23679(renderState);
                        for (var part : parts) {
                            emittedQuads[0] |= emitPart(emitter, part, renderLayer);
                        }
                    }
            );
            // The wrapped model is the last resort if the part-based path fails or produces no
            // quads.
            if (!emitted || !emittedQuads[0]) {
                delegate.emitQuads(emitter, level, pos, state, random, cullTest);
            }
        }

        /**
         * Appends the parts of each non-empty group in plan order. A null target list is ignored.
         */
        private void collectFixedParts(List<class_10889> parts) {
            if (parts == null) {
                return;
            }
            for (var group : EnhancedSlabTerrainRenderHelper.getOrBuildFixedRenderPlan(ownerState)) {
                if (group == null || group.parts() == null || group.parts().isEmpty()) {
                    continue;
                }
                parts.addAll(group.parts());
            }
        }

        /**
         * Each group's quads are tagged with the render layer derived from that group's own render
         * state, so one block can mix layers. Returns whether any part emitted.
         */
        private boolean emitFixedQuads(QuadEmitter emitter, class_2680 state) {
            boolean emitted = false;
            for (var group : EnhancedSlabTerrainRenderHelper.getOrBuildFixedRenderPlan(state)) {
                if (group == null || group.parts() == null || group.parts().isEmpty()) {
                    continue;
                }
                var renderLayer = class_4696.method_23679(group.renderState());
                for (var part : group.parts()) {
                    emitted |= emitPart(emitter, part, renderLayer);
                }
            }
            return emitted;
        }

        /**
         * A null part emits nothing and returns false. Every quad from one part shares the single
         * render layer passed in.
         */
        private static boolean emitPart(QuadEmitter emitter, class_10889 part, class_11515 renderLayer) {
            if (part == null) {
                return false;
            }
            // Quads with no cull face are emitted first, followed by the per-direction lists.
            boolean emitted = false;
            List<class_777> unculled = part.method_68509(null);
            if (unculled != null && !unculled.isEmpty()) {
                for (class_777 quad : unculled) {
                    emitQuad(emitter, quad, renderLayer);
                }
                emitted = true;
            }

            // The quads from every direction are emitted together, and the result is
            // true only if at least one quad went out.
            for (class_2350 direction : class_2350.values()) {
                List<class_777> quads = part.method_68509(direction);
                if (quads == null || quads.isEmpty()) {
                    continue;
                }
                for (class_777 quad : quads) {
                    emitQuad(emitter, quad, renderLayer);
                    emitted = true;
                }
            }
            return emitted;
        }

        /**
         * `emit()` commits the quad built by the two calls before it, so it has to come last. Null
         * quads are skipped silently.
         */
        private static void emitQuad(QuadEmitter emitter, class_777 quad, class_11515 renderLayer) {
            if (quad == null) {
                return;
            }
            emitter.fromBakedQuad(quad);
            emitter.renderLayer(renderLayer);
            emitter.emit();
        }

        /**
         * Renders a fixed vertical step with the plain slab registered for its source vertical
         * slab. If the registry has none, the vertical slab's own default state is used.
         */
        private static class_2680 sourceRenderState(FixedVerticalStepBlock fixedVerticalStep) {
            class_2248 sourceVerticalSlab = fixedVerticalStep.getSourceVerticalSlab();
            class_2248 slab = VerticalSlabDynamicRegistry.getSlabForVertical(sourceVerticalSlab);
            return (slab != null ? slab : sourceVerticalSlab).method_9564();
        }
    }

    /**
     * Value-equal key for fixed vertical slabs. Equal base, facing, doubling and slab states
     * produce equal keys.
     */
    private record VerticalSlabKey(Object base, class_2350 facing, boolean doubled, class_2680 facingSlab, class_2680 oppositeSlab) {
    }

    /**
     * Key for fixed steps: base key, facing, top flag and the source slab's default state.
     */
    private record StepKey(Object base, class_2350 facing, boolean top, class_2680 slab) {
    }

    /**
     * Key for fixed vertical steps. `slab` is the state chosen by `sourceRenderState`.
     */
    private record VerticalStepKey(Object base, class_2350 facing, class_2350 side, class_2680 slab) {
    }

    private record MixedKey(Object base, class_2680 bottom, class_2680 top) {
    }

    private record QuadKey(Object base, Object variant, class_2680[] slabs) {
        private QuadKey {
            slabs = slabs == null ? new class_2680[0] : slabs.clone();
        }
    }
}
