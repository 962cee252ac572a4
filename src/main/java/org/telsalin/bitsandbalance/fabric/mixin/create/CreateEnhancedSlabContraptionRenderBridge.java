/*
 * This static bridge draws the render groups of one block state at one position into a Create
 * contraption's buffers. renderFlywheel and renderUniversal differ only in how they obtain a
 * class_4588 consumer for each group, which they do reflectively from Create's emitter objects.
 * Both pass that logic to renderGroups, which picks a render plan from
 * EnhancedSlabTerrainRenderHelper and calls the supplied GroupRenderer once per usable group.
 * renderGroup brackets each draw with poseStack.method_22903/method_22909 and the
 * BlockColorRenderContext forced position. Every path returns false when nothing was drawn.
 */
package org.telsalin.bitsandbalance.fabric.mixin.create;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_10889;
import net.minecraft.class_11515;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_776;
import net.minecraft.class_778;

import org.telsalin.bitsandbalance.common.client.BlockColorRenderContext;
import org.telsalin.bitsandbalance.fabric.client.renderer.EnhancedSlabTerrainRenderHelper;

final class CreateEnhancedSlabContraptionRenderBridge {
    private CreateEnhancedSlabContraptionRenderBridge() {
    }

    /**
     * For each group, the consumer comes from the emitter that emitters returns for the group's
     * render type, prepared with aoEnabled. A group with no consumer counts as not rendered and is
     * skipped.
     */
    static boolean renderFlywheel(
            Object emitters,
            class_776 dispatcher,
            class_778 blockRenderer,
            class_1920 level,
            class_4587 poseStack,
            class_2338 pos,
            class_2680 ownerState,
            boolean aoEnabled
    ) {
        return renderGroups(dispatcher, blockRenderer, level, poseStack, pos, ownerState, (renderState, parts) -> {
            // class_4696.method_23679 turns the group's own renderState into the class_11515 value
            // that selects the emitter, so groups of one block can land in different buffers.
            class_4588 consumer = flywheelEmitter(emitters, class_4696.method_23679(renderState), aoEnabled);
            if (consumer == null) return false;

            renderGroup(blockRenderer, level, poseStack, pos, renderState, parts, consumer);
            return true;
        });
    }

    /**
     * The single universalEmitter is prepared again for each group with bufferSource and that
     * group's class_11515 value, and is then used as the consumer.
     */
    static boolean renderUniversal(
            Object bufferSource,
            Object universalEmitter,
            class_776 dispatcher,
            class_778 blockRenderer,
            class_1920 level,
            class_4587 poseStack,
            class_2338 pos,
            class_2680 ownerState
    ) {
        return renderGroups(dispatcher, blockRenderer, level, poseStack, pos, ownerState, (renderState, parts) -> {
            class_4588 consumer = universalEmitter(bufferSource, universalEmitter, class_4696.method_23679(renderState));
            if (consumer == null) return false;

            renderGroup(blockRenderer, level, poseStack, pos, renderState, parts, consumer);
            return true;
        });
    }

    private static boolean renderGroups(
            class_776 dispatcher,
            class_778 blockRenderer,
            class_1920 level,
            class_4587 poseStack,
            class_2338 pos,
            class_2680 ownerState,
            GroupRenderer renderer
    ) {
        // If any input is missing, nothing is drawn and the method returns false.
        if (dispatcher == null || blockRenderer == null || level == null || poseStack == null || pos == null || ownerState == null) return false;

        boolean rendered = false;
        List<EnhancedSlabTerrainRenderHelper.RenderGroup> groups;
        // The order of these checks matters. A state accepted by rendersWithoutBlockEntity uses
        // the fixed plan, built from the state alone, even if handles would also accept it.
        // Otherwise the plan is built from the level and position. A state accepted by neither
        // returns false without drawing.
        if (EnhancedSlabTerrainRenderHelper.rendersWithoutBlockEntity(ownerState)) {
            groups = EnhancedSlabTerrainRenderHelper.getOrBuildFixedRenderPlan(ownerState);
        } else if (EnhancedSlabTerrainRenderHelper.handles(ownerState)) {
            groups = EnhancedSlabTerrainRenderHelper.getOrBuildCreateRenderPlan(level, pos, ownerState);
        } else {
            return false;
        }

        for (EnhancedSlabTerrainRenderHelper.RenderGroup group : groups) {
            // Malformed or empty groups are skipped instead of aborting the remaining groups.
            if (group == null || group.renderState() == null || group.parts() == null || group.parts().isEmpty()) continue;

            // Using |= keeps the result true once any group draws. A failing group does not stop
            // later groups.
            rendered |= renderer.render(group.renderState(), group.parts());
        }

        return rendered;
    }

    private static void renderGroup(
            class_778 blockRenderer,
            class_1920 level,
            class_4587 poseStack,
            class_2338 pos,
            class_2680 renderState,
            List<class_10889> parts,
            class_4588 consumer
    ) {
        poseStack.method_22903();
        BlockColorRenderContext.setForcedPosLong(pos.method_10063());

        // The finally block undoes the poseStack change and clears the forced position even if the
        // draw throws, so neither leaks into the next block.
        try {
            poseStack.method_46416(pos.method_10263(), pos.method_10264(), pos.method_10260());
            blockRenderer.method_3374(level, parts, renderState, pos, poseStack, consumer, true, class_4608.field_21444);
        } finally {
            BlockColorRenderContext.clear();
            poseStack.method_22909();
        }
    }

    /**
     * The method looks up getEmitter(class_11515) declared directly on the runtime class of
     * emitters (getDeclaredMethod does not search superclasses) and makes it accessible. Its
     * result must be a class_4588; the method then calls the public prepareForModelLayer(boolean)
     * on it with aoEnabled. Any reflective or runtime failure yields null.
     */
    private static class_4588 flywheelEmitter(Object emitters, class_11515 renderType, boolean aoEnabled) {
        if (emitters == null || renderType == null) return null;

        try {
            Method getEmitter = emitters.getClass().getDeclaredMethod("getEmitter", class_11515.class);
            getEmitter.setAccessible(true);
            Object emitter = getEmitter.invoke(emitters, renderType);
            if (!(emitter instanceof class_4588 consumer)) return null;

            Method prepare = emitter.getClass().getMethod("prepareForModelLayer", boolean.class);
            prepare.invoke(emitter, aoEnabled);
            return consumer;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * The method finds prepare(X, class_11515), where X is the first interface of bufferSource's
     * runtime class. If that class implements no interface, indexing [0] throws an
     * ArrayIndexOutOfBoundsException, which is caught and yields null. prepare is invoked even
     * when universalEmitter turns out not to be a class_4588, in which case null is returned.
     */
    private static class_4588 universalEmitter(Object bufferSource, Object universalEmitter, class_11515 renderType) {
        if (bufferSource == null || universalEmitter == null || renderType == null) return null;

        try {
            Method prepare = universalEmitter.getClass().getMethod(
                    "prepare",
                    bufferSource.getClass().getInterfaces()[0],
                    class_11515.class
            );
            prepare.invoke(universalEmitter, bufferSource, renderType);
            return universalEmitter instanceof class_4588 consumer ? consumer : null;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * The boolean result reports whether the group was drawn, which is what lets renderGroups
     * compute its overall result.
     */
    @FunctionalInterface
    private interface GroupRenderer {
        boolean render(class_2680 renderState, List<class_10889> parts);
    }
}
