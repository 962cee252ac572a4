/*
 * Rebakes a block state's model into axis-aligned boxes given by two corners in sixteenths of a
 * block, and draws them through dispatcher.method_3350().method_3374, either into a buffer taken
 * from a class_4597 by render type or into a caller-supplied class_4588. Public entry points turn
 * their enum and boolean arguments into box corners and a source state, then hand off to the
 * renderPrism or renderPrismExact families, which build a PrismBakedModel. PrismBakedModel samples
 * the source model's quads per side through extractSourceGeometry, collecting sprite, tint, shade,
 * sprite-local UV and overall vertex bounds, then bakes new faces for each visible side with the
 * shared FACE_BAKERY. Visible faces travel as an int bitmask with bit 1 << ordinal per class_2350
 * value, and every model query here uses a random seeded with 42, so sampling and drawing see the
 * same quads. Every prism call bakes a fresh model; nothing is cached between calls.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;

import net.minecraft.class_1058;
import net.minecraft.class_1086;
import net.minecraft.class_1087;
import net.minecraft.class_1920;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2482;
import net.minecraft.class_2680;
import net.minecraft.class_2771;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4696;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_777;
import net.minecraft.class_783;
import net.minecraft.class_787;
import net.minecraft.class_796;
import net.minecraft.class_806;
import net.minecraft.class_809;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;
import org.telsalin.bitsandbalance.common.client.SlabFamilyModelSourceSelector;

final class LegacyEnhancedSlabRenderHelper {

    /**
     * One bakery instance serves every bakeFaceQuad call; it is only used to turn a face
     * description and two corners into a class_777.
     */
    private static final class_796 FACE_BAKERY = new class_796();
    /**
     * Mask convention used throughout: bit 1 << ordinal is set for each class_2350 value whose
     * face should be drawn, so this constant enables every face and a cleared bit hides one.
     */
    private static final int ALL_DIRECTIONS = directionMask(class_2350.values());
    /**
     * The four side bits; joinedStepSide splits a step's mask into these bits, drawn on the taller
     * side box, and the remaining two bits, drawn on the step's own box.
     */
    private static final int HORIZONTAL_DIRECTIONS = directionMask(
            class_2350.field_11043,
            class_2350.field_11035,
            class_2350.field_11039,
            class_2350.field_11034
    );

    private LegacyEnhancedSlabRenderHelper() {
    }

    /**
     * Same as the overload below with no hidden face, so the mask stays ALL_DIRECTIONS;
     * packedLight is not passed on by either overload.
     */
    public static void renderHorizontalSlab(
            class_776 dispatcher,
            class_1920 level,
            class_2338 pos,
            class_2680 state,
            class_2771 type,
            class_4587 poseStack,
            class_4597 buffers,
            int packedLight,
            int packedOverlay
    ) {
        renderHorizontalSlab(
                dispatcher,
                level,
                pos,
                state,
                type,
                null,
                poseStack,
                buffers,
                packedLight,
                packedOverlay
        );
    }

    /**
     * Answers which face of the lower state to hide when two different states share a block, based
     * only on how tall bottomState's model is once forced to field_12681. topState takes part only
     * in the null check. Because sourceModelHeight answers 8.0 when it cannot measure, an
     * unreadable model also yields field_11036.
     */
    public static class_2350 mixedBottomHiddenFace(
            class_776 dispatcher,
            class_2680 bottomState,
            class_2680 topState
    ) {
        if (bottomState == null || topState == null) {
            return null;
        }

        // A bottom slab whose source model fills the full half height hides its top face.
        class_2680 bottomRenderState = horizontalSlabRenderState(bottomState, class_2771.field_12681);
        // The 7.999 threshold absorbs float error in the measured height: a model spanning y 0 to
        // 8 measures 8.0 and gives field_11036, while one spanning 0 to 6 measures 6.0 and gives
        // null, so both faces stay drawn.
        return sourceModelHeight(dispatcher, bottomRenderState) >= 7.999F ? class_2350.field_11036 : null;
    }

    public static void renderHorizontalSlab(
            class_776 dispatcher,
            class_1920 level,
            class_2338 pos,
            class_2680 state,
            class_2771 type,
            @Nullable class_2350 hiddenFace,
            class_4587 poseStack,
            class_4597 buffers,
            int packedLight,
            int packedOverlay
    ) {
        // Corner choice by half: field_12679 gives y 8 to 16, field_12682 gives the full 0 to 16,
        // and field_12681 or any other value keeps the default 0 to 8; x and z always span the
        // whole 0 to 16.
        float y0 = 0.0f;
        float y1 = 8.0f;
        if (type == class_2771.field_12679) {
            y0 = 8.0f;
            y1 = 16.0f;
        } else if (type == class_2771.field_12682) {
            y0 = 0.0f;
            y1 = 16.0f;
        }
        Vector3f from = new Vector3f(0.0f, y0, 0.0f);
        Vector3f to = new Vector3f(16.0f, y1, 16.0f);

        // renderPrism goes through PrismBakedModel.create, so the box may still shrink to the
        // source model's measured bounds; for example a 6-pixel-tall source in the field_12679
        // half ends up at y 8 to 14.
        renderPrism(
                dispatcher,
                level,
                pos,
                horizontalSlabRenderState(state, type),
                from,
                to,
                hiddenFace,
                poseStack,
                buffers,
                packedOverlay
        );
    }

    /**
     * The half (or, for field_12682, the whole height) of the state's slab as a baked model,
     * rebaked from the model of the state forced to that half, without hiddenFace. Null when the
     * source model has nothing to draw.
     */
    @Nullable
    public static class_1087 createHorizontalSlabModel(
            class_776 dispatcher,
            class_2680 state,
            class_2771 type,
            @Nullable class_2350 hiddenFace
    ) {
        // Unlike the render paths, a null dispatcher or state is guarded here. Trace of the
        // corners: field_12679 gives y0 8 and y1 16, field_12681 gives 0 and 8, field_12682 gives
        // 0 and 16. The model is built through the adjusting create path, so bounds fitting and
        // source UV reuse apply.
        if (dispatcher == null || state == null) {
            return null;
        }
        float y0 = type == class_2771.field_12679 ? 8.0f : 0.0f;
        float y1 = type == class_2771.field_12681 ? 8.0f : 16.0f;
        class_2680 sourceState = horizontalSlabRenderState(state, type);
        return PrismBakedModel.create(
                dispatcher.method_3349(sourceState),
                sourceState,
                new Vector3f(0.0f, y0, 0.0f),
                new Vector3f(16.0f, y1, 16.0f),
                hiddenFace
        );
    }

    /**
     * Uses the same corner choice as renderHorizontalSlab but writes into the caller's consumer;
     * no render type lookup happens, so the caller decides which layer the quads land in.
     */
    public static void renderHorizontalSlabToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2771 half,
            @Nullable class_2350 hiddenFace,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay
    ) {
        float y0 = 0.0f;
        float y1 = 8.0f;
        if (half == class_2771.field_12679) {
            y0 = 8.0f;
            y1 = 16.0f;
        } else if (half == class_2771.field_12682) {
            y0 = 0.0f;
            y1 = 16.0f;
        }
        Vector3f from = new Vector3f(0.0f, y0, 0.0f);
        Vector3f to = new Vector3f(16.0f, y1, 16.0f);
        renderPrismToBuffer(
                dispatcher,
                level,
                part,
                horizontalSlabRenderState(state, half),
                from,
                to,
                hiddenFace,
                poseStack,
                vertexConsumer,
                packedOverlay
        );
    }

    public static void renderStep(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2350 facing,
            boolean upper,
            class_4587 poseStack,
            class_4597 buffers,
            int packedLight,
            int packedOverlay
    ) {
        // Delegates with every face visible, which also means hasJoinedVerticalNeighbor reports no
        // neighbour and the single-prism path is taken.
        renderStep(
                dispatcher,
                level,
                part,
                state,
                facing,
                upper,
                poseStack,
                buffers,
                packedLight,
                packedOverlay,
                ALL_DIRECTIONS
        );
    }

    /**
     * Draws a quarter block: one horizontal half chosen by facing, one vertical half chosen by
     * upper. visibleMask follows the ALL_DIRECTIONS bit convention; clearing the vertical bit on
     * the step's outer side switches to the joined rendering below.
     */
    public static void renderStep(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2350 facing,
            boolean upper,
            class_4587 poseStack,
            class_4597 buffers,
            int packedLight,
            int packedOverlay,
            int visibleMask
    ) {
        float x0;
        float x1;
        float z0;
        float z1;
        // facing picks the half: field_11039 keeps x 0 to 8, field_11034 keeps x 8 to 16,
        // field_11043 keeps z 0 to 8, field_11035 keeps z 8 to 16, and any other value falls back
        // to the field_11034 box.
        switch (facing) {
            case field_11039 -> {
                x0 = 0.0f;
                x1 = 8.0f;
                z0 = 0.0f;
                z1 = 16.0f;
            }
            case field_11034 -> {
                x0 = 8.0f;
                x1 = 16.0f;
                z0 = 0.0f;
                z1 = 16.0f;
            }
            case field_11043 -> {
                x0 = 0.0f;
                x1 = 16.0f;
                z0 = 0.0f;
                z1 = 8.0f;
            }
            case field_11035 -> {
                x0 = 0.0f;
                x1 = 16.0f;
                z0 = 8.0f;
                z1 = 16.0f;
            }
            default -> {
                x0 = 8.0f;
                x1 = 16.0f;
                z0 = 0.0f;
                z1 = 16.0f;
            }
        }

        // Example: facing field_11043 with upper true gives from (0, 8, 0) and to (16, 16, 8).
        float y0 = upper ? 8.0f : 0.0f;
        float y1 = upper ? 16.0f : 8.0f;

        Vector3f from = new Vector3f(x0, y0, z0);
        Vector3f to = new Vector3f(x1, y1, z1);

        // The source model comes from the state forced to the slab half that matches upper, so
        // textures and measured height come from the half the step sits in.
        class_2680 stepSourceState = stepRenderState(state, upper);
        // Steps joined to a vertical neighbour render their sides from the full-block state;
        // otherwise the step is rendered as a single prism.
        if (renderJoinedStepSidePrisms(
                dispatcher,
                level,
                part,
                stepSourceState,
                upper,
                from,
                to,
                visibleMask,
                poseStack,
                buffers,
                packedOverlay
        )) {
            return;
        }
        // Fallback when no joined side applies: a single adjusted prism with exactly the caller's
        // mask.
        renderPrism(dispatcher, level, part, stepSourceState, from, to, visibleMask, poseStack, buffers, packedOverlay);
    }

    /**
     * Draws a full-height half block against one horizontal side: field_11043 keeps z 0 to 8,
     * field_11035 z 8 to 16, field_11039 x 0 to 8, field_11034 x 8 to 16. All six faces are
     * requested and packedLight is not used.
     */
    public static void renderVerticalSlab(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2350 half,
            class_4587 poseStack,
            class_4597 buffers,
            int packedLight,
            int packedOverlay
    ) {
        // Null or any value whose method_10166() is field_11052 draws nothing, so the default
        // branches of the switches below are never reached with such a value.
        if (half == null || half.method_10166() == class_2350.class_2351.field_11052) {
            return;
        }

        Vector3f from = switch (half) {
            case field_11043, field_11039 -> new Vector3f(0.0f, 0.0f, 0.0f);
            case field_11035 -> new Vector3f(0.0f, 0.0f, 8.0f);
            case field_11034 -> new Vector3f(8.0f, 0.0f, 0.0f);
            default -> new Vector3f(0.0f, 0.0f, 0.0f);
        };
        Vector3f to = switch (half) {
            case field_11043 -> new Vector3f(16.0f, 16.0f, 8.0f);
            case field_11035, field_11034 -> new Vector3f(16.0f, 16.0f, 16.0f);
            case field_11039 -> new Vector3f(8.0f, 16.0f, 16.0f);
            default -> new Vector3f(16.0f, 16.0f, 16.0f);
        };

        // The exact path keeps the corners as computed and uses generated UVs only; the source
        // state is the one chosen by verticalPrismRenderState rather than the slab state itself.
        renderPrismExact(
                dispatcher,
                level,
                part,
                verticalPrismRenderState(state),
                from,
                to,
                ALL_DIRECTIONS,
                poseStack,
                buffers,
                packedOverlay
        );
    }

    public static void renderVerticalStep(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2350 facing,
            class_2350 side,
            class_4587 poseStack,
            class_4597 buffers,
            int packedLight,
            int packedOverlay
    ) {
        // Delegates with every face visible.
        renderVerticalStep(
                dispatcher,
                level,
                part,
                state,
                facing,
                side,
                poseStack,
                buffers,
                packedLight,
                packedOverlay,
                ALL_DIRECTIONS
        );
    }

    /**
     * Draws a full-height quarter column in one horizontal corner of the block, with faces limited
     * by visibleMask and no bounds fitting.
     */
    public static void renderVerticalStep(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2350 facing,
            class_2350 side,
            class_4587 poseStack,
            class_4597 buffers,
            int packedLight,
            int packedOverlay,
            int visibleMask
    ) {
        // side field_11034 keeps x 8 to 16 and any other value x 0 to 8; facing field_11035 keeps
        // z 8 to 16 and any other value z 0 to 8. Example: facing field_11043, side field_11034
        // gives (8, 0, 0) to (16, 16, 8).
        float x0 = side == class_2350.field_11034 ? 8.0f : 0.0f;
        float x1 = side == class_2350.field_11034 ? 16.0f : 8.0f;
        float z0 = facing == class_2350.field_11035 ? 8.0f : 0.0f;
        float z1 = facing == class_2350.field_11035 ? 16.0f : 8.0f;

        renderPrismExact(
                dispatcher,
                level,
                part,
                verticalPrismRenderState(state),
                new Vector3f(x0, 0.0f, z0),
                new Vector3f(x1, 16.0f, z1),
                visibleMask,
                poseStack,
                buffers,
                packedOverlay
        );
    }

    public static void renderStepToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2350 facing,
            boolean upper,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay
    ) {
        // Delegates with every face visible, so the joined path is never taken from this overload.
        renderStepToBuffer(
                dispatcher,
                level,
                part,
                state,
                facing,
                upper,
                poseStack,
                vertexConsumer,
                packedOverlay,
                ALL_DIRECTIONS
        );
    }

    /**
     * Buffer counterpart of renderStep: identical corner choice and joined-side logic, but
     * everything is written into one caller-supplied consumer.
     */
    public static void renderStepToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2350 facing,
            boolean upper,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay,
            int visibleMask
    ) {
        float x0;
        float x1;
        float z0;
        float z1;
        switch (facing) {
            case field_11039 -> {
                x0 = 0.0f;
                x1 = 8.0f;
                z0 = 0.0f;
                z1 = 16.0f;
            }
            case field_11034 -> {
                x0 = 8.0f;
                x1 = 16.0f;
                z0 = 0.0f;
                z1 = 16.0f;
            }
            case field_11043 -> {
                x0 = 0.0f;
                x1 = 16.0f;
                z0 = 0.0f;
                z1 = 8.0f;
            }
            case field_11035 -> {
                x0 = 0.0f;
                x1 = 16.0f;
                z0 = 8.0f;
                z1 = 16.0f;
            }
            default -> {
                x0 = 8.0f;
                x1 = 16.0f;
                z0 = 0.0f;
                z1 = 16.0f;
            }
        }

        float y0 = upper ? 8.0f : 0.0f;
        float y1 = upper ? 16.0f : 8.0f;
        Vector3f from = new Vector3f(x0, y0, z0);
        Vector3f to = new Vector3f(x1, y1, z1);

        class_2680 stepSourceState = stepRenderState(state, upper);
        // When this returns true both the body and the side box are already written, so the single
        // prism below must be skipped to avoid drawing the step twice.
        if (renderJoinedStepSidePrismsToBuffer(
                dispatcher,
                level,
                part,
                stepSourceState,
                upper,
                from,
                to,
                visibleMask,
                poseStack,
                vertexConsumer,
                packedOverlay
        )) {
            return;
        }
        renderPrismToBuffer(
                dispatcher,
                level,
                part,
                stepSourceState,
                from,
                to,
                visibleMask,
                poseStack,
                vertexConsumer,
                packedOverlay
        );
    }

    /**
     * Same boxes as renderVerticalSlab, listed in a different case order, written to the caller's
     * consumer.
     */
    public static void renderVerticalSlabToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2350 half,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay
    ) {
        if (half == null || half.method_10166() == class_2350.class_2351.field_11052) {
            return;
        }

        Vector3f from = switch (half) {
            case field_11035 -> new Vector3f(0.0f, 0.0f, 8.0f);
            case field_11039 -> new Vector3f(0.0f, 0.0f, 0.0f);
            case field_11034 -> new Vector3f(8.0f, 0.0f, 0.0f);
            case field_11043 -> new Vector3f(0.0f, 0.0f, 0.0f);
            default -> new Vector3f(0.0f, 0.0f, 0.0f);
        };
        Vector3f to = switch (half) {
            case field_11035 -> new Vector3f(16.0f, 16.0f, 16.0f);
            case field_11039 -> new Vector3f(8.0f, 16.0f, 16.0f);
            case field_11034 -> new Vector3f(16.0f, 16.0f, 16.0f);
            case field_11043 -> new Vector3f(16.0f, 16.0f, 8.0f);
            default -> new Vector3f(16.0f, 16.0f, 16.0f);
        };
        renderPrismExactToBuffer(
                dispatcher,
                level,
                part,
                verticalPrismRenderState(state),
                from,
                to,
                ALL_DIRECTIONS,
                poseStack,
                vertexConsumer,
                packedOverlay
        );
    }

    public static void renderVerticalStepToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2350 facing,
            class_2350 side,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay
    ) {
        // Delegates with every face visible.
        renderVerticalStepToBuffer(
                dispatcher,
                level,
                part,
                state,
                facing,
                side,
                poseStack,
                vertexConsumer,
                packedOverlay,
                ALL_DIRECTIONS
        );
    }

    /**
     * Same quarter-column corners as renderVerticalStep, written to the caller's consumer with the
     * given mask.
     */
    public static void renderVerticalStepToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_2350 facing,
            class_2350 side,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay,
            int visibleMask
    ) {
        float x0 = side == class_2350.field_11034 ? 8.0f : 0.0f;
        float x1 = side == class_2350.field_11034 ? 16.0f : 8.0f;
        float z0 = facing == class_2350.field_11035 ? 8.0f : 0.0f;
        float z1 = facing == class_2350.field_11035 ? 16.0f : 8.0f;
        renderPrismExactToBuffer(
                dispatcher,
                level,
                part,
                verticalPrismRenderState(state),
                new Vector3f(x0, 0.0f, z0),
                new Vector3f(x1, 16.0f, z1),
                visibleMask,
                poseStack,
                vertexConsumer,
                packedOverlay
        );
    }

    /**
     * Draws the state's own model unchanged at pos, with no prepareSourceState step, so the
     * state's class_2482.field_11502 value is kept. Returns without drawing when level, pos or
     * state is null; dispatcher and buffers are not checked.
     */
    public static void renderSourceModel(
            class_776 dispatcher,
            class_1920 level,
            class_2338 pos,
            class_2680 state,
            class_4587 poseStack,
            class_4597 buffers,
            int packedOverlay
    ) {
        if (level == null || pos == null || state == null) {
            return;
        }

        // The render type, random and seed all come from the unmodified state, matching the model
        // fetched here.
        class_1087 sourceModel = dispatcher.method_3349(state);
        dispatcher.method_3350().method_3374(
                level,
                sourceModel,
                state,
                pos,
                poseStack,
                buffers.getBuffer(class_4696.method_29359(state)),
                false,
                seededRandom(),
                state.method_26190(pos),
                packedOverlay
        );
    }

    /**
     * Consumer counterpart of renderSourceModel with the same null guard; the caller's consumer
     * replaces the render type lookup.
     */
    public static void renderSourceModelToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay
    ) {
        if (level == null || part == null || state == null) {
            return;
        }

        class_1087 sourceModel = dispatcher.method_3349(state);
        dispatcher.method_3350().method_3374(
                level,
                sourceModel,
                state,
                part,
                poseStack,
                vertexConsumer,
                false,
                seededRandom(),
                state.method_26190(part),
                packedOverlay
        );
    }

    /**
     * Overload with no hidden face, which ends up at the mask overload with ALL_DIRECTIONS.
     */
    private static void renderPrism(
            class_776 dispatcher,
            class_1920 level,
            class_2338 pos,
            class_2680 state,
            Vector3f from,
            Vector3f to,
            class_4587 poseStack,
            class_4597 buffers,
            int packedOverlay
    ) {
        renderPrism(dispatcher, level, pos, state, from, to, null, poseStack, buffers, packedOverlay);
    }

    /**
     * Turns a single hidden face into a mask by clearing its bit; null keeps every face.
     */
    private static void renderPrism(
            class_776 dispatcher,
            class_1920 level,
            class_2338 pos,
            class_2680 state,
            Vector3f from,
            Vector3f to,
            @Nullable class_2350 hiddenFace,
            class_4587 poseStack,
            class_4597 buffers,
            int packedOverlay
    ) {
        renderPrism(
                dispatcher,
                level,
                pos,
                state,
                from,
                to,
                without(ALL_DIRECTIONS, hiddenFace),
                poseStack,
                buffers,
                packedOverlay
        );
    }

    /**
     * Core adjusting draw. Order matters: the state is prepared first so the model, the render
     * type and the position seed are all taken from the same prepared state. A null model, for
     * instance when visibleMask is 0 or the source has no sprite at all, draws nothing.
     */
    private static void renderPrism(
            class_776 dispatcher,
            class_1920 level,
            class_2338 pos,
            class_2680 state,
            Vector3f from,
            Vector3f to,
            int visibleMask,
            class_4587 poseStack,
            class_4597 buffers,
            int packedOverlay
    ) {
        if (level == null || pos == null || state == null) {
            return;
        }

        class_2680 sourceState = prepareSourceState(state);
        class_1087 sourceModel = dispatcher.method_3349(sourceState);
        // create fits the box to the source model's bounds and lets side faces reuse the source's
        // vertical UV span.
        class_1087 prismModel = PrismBakedModel.create(sourceModel, sourceState, from, to, visibleMask);
        if (prismModel == null) {
            return;
        }

        class_1921 renderType = class_4696.method_29359(sourceState);
        // The fixed-seed random here matches the one used while sampling the source quads,
        // although PrismBakedModel ignores the random and always returns its baked list.
        dispatcher.method_3350().method_3374(
                level,
                prismModel,
                sourceState,
                pos,
                poseStack,
                buffers.getBuffer(renderType),
                false,
                seededRandom(),
                sourceState.method_26190(pos),
                packedOverlay
        );
    }

    /**
     * Same flow as the adjusting renderPrism, but createExact keeps the corners as given and bakes
     * generated UVs, so the drawn box is exactly from to to.
     */
    private static void renderPrismExact(
            class_776 dispatcher,
            class_1920 level,
            class_2338 pos,
            class_2680 state,
            Vector3f from,
            Vector3f to,
            int visibleMask,
            class_4587 poseStack,
            class_4597 buffers,
            int packedOverlay
    ) {
        if (level == null || pos == null || state == null) {
            return;
        }

        class_2680 sourceState = prepareSourceState(state);
        class_1087 sourceModel = dispatcher.method_3349(sourceState);
        class_1087 prismModel = PrismBakedModel.createExact(sourceModel, sourceState, from, to, visibleMask);
        if (prismModel == null) {
            return;
        }

        class_1921 renderType = class_4696.method_29359(sourceState);
        dispatcher.method_3350().method_3374(
                level,
                prismModel,
                sourceState,
                pos,
                poseStack,
                buffers.getBuffer(renderType),
                false,
                seededRandom(),
                sourceState.method_26190(pos),
                packedOverlay
        );
    }

    /**
     * No hidden face, so every face is drawn.
     */
    private static void renderPrismToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            Vector3f from,
            Vector3f to,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay
    ) {
        renderPrismToBuffer(
                dispatcher,
                level,
                part,
                state,
                from,
                to,
                null,
                poseStack,
                vertexConsumer,
                packedOverlay
        );
    }

    /**
     * Turns a single hidden face into a mask; null keeps every face.
     */
    private static void renderPrismToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            Vector3f from,
            Vector3f to,
            @Nullable class_2350 hiddenFace,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay
    ) {
        renderPrismToBuffer(
                dispatcher,
                level,
                part,
                state,
                from,
                to,
                without(ALL_DIRECTIONS, hiddenFace),
                poseStack,
                vertexConsumer,
                packedOverlay
        );
    }

    /**
     * Consumer counterpart of the adjusting renderPrism: same preparation and null handling,
     * writing to the caller's consumer instead of looking up a render type.
     */
    private static void renderPrismToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            Vector3f from,
            Vector3f to,
            int visibleMask,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay
    ) {
        if (level == null || part == null || state == null) {
            return;
        }

        class_2680 sourceState = prepareSourceState(state);
        class_1087 sourceModel = dispatcher.method_3349(sourceState);
        class_1087 prismModel = PrismBakedModel.create(sourceModel, sourceState, from, to, visibleMask);
        if (prismModel == null) {
            return;
        }

        dispatcher.method_3350().method_3374(
                level,
                prismModel,
                sourceState,
                part,
                poseStack,
                vertexConsumer,
                false,
                seededRandom(),
                sourceState.method_26190(part),
                packedOverlay
        );
    }

    /**
     * Consumer counterpart of renderPrismExact, with corners and UVs used as given.
     */
    private static void renderPrismExactToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            Vector3f from,
            Vector3f to,
            int visibleMask,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay
    ) {
        if (level == null || part == null || state == null) {
            return;
        }

        class_2680 sourceState = prepareSourceState(state);
        class_1087 sourceModel = dispatcher.method_3349(sourceState);
        class_1087 prismModel = PrismBakedModel.createExact(sourceModel, sourceState, from, to, visibleMask);
        if (prismModel == null) {
            return;
        }

        dispatcher.method_3350().method_3374(
                level,
                prismModel,
                sourceState,
                part,
                poseStack,
                vertexConsumer,
                false,
                seededRandom(),
                sourceState.method_26190(part),
                packedOverlay
        );
    }

    /**
     * Draws a step joined to a neighbour as two boxes: the step box with only its remaining
     * vertical faces, and a separate exact box from the full-block state carrying the side faces.
     * Returns false when no join applies so the caller draws a single prism; once a join applies
     * it returns true even if either model turns out empty.
     */
    private static boolean renderJoinedStepSidePrisms(
            class_776 dispatcher,
            class_1920 level,
            class_2338 pos,
            class_2680 state,
            boolean upper,
            Vector3f from,
            Vector3f to,
            int visibleMask,
            class_4587 poseStack,
            class_4597 buffers,
            int packedOverlay
    ) {
        JoinedStepSide joinedSide = joinedStepSide(dispatcher, state, upper, from, to, visibleMask);
        if (joinedSide == null) {
            return false;
        }

        // With bodyMask 0 no body box is baked, since an empty mask would only produce a null
        // model anyway.
        if (joinedSide.bodyMask() != 0) {
            renderPrism(dispatcher, level, pos, state, from, to, joinedSide.bodyMask(), poseStack, buffers, packedOverlay);
        }
        renderPrismExact(
                dispatcher,
                level,
                pos,
                joinedSide.renderState(),
                joinedSide.from(),
                joinedSide.to(),
                joinedSide.sideMask(),
                poseStack,
                buffers,
                packedOverlay
        );
        return true;
    }

    private static boolean renderJoinedStepSidePrismsToBuffer(
            class_776 dispatcher,
            class_1920 level,
            class_2338 part,
            class_2680 state,
            boolean upper,
            Vector3f from,
            Vector3f to,
            int visibleMask,
            class_4587 poseStack,
            class_4588 vertexConsumer,
            int packedOverlay
    ) {
        JoinedStepSide joinedSide = joinedStepSide(dispatcher, state, upper, from, to, visibleMask);
        if (joinedSide == null) {
            return false;
        }

        if (joinedSide.bodyMask() != 0) {
            renderPrismToBuffer(
                    dispatcher,
                    level,
                    part,
                    state,
                    from,
                    to,
                    joinedSide.bodyMask(),
                    poseStack,
                    vertexConsumer,
                    packedOverlay
            );
        }
        renderPrismExactToBuffer(
                dispatcher,
                level,
                part,
                joinedSide.renderState(),
                joinedSide.from(),
                joinedSide.to(),
                joinedSide.sideMask(),
                poseStack,
                vertexConsumer,
                packedOverlay
        );
        return true;
    }

    /**
     * Works out the side box for a joined step, or null. The join is signalled by the caller
     * clearing the vertical bit on the step's outer side: field_11033 for an upper step,
     * field_11036 for a lower one. Null also when no side face is visible or the measured span is
     * empty.
     */
    @Nullable
    private static JoinedStepSide joinedStepSide(
            class_776 dispatcher,
            class_2680 state,
            boolean upper,
            Vector3f from,
            Vector3f to,
            int visibleMask
    ) {
        if (!hasJoinedVerticalNeighbor(upper, visibleMask)) {
            return null;
        }

        // Only the four side bits go to the side box; everything else becomes the body mask.
        int sideMask = visibleMask & HORIZONTAL_DIRECTIONS;
        if (sideMask == 0) {
            return null;
        }

        // The side faces take their textures from the full-block state chosen by
        // SlabFamilyModelSourceSelector when one is given, falling back to the prepared slab
        // state.
        class_2680 renderState = fullBlockStateForSlab(state);
        if (renderState == null) {
            renderState = prepareSourceState(state);
        }
        // Height is measured on the slab state's model, not on the full-block one, so the side box
        // follows the slab's thickness.
        float sourceHeight = sourceModelHeight(dispatcher, prepareSourceState(state));
        float joinedFaceHeight = 8.0f;
        // Upper step: y from 8 to 8 plus the source height, so an 8-pixel source gives 8 to 16 and
        // a 6-pixel one 8 to 14. Lower step: always 0 to 8, and the height only matters for the
        // emptiness check.
        float y0 = upper ? joinedFaceHeight : 0.0f;
        float y1 = upper ? joinedFaceHeight + sourceHeight : joinedFaceHeight;
        // Skip empty or degenerate side spans.
        if (sourceHeight <= 0.001f || y1 <= y0 + 0.001f) {
            return null;
        }

        // The side box keeps the step's x and z extent and only replaces its vertical range.
        Vector3f sideFrom = new Vector3f(from.x(), y0, from.z());
        Vector3f sideTo = new Vector3f(to.x(), y1, to.z());
        return new JoinedStepSide(
                renderState,
                sideFrom,
                sideTo,
                sideMask,
                visibleMask & ~HORIZONTAL_DIRECTIONS
        );
    }

    /**
     * True when the vertical face on the step's outer side is hidden, for example an upper step
     * with the field_11033 bit cleared.
     */
    private static boolean hasJoinedVerticalNeighbor(boolean upper, int visibleMask) {
        class_2350 verticalNeighbor = upper ? class_2350.field_11033 : class_2350.field_11036;
        return (visibleMask & (1 << verticalNeighbor.ordinal())) == 0;
    }

    /**
     * Measures the vertical extent, in sixteenths, of every quad the model yields for this state.
     * Falls back to 8.0 for a null argument, for a model with no readable vertices, and for any
     * Throwable raised while fetching or reading the model.
     */
    private static float sourceModelHeight(class_776 dispatcher, class_2680 state) {
        if (dispatcher == null || state == null) {
            return 8.0f;
        }

        try {
            class_1087 sourceModel = dispatcher.method_3349(state);
            SourceGeometry sourceGeometry = extractSourceGeometry(sourceModel, state, sourceModel.method_4711());
            // Example: quads spanning y 0 to 0.5 in block units are scaled to 0 to 8, giving a
            // height of 8.0.
            return sourceGeometry == null ? 8.0f : sourceGeometry.bounds().height();
        } catch (Throwable ignored) {
            return 8.0f;
        }
    }

    /**
     * Same source as verticalPrismRenderState, with null guards so joinedStepSide can fall back to
     * the prepared slab state.
     */
    @Nullable
    private static class_2680 fullBlockStateForSlab(class_2680 state) {
        if (state == null) {
            return null;
        }

        class_2680 sourceState = prepareSourceState(state);
        if (sourceState == null) {
            return null;
        }

        return SlabFamilyModelSourceSelector.verticalPrismRenderState(sourceState);
    }

    /**
     * Samples the source model once: first its unculled quads, then the quads for each side in
     * class_2350.values() order. Side-queried quads are filed under that side, unculled ones under
     * the side their normal points to. The fallback is the first quad with a sprite in that order,
     * or else the particle sprite with tint -1, shading on and no UV. With a fallback, every side
     * gets a list, possibly empty, so create can tell empty sides apart.
     */
    @Nullable
    private static SourceGeometry extractSourceGeometry(
            class_1087 sourceModel,
            class_2680 state,
            class_1058 particleIcon
    ) {
        EnumMap<class_2350, List<FaceData>> faceData = new EnumMap<>(class_2350.class);
        IdentityHashMap<class_777, Boolean> orderedQuads = new IdentityHashMap<>();
        SourceBounds bounds = new SourceBounds();
        // Each query gets a freshly seeded random so the quads sampled here are the ones the same
        // seed yields anywhere else.
        class_5819 random = seededRandom();

        List<class_777> unculled = sourceModel.method_4707(state, null, random);
        FaceData fallback = addFaceData(faceData, unculled, null, null);
        addBounds(bounds, orderedQuads, unculled);
        for (class_2350 side : class_2350.values()) {
            random = seededRandom();
            List<class_777> quads = sourceModel.method_4707(state, side, random);
            fallback = addFaceData(faceData, quads, side, fallback);
            addBounds(bounds, orderedQuads, quads);
        }

        if (fallback == null && particleIcon != null) {
            fallback = new FaceData(particleIcon, -1, true, null);
        }
        if (fallback == null) {
            // No quad with a sprite and no particle sprite: the side map may be empty and the
            // fallback null, which create treats as nothing to draw.
            return new SourceGeometry(faceData, null, bounds);
        }

        for (class_2350 direction : class_2350.values()) {
            faceData.computeIfAbsent(direction, ignored -> new ArrayList<>());
        }
        return new SourceGeometry(faceData, fallback, bounds);
    }

    /**
     * Wraps each quad that has a sprite into FaceData and files it by side. Returns the incoming
     * fallback if there was one, else the first usable quad of this list, else null. A null list
     * leaves the fallback unchanged.
     */
    @Nullable
    private static FaceData addFaceData(
            EnumMap<class_2350, List<FaceData>> faceData,
            List<class_777> quads,
            @Nullable class_2350 direction,
            @Nullable FaceData fallback
    ) {
        if (quads == null) {
            return fallback;
        }

        FaceData resolvedFallback = fallback;
        for (class_777 quad : quads) {
            if (quad == null || quad.method_35788() == null) {
                continue;
            }

            FaceData data = new FaceData(
                    quad.method_35788(),
                    quad.method_3359(),
                    quad.method_24874(),
                    extractFaceUv(quad)
            );
            if (resolvedFallback == null) {
                resolvedFallback = data;
            }

            // A quad whose side cannot be classified still counts towards the fallback but is
            // filed under no side.
            class_2350 faceDirection = direction != null
                    ? direction
                    : classifyQuadDirection(quad);
            // Unculled quads are sorted by their geometric normal.
            if (faceDirection != null) {
                faceData.computeIfAbsent(faceDirection, ignored -> new ArrayList<>()).add(data);
            }
        }
        return resolvedFallback;
    }

    /**
     * Picks a side from the normal of the first three vertex positions: the cross product of (v1
     * minus v0) and (v2 minus v0), then the axis with the largest magnitude, with ties going to y
     * before z before x. Falls back to the quad's own method_3358() value when the data has fewer
     * than 12 ints or the three points are nearly collinear.
     */
    @Nullable
    private static class_2350 classifyQuadDirection(class_777 quad) {
        if (quad == null) {
            return null;
        }

        int[] vertices = quad.method_3357();
        if (vertices == null || vertices.length < 12) {
            return quad.method_3358();
        }

        // r is the stride in ints per vertex; the first three ints of each vertex are read as its
        // float position.
        int r = vertices.length / 4;
        float x0 = Float.intBitsToFloat(vertices[0]);
        float y0 = Float.intBitsToFloat(vertices[1]);
        float z0 = Float.intBitsToFloat(vertices[2]);
        float x1 = Float.intBitsToFloat(vertices[r]);
        float y1 = Float.intBitsToFloat(vertices[r + 1]);
        float z1 = Float.intBitsToFloat(vertices[r + 2]);
        float x2 = Float.intBitsToFloat(vertices[r * 2]);
        float y2 = Float.intBitsToFloat(vertices[r * 2 + 1]);
        float z2 = Float.intBitsToFloat(vertices[r * 2 + 2]);

        float ax = x1 - x0;
        float ay = y1 - y0;
        float az = z1 - z0;
        float bx = x2 - x0;
        float by = y2 - y0;
        float bz = z2 - z0;

        float nx = ay * bz - az * by;
        float ny = az * bx - ax * bz;
        float nz = ax * by - ay * bx;

        float absX = Math.abs(nx);
        float absY = Math.abs(ny);
        float absZ = Math.abs(nz);
        if (absX < 0.0001f && absY < 0.0001f && absZ < 0.0001f) {
            return quad.method_3358();
        }

        // Sign picks the side: positive y gives field_11036, negative field_11033; positive z
        // field_11035, negative field_11043; positive x field_11034, negative x field_11039. For
        // example a normal of (0, 0.5, 0) gives field_11036.
        if (absY >= absX && absY >= absZ) {
            return ny >= 0.0f ? class_2350.field_11036 : class_2350.field_11033;
        }
        if (absZ >= absX) {
            return nz >= 0.0f ? class_2350.field_11035 : class_2350.field_11043;
        }
        if (absX >= 0.0001f) {
            return nx >= 0.0f ? class_2350.field_11034 : class_2350.field_11039;
        }
        return quad.method_3358();
    }

    /**
     * Grows the bounds by the four vertex positions of each quad, scaled by 16 into the same units
     * as the prism corners. A quad already seen, compared by identity, is skipped; quads with
     * fewer than 12 ints are ignored.
     */
    private static void addBounds(
            SourceBounds bounds,
            IdentityHashMap<class_777, Boolean> orderedQuads,
            List<class_777> quads
    ) {
        if (quads == null) {
            return;
        }

        for (class_777 quad : quads) {
            if (quad == null || orderedQuads.put(quad, Boolean.TRUE) != null) {
                continue;
            }

            int[] vertices = quad.method_3357();
            if (vertices == null || vertices.length < 12) {
                continue;
            }

            int r = vertices.length / 4;
            for (int vertex = 0; vertex < 4; vertex++) {
                int offset = vertex * r;
                bounds.include(
                        Float.intBitsToFloat(vertices[offset]) * 16.0f,
                        Float.intBitsToFloat(vertices[offset + 1]) * 16.0f,
                        Float.intBitsToFloat(vertices[offset + 2]) * 16.0f
                );
            }
        }
    }

    /**
     * Recovers a quad's UV rectangle in sprite-local 0 to 16 units as {minU, minV, maxU, maxV}.
     * Needs at least 24 ints and a stride of six or more, since ints 4 and 5 of each vertex are
     * read as atlas U and V. Only the bounding rectangle survives, so rotation or flipping in the
     * source is not kept.
     */
    @Nullable
    private static float[] extractFaceUv(class_777 quad) {
        if (quad == null || quad.method_35788() == null) {
            return null;
        }
        int[] vertices = quad.method_3357();
        if (vertices == null || vertices.length < 24) {
            return null;
        }

        int r = vertices.length / 4;
        if (r < 6) {
            return null;
        }

        class_1058 sprite = quad.method_35788();
        float spriteU0 = sprite.method_4594();
        float spriteU1 = sprite.method_4577();
        float spriteV0 = sprite.method_4593();
        float spriteV1 = sprite.method_4575();
        float du = spriteU1 - spriteU0;
        float dv = spriteV1 - spriteV0;
        // A sprite with a near-zero span would divide by almost nothing below, so no UV is
        // reported.
        if (Math.abs(du) < 1.0e-6f || Math.abs(dv) < 1.0e-6f) {
            return null;
        }

        float minU = Float.POSITIVE_INFINITY;
        float minV = Float.POSITIVE_INFINITY;
        float maxU = Float.NEGATIVE_INFINITY;
        float maxV = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < 4; i++) {
            int offset = i * r;
            float atlasU = Float.intBitsToFloat(vertices[offset + 4]);
            float atlasV = Float.intBitsToFloat(vertices[offset + 5]);
            // Example: sprite U from 0.25 to 0.375 and an atlas U of 0.3125 give 16 times 0.0625
            // over 0.125, which is 8.
            float localU = 16.0f * (atlasU - spriteU0) / du;
            float localV = 16.0f * (atlasV - spriteV0) / dv;
            minU = Math.min(minU, localU);
            minV = Math.min(minV, localV);
            maxU = Math.max(maxU, localU);
            maxV = Math.max(maxV, localV);
        }

        if (!Float.isFinite(minU) || !Float.isFinite(minV) || !Float.isFinite(maxU) || !Float.isFinite(maxV)) {
            return null;
        }
        return new float[] { minU, minV, maxU, maxV };
    }

    /**
     * Start corner after fitting to source bounds; y never moves. x or z moves only when that
     * dimension is exactly 8 and the source's half extent on that axis differs from 8. Example:
     * box x 8 to 16 and a source spanning x 0 to 12 give a half width of 6, so the start becomes
     * 16 minus 6, which is 10.
     */
    private static Vector3f adjustedFrom(
            Vector3f from,
            Vector3f to,
            SourceBounds bounds
    ) {
        Vector3f adjusted = new Vector3f(from);
        float width = to.x() - from.x();
        float height = to.y() - from.y();
        float depth = to.z() - from.z();

        // Plain half-height slabs keep their start coordinate unchanged.
        boolean halfHeight = isHalfBlock(height);
        if (halfHeight && !isHalfBlock(width) && !isHalfBlock(depth)) {
            return adjusted;
        }

        // halfWidth is half the source's full x extent, so a source filling the whole block
        // reports 8 and leaves the box alone.
        float sourceHalfWidth = bounds.halfWidth();
        if (isHalfBlock(width) && shouldAdjustThickness(sourceHalfWidth)) {
            adjusted.x = alignStart(from.x(), to.x(), sourceHalfWidth);
        }
        float sourceHalfDepth = bounds.halfDepth();
        if (isHalfBlock(depth) && shouldAdjustThickness(sourceHalfDepth)) {
            adjusted.z = alignStart(from.z(), to.z(), sourceHalfDepth);
        }
        return adjusted;
    }

    /**
     * End corner after fitting. Works with the same rules as adjustedFrom, plus a lowered top for
     * 8-tall boxes. Example: a box x 0 to 8 with a source half width of 6 ends at 6; a box y 8 to
     * 16 with a source height of 6 ends at 14.
     */
    private static Vector3f adjustedTo(
            Vector3f from,
            Vector3f to,
            SourceBounds bounds
    ) {
        Vector3f adjusted = new Vector3f(to);
        float width = to.x() - from.x();
        float height = to.y() - from.y();
        float depth = to.z() - from.z();

        // Lower the prism top by the difference between a half block and the source model's height.
        float sourceHeight = bounds.height();
        if (isHalfBlock(height) && shouldAdjustThickness(sourceHeight)) {
            adjusted.y = to.y() - (8.0f - sourceHeight);
        }
        float sourceHalfWidth = bounds.halfWidth();
        if (isHalfBlock(width) && shouldAdjustThickness(sourceHalfWidth)) {
            adjusted.x = alignEnd(from.x(), to.x(), sourceHalfWidth);
        }
        float sourceHalfDepth = bounds.halfDepth();
        if (isHalfBlock(depth) && shouldAdjustThickness(sourceHalfDepth)) {
            adjusted.z = alignEnd(from.z(), to.z(), sourceHalfDepth);
        }
        return adjusted;
    }

    /**
     * Tolerance of 0.001 so float-computed extents such as 16 minus 8 still count as a half block.
     */
    private static boolean isHalfBlock(float size) {
        return Math.abs(size - 8.0f) < 0.001f;
    }

    /**
     * A zero thickness, such as a flat source or one with no readable vertices on that axis, never
     * triggers fitting, and neither does an extent already at 8.
     */
    private static boolean shouldAdjustThickness(float sourceThickness) {
        return sourceThickness > 0.0f && Math.abs(sourceThickness - 8.0f) >= 0.001f;
    }

    /**
     * A box starting above 0 sits on the far half, so it hugs the 16 edge; a box starting at 0
     * keeps its start.
     */
    private static float alignStart(float from, float to, float sourceThickness) {
        return from > 0.0f ? 16.0f - sourceThickness : from;
    }

    /**
     * Mirror of alignStart: a far-half box keeps 16 as its end, a near-half box ends at its start
     * plus the source thickness.
     */
    private static float alignEnd(float from, float to, float sourceThickness) {
        return from > 0.0f ? 16.0f : from + sourceThickness;
    }

    /**
     * UV rectangle, in 0 to 16 units, that the box's extent projects onto for each side; side
     * faces use 16 minus y so higher geometry maps to lower V. Example: the field_11035 face of a
     * box y 0 to 8 gets V from 8 to 16.
     */
    private static float[] defaultUV(class_2350 side, Vector3f from, Vector3f to) {
        float x0 = from.x();
        float y0 = from.y();
        float z0 = from.z();
        float x1 = to.x();
        float y1 = to.y();
        float z1 = to.z();
        return switch (side) {
            case field_11036 -> new float[] { x0, z0, x1, z1 };
            case field_11033 -> new float[] { x0, 16.0f - z1, x1, 16.0f - z0 };
            case field_11043 -> new float[] { 16.0f - x1, 16.0f - y1, 16.0f - x0, 16.0f - y0 };
            case field_11035 -> new float[] { x0, 16.0f - y1, x1, 16.0f - y0 };
            case field_11039 -> new float[] { z0, 16.0f - y1, z1, 16.0f - y0 };
            case field_11034 -> new float[] { 16.0f - z1, 16.0f - y1, 16.0f - z0, 16.0f - y0 };
        };
    }

    @Nullable
    private static class_777 bakeFaceQuad(
            class_2350 side,
            Vector3f from,
            Vector3f to,
            FaceData faceData
    ) {
        return bakeFaceQuad(side, from, to, faceData, true);
    }

    /**
     * Bakes one side's face, or two stacked faces when shouldRepeatSourceSideUv holds. Returns an
     * empty list when nothing could be baked.
     */
    private static List<class_777> bakeFaceQuads(
            class_2350 side,
            Vector3f from,
            Vector3f to,
            FaceData faceData,
            boolean preserveSourceSideUv
    ) {
        if (shouldRepeatSourceSideUv(side, from, to, faceData, preserveSourceSideUv)) {
            // The split only happens when the box is taller than 8 pixels; a shorter box falls
            // through and gets one face.
            float splitY = from.y() + 8.0f;
            if (splitY < to.y() - 0.001f) {
                ArrayList<class_777> quads = new ArrayList<>(2);
                // Split the side at 8px so each part repeats the source's half-height UV span.
                class_777 lowerQuad = bakeFaceQuad(
                        side,
                        from,
                        new Vector3f(to.x(), splitY, to.z()),
                        faceData,
                        true
                );
                class_777 upperQuad = bakeFaceQuad(
                        side,
                        new Vector3f(from.x(), splitY, from.z()),
                        to,
                        faceData,
                        true
                );
                if (lowerQuad != null) {
                    quads.add(lowerQuad);
                }
                if (upperQuad != null) {
                    quads.add(upperQuad);
                }
                return quads.isEmpty() ? Collections.emptyList() : quads;
            }
        }

        class_777 quad = bakeFaceQuad(side, from, to, faceData, preserveSourceSideUv);
        return quad == null ? Collections.emptyList() : Collections.singletonList(quad);
    }

    /**
     * Builds a face description with the chosen UV, rotation 0, no cull face, the source tint and
     * the texture reference name, then lets the bakery produce the quad. Fresh vector copies go to
     * the bakery so the caller's corners are not shared. Null when the FaceData has no sprite.
     */
    @Nullable
    private static class_777 bakeFaceQuad(
            class_2350 side,
            Vector3f from,
            Vector3f to,
            FaceData faceData,
            boolean preserveSourceSideUv
    ) {
        if (faceData == null || faceData.sprite() == null) {
            return null;
        }

        // Exact prisms always get generated UVs; adjusting prisms may take the vertical span from
        // the source face.
        float[] uv = preserveSourceSideUv
                ? mergedFaceUv(side, from, to, faceData.uv())
                : defaultUV(side, from, to);
        class_787 faceUv = new class_787(new float[] { uv[0], uv[1], uv[2], uv[3] }, 0);
        class_783 face = new class_783(null, faceData.tintIndex(), "#texture", faceUv);
        class_777 baked = FACE_BAKERY.method_3468(
                new Vector3f(from),
                new Vector3f(to),
                face,
                faceData.sprite(),
                side,
                class_1086.field_5350,
                null,
                faceData.shade()
        );
        return fixWinding(baked, side);
    }

    /**
     * Returns the quad unchanged unless its first triangle faces away from side; then it rebuilds
     * the quad from a reversed copy of the vertex data with the same tint, sprite and shade, and
     * with side as its direction. The original vertex array is never modified.
     */
    @Nullable
    private static class_777 fixWinding(@Nullable class_777 quad, @Nullable class_2350 side) {
        if (quad == null || side == null || quad.method_3357() == null) {
            return quad;
        }

        int[] vertices = quad.method_3357();
        int r = vertices.length / 4;
        if (!hasOppositeWinding(vertices, r, side)) {
            return quad;
        }

        int[] rewritten = vertices.clone();
        reverseWinding(rewritten, r);
        return new class_777(rewritten, quad.method_3359(), side, quad.method_35788(), quad.method_24874());
    }

    /**
     * Checks whether the first triangle's normal points against side by taking its dot product
     * with the side's vector from method_10148, method_10164 and method_10165. A degenerate
     * triangle gives a dot of 0 and counts as correctly wound, as do arrays too short to hold
     * three vertices.
     */
    private static boolean hasOppositeWinding(int[] vertices, int r, @Nullable class_2350 side) {
        if (side == null || vertices.length < r * 3 || r < 3) {
            return false;
        }

        float x0 = Float.intBitsToFloat(vertices[0]);
        float y0 = Float.intBitsToFloat(vertices[1]);
        float z0 = Float.intBitsToFloat(vertices[2]);
        float x1 = Float.intBitsToFloat(vertices[r]);
        float y1 = Float.intBitsToFloat(vertices[r + 1]);
        float z1 = Float.intBitsToFloat(vertices[r + 2]);
        float x2 = Float.intBitsToFloat(vertices[r * 2]);
        float y2 = Float.intBitsToFloat(vertices[r * 2 + 1]);
        float z2 = Float.intBitsToFloat(vertices[r * 2 + 2]);

        float ax = x1 - x0;
        float ay = y1 - y0;
        float az = z1 - z0;
        float bx = x2 - x0;
        float by = y2 - y0;
        float bz = z2 - z0;

        float nx = ay * bz - az * by;
        float ny = az * bx - ax * bz;
        float nz = ax * by - ay * bx;
        float dot = nx * side.method_10148() + ny * side.method_10164() + nz * side.method_10165();
        return dot < -1.0e-6f;
    }

    /**
     * Swaps all ints of the second and fourth vertices, turning the order 0,1,2,3 into 0,3,2,1:
     * the same four corners, opposite winding.
     */
    private static void reverseWinding(int[] vertices, int r) {
        int secondOffset = r;
        int fourthOffset = r * 3;
        for (int index = 0; index < r; index++) {
            int second = vertices[secondOffset + index];
            vertices[secondOffset + index] = vertices[fourthOffset + index];
            vertices[fourthOffset + index] = second;
        }
    }

    /**
     * Starts from the generated UV and, for sides whose axis method_10179() is true on a box with
     * any dimension of 8, replaces only the V range with the source face's. Example: the
     * field_11035 face of a box y 8 to 16 would get V 0 to 8, but with a source V span of 8 to 16
     * it uses 8 to 16.
     */
    private static float[] mergedFaceUv(
            class_2350 side,
            Vector3f from,
            Vector3f to,
            @Nullable float[] sourceUv
    ) {
        float[] generated = defaultUV(side, from, to);
        if (sourceUv == null) {
            return generated;
        }

        if (side.method_10166().method_10179() && shouldPreserveSourceSideUv(from, to)) {
            // Horizontal faces of half-block prisms keep the source's vertical UV span.
            generated[1] = sourceUv[1];
            generated[3] = sourceUv[3];
        }
        return generated;
    }

    /**
     * True when any of the three box dimensions is a half block.
     */
    private static boolean shouldPreserveSourceSideUv(Vector3f from, Vector3f to) {
        return isHalfBlock(to.x() - from.x())
                || isHalfBlock(to.y() - from.y())
                || isHalfBlock(to.z() - from.z());
    }

    /**
     * True only for an adjusting bake of a side whose axis method_10179() is true, whose source UV
     * spans exactly 8 in V, on a box that is not 8 tall but is 8 wide or 8 deep. Such a face is
     * split at 8 pixels up so the half-height texture repeats rather than stretching.
     */
    private static boolean shouldRepeatSourceSideUv(
            @Nullable class_2350 side,
            Vector3f from,
            Vector3f to,
            @Nullable FaceData faceData,
            boolean preserveSourceSideUv
    ) {
        if (!preserveSourceSideUv
                || side == null
                || !side.method_10166().method_10179()
                || faceData == null
                || faceData.uv() == null) {
            return false;
        }

        if (!isHalfBlock(faceData.uv()[3] - faceData.uv()[1])) {
            return false;
        }

        if (isHalfBlock(to.y() - from.y())) {
            return false;
        }

        return isHalfBlock(to.x() - from.x()) || isHalfBlock(to.z() - from.z());
    }

    /**
     * A new random each call, always seeded with 42, so every model query sees the same sequence.
     */
    private static class_5819 seededRandom() {
        class_5819 random = class_5819.method_43047();
        random.method_43052(42L);
        return random;
    }

    /**
     * Lets other classes in the package start from the same full mask when building their own
     * visibleMask.
     */
    static int allDirectionMask() {
        return ALL_DIRECTIONS;
    }

    /**
     * Example: passing ALL_DIRECTIONS with field_11036 clears only that face's bit; a null face
     * returns the mask untouched.
     */
    static int without(int visibleMask, @Nullable class_2350 hiddenFace) {
        return hiddenFace == null ? visibleMask : visibleMask & ~(1 << hiddenFace.ordinal());
    }

    /**
     * A null array gives 0 and null entries are skipped; repeated values set the same bit, so
     * duplicates are harmless.
     */
    private static int directionMask(class_2350... directions) {
        int mask = 0;
        if (directions == null) {
            return mask;
        }

        for (class_2350 direction : directions) {
            if (direction != null) {
                mask |= 1 << direction.ordinal();
            }
        }
        return mask;
    }

    /**
     * Sets the class_2482.field_11502 property to false when the state has it; other states pass
     * through unchanged. Each prism path runs the state through this before looking up the model,
     * render type and seed.
     */
    private static class_2680 prepareSourceState(class_2680 state) {
        class_2680 sourceState = state;
        if (sourceState.method_28498(class_2482.field_11502)) {
            sourceState = sourceState.method_11657(class_2482.field_11502, Boolean.valueOf(false));
        }
        return sourceState;
    }

    /**
     * Forces the class_2482.field_11501 property to the requested half when present, then prepares
     * the state. A state without that property keeps its own model; a null state gives null.
     */
    private static class_2680 horizontalSlabRenderState(class_2680 state, class_2771 half) {
        if (state == null) {
            return null;
        }

        class_2680 sourceState = state;
        if (sourceState.method_28498(class_2482.field_11501)) {
            sourceState = sourceState.method_11657(class_2482.field_11501, half);
        }
        return prepareSourceState(sourceState);
    }

    /**
     * upper maps to the field_12679 half and lower to field_12681, matching the y ranges
     * renderStep uses.
     */
    private static class_2680 stepRenderState(class_2680 state, boolean upper) {
        return horizontalSlabRenderState(state, upper ? class_2771.field_12679 : class_2771.field_12681);
    }

    /**
     * The prepared state is handed to SlabFamilyModelSourceSelector, whose answer picks the model
     * for vertical boxes.
     */
    private static class_2680 verticalPrismRenderState(class_2680 state) {
        return SlabFamilyModelSourceSelector.verticalPrismRenderState(prepareSourceState(state));
    }

    /**
     * One source face: its sprite, tint index, shading flag and sprite-local UV as {minU, minV,
     * maxU, maxV}, or null when no UV could be read.
     */
    private record FaceData(class_1058 sprite, int tintIndex, boolean shade, @Nullable float[] uv) {
    }

    /**
     * Result of sampling a source model: FaceData per side, the fallback used for empty sides, and
     * the overall vertex bounds.
     */
    private record SourceGeometry(
            EnumMap<class_2350, List<FaceData>> faceData,
            @Nullable FaceData fallback,
            SourceBounds bounds
    ) {
    }

    /**
     * Running axis-aligned bounds in sixteenths. The limits start at positive and negative
     * infinity so the first include sets both ends; until something is included every query
     * answers 8.0.
     */
    private static final class SourceBounds {
        private float minX = Float.POSITIVE_INFINITY;
        private float minY = Float.POSITIVE_INFINITY;
        private float minZ = Float.POSITIVE_INFINITY;
        private float maxX = Float.NEGATIVE_INFINITY;
        private float maxY = Float.NEGATIVE_INFINITY;
        private float maxZ = Float.NEGATIVE_INFINITY;

        private void include(float x, float y, float z) {
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
            maxZ = Math.max(maxZ, z);
        }

        private float height() {
            if (!Float.isFinite(minY) || !Float.isFinite(maxY)) {
                return 8.0f;
            }
            // Clamped at 0, so a flat source reports 0 and fitting then leaves the box alone.
            return Math.max(0.0f, maxY - minY);
        }

        private float halfWidth() {
            if (!Float.isFinite(minX) || !Float.isFinite(maxX)) {
                return 8.0f;
            }
            return Math.max(0.0f, (maxX - minX) * 0.5f);
        }

        private float halfDepth() {
            if (!Float.isFinite(minZ) || !Float.isFinite(maxZ)) {
                return 8.0f;
            }
            return Math.max(0.0f, (maxZ - minZ) * 0.5f);
        }
    }

    /**
     * sideMask holds the side faces drawn on the taller side box from renderState; bodyMask holds
     * the remaining vertical faces drawn on the step's own box.
     */
    private record JoinedStepSide(
            class_2680 renderState,
            Vector3f from,
            Vector3f to,
            int sideMask,
            int bodyMask
    ) {
    }

    /**
     * Baked model holding the rebaked faces of one box. All quads are handed out only when the
     * side argument is null; any side query returns an empty list, so every face is treated as
     * unculled. Every other property except the particle sprite is read from the source model.
     */
    private static final class PrismBakedModel implements class_1087 {
        private final class_1087 sourceModel;
        private final List<class_777> allQuads;
        private final EnumMap<class_2350, List<class_777>> byDirection;
        private final class_1058 particleIcon;

        private PrismBakedModel(
                class_1087 sourceModel,
                List<class_777> allQuads,
                EnumMap<class_2350, List<class_777>> byDirection,
                class_1058 particleIcon
        ) {
            this.sourceModel = sourceModel;
            this.allQuads = allQuads;
            this.byDirection = byDirection;
            this.particleIcon = particleIcon;
        }

        @Nullable
        private static class_1087 create(
                class_1087 sourceModel,
                class_2680 state,
                Vector3f from,
                Vector3f to
        ) {
            // Shorthand with every face visible.
            return create(sourceModel, state, from, to, ALL_DIRECTIONS);
        }

        @Nullable
        private static class_1087 create(
                class_1087 sourceModel,
                class_2680 state,
                Vector3f from,
                Vector3f to,
                @Nullable class_2350 hiddenFace
        ) {
            // Visible mask with one face cleared; this is the overload createHorizontalSlabModel
            // reaches.
            return create(sourceModel, state, from, to, without(ALL_DIRECTIONS, hiddenFace));
        }

        @Nullable
        private static class_1087 create(
                class_1087 sourceModel,
                class_2680 state,
                Vector3f from,
                Vector3f to,
                int visibleMask
        ) {
            // Adjusting variant: box fitted to source bounds and source side UV reused.
            return create(sourceModel, state, from, to, visibleMask, true, true);
        }

        @Nullable
        private static class_1087 createExact(
                class_1087 sourceModel,
                class_2680 state,
                Vector3f from,
                Vector3f to,
                int visibleMask
        ) {
            // Exact variant: corners kept as given and only generated UVs used.
            return create(sourceModel, state, from, to, visibleMask, false, false);
        }

        @Nullable
        private static class_1087 create(
                class_1087 sourceModel,
                class_2680 state,
                Vector3f from,
                Vector3f to,
                int visibleMask,
                boolean adjustToSourceBounds,
                boolean preserveSourceSideUv
        ) {
            // Returns null when the source offers no sprite at all, or when no face gets baked,
            // which happens for example with a mask of 0. For each visible side it bakes one face
            // per source FaceData on that side, so three source quads on a side give three
            // overlapping faces with their own sprites and tints; an empty side uses the fallback.
            class_1058 particleIcon = sourceModel.method_4711();
            SourceGeometry sourceGeometry = extractSourceGeometry(sourceModel, state, particleIcon);
            if (sourceGeometry.faceData().isEmpty() || sourceGeometry.fallback() == null) {
                return null;
            }

            Vector3f adjustedFrom = adjustToSourceBounds
                    ? adjustedFrom(from, to, sourceGeometry.bounds())
                    : new Vector3f(from);
            Vector3f adjustedTo = adjustToSourceBounds
                    ? adjustedTo(from, to, sourceGeometry.bounds())
                    : new Vector3f(to);
            EnumMap<class_2350, List<class_777>> filtered = new EnumMap<>(class_2350.class);
            ArrayList<class_777> allQuads = new ArrayList<>(12);
            for (class_2350 side : class_2350.values()) {
                if ((visibleMask & (1 << side.ordinal())) == 0) {
                    continue;
                }

                List<FaceData> data = sourceGeometry.faceData().get(side);
                if (data == null || data.isEmpty()) {
                    data = Collections.singletonList(sourceGeometry.fallback());
                }
                for (FaceData faceData : data) {
                    List<class_777> built = bakeFaceQuads(
                            side,
                            adjustedFrom,
                            adjustedTo,
                            faceData,
                            preserveSourceSideUv
                    );
                    if (built.isEmpty()) {
                        continue;
                    }
                    allQuads.addAll(built);
                    filtered.computeIfAbsent(side, ignored -> new ArrayList<>()).addAll(built);
                }
            }

            if (allQuads.isEmpty()) {
                return null;
            }
            // The quad list is copied into an unmodifiable list before being stored.
            return new PrismBakedModel(sourceModel, List.copyOf(allQuads), filtered, particleIcon);
        }

        @Override
        public List<class_777> method_4707(@Nullable class_2680 state, @Nullable class_2350 side, class_5819 random) {
            if (side == null) {
                return allQuads;
            }

            return Collections.emptyList();
        }

        @Override
        public boolean method_4708() {
            return sourceModel.method_4708();
        }

        @Override
        public boolean method_4712() {
            return sourceModel.method_4712();
        }

        @Override
        public boolean method_24304() {
            return sourceModel.method_24304();
        }

        @Override
        public boolean method_4713() {
            return sourceModel.method_4713();
        }

        @Override
        public class_1058 method_4711() {
            return particleIcon;
        }

        @Override
        public class_809 method_4709() {
            return sourceModel.method_4709();
        }

        @Override
        public class_806 method_4710() {
            return sourceModel.method_4710();
        }
    }
}
