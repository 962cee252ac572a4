/*
 * Tints signs of wood type field_54795 with a colour looked up per block position. At the head of
 * submitSignWithText the colour comes from PaleOakColorClientCache and is parked in a
 * thread-local; the tail removes it. The position used is the render state's own or, when that is
 * null, the one in PaleOakSignGuiRenderContext. Inside submitSign the model submission is
 * redirected. With no colour the original call goes through, and a standard sign is submitted once
 * tinted. A hanging sign is drawn untinted, then its board part and plank columns are submitted
 * again with the tint on top.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.minecraft.class_10529;
import net.minecraft.class_1058;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11971;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2478;
import net.minecraft.class_2680;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4719;
import net.minecraft.class_630;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorClientCache;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakSignGuiRenderContext;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_10529.class)
public abstract class AbstractSignRendererTintMixin {
    /**
     * Holds the opaque ARGB colour only between the head and tail of submitSignWithText on the
     * rendering thread. Outside that window it is empty, and the redirect falls back to the colour
     * argument or to the original call.
     */
    @Unique
    private static final ThreadLocal<Integer> bitsandbalance$paleOakSignColor = new ThreadLocal<>();

    /**
     * Turns a failing part lookup into null, so the redirect can test for parts a model may lack.
     */
    @Unique
    private static class_630 bitsandbalance$getChildOrNull(class_630 parent, String name) {
        try {
            return parent.method_32086(name);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Emits custom quads over a hanging sign's plank instead of resubmitting the plank part, so
     * pixel columns x 2..4 and 12..14 keep the untinted look of the first pass. Positions are in
     * sixteenths of a block, matching the plank box x -8..8, y -6..-4, z -2..2.
     */
    @Unique
    private static void bitsandbalance$submitTintedPlankWoodColumns(
        class_11659 collector,
        class_4587 poseStack,
        class_1921 renderType,
        int light,
        int overlay,
        int argb,
        class_1058 sprite
    ) {
        float inv16 = 1.0F / 16.0F;
        // Each face is pushed outward by eps (1/16000 of a block), so it sits just outside the
        // untinted plank face from the first pass rather than in the same plane.
        float eps = 1.0E-3F * inv16;

        // Model-space bounds of the plank.
        float xMin = -8.0F * inv16;
        float xMax = 8.0F * inv16;
        float yMin = -6.0F * inv16;
        float yMax = -4.0F * inv16;
        float zMin = -2.0F * inv16;
        float zMax = 2.0F * inv16;

        float xWest = xMin - eps;
        float xEast = xMax + eps;
        float yBottom = yMin - eps;
        float yTop = yMax + eps;
        float zNorth = zMin - eps;
        float zSouth = zMax + eps;

        // Pixel offsets below are divided by texW and texH before being passed to method_4580 and
        // method_4570.
        int texW = sprite.method_45851().method_45807();
        int texH = sprite.method_45851().method_45815();

        // Texture offsets of the plank faces, in pixels.
        float faceUBase = 4.0F;
        float faceV0 = 4.0F;
        float faceV1 = 6.0F;

        // Column segments along x, in plank pixels; x 2..4 and 12..14 are left untinted.
        int[][] segments = new int[][] {
            {0, 2},
            {4, 12},
            {14, 16},
        };

        // All quads go through one custom submission with the caller's render type. Each segment
        // adds front, back, top and bottom faces; the two end faces are added once after the loop.
        collector.method_73483(poseStack, renderType, (pose, buffer) -> {
            for (int[] seg : segments) {
                int sx0 = seg[0];
                int sx1 = seg[1];
                // Example: segment {4, 12} spans x from (-8 + 4) / 16 = -0.25 to 0.25, with front
                // u from pixel 8 to 16 and back u from 28 to 36.
                float x0 = (-8.0F + sx0) * inv16;
                float x1 = (-8.0F + sx1) * inv16;

                float u0 = sprite.method_4580((faceUBase + sx0) / texW);
                float u1 = sprite.method_4580((faceUBase + sx1) / texW);
                float v0 = sprite.method_4570(faceV0 / texH);
                float v1 = sprite.method_4570(faceV1 / texH);

                // Front (z = zNorth)
                buffer.method_56824(pose, x0, yMin, zNorth).method_39415(argb).method_22913(u0, v1).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 0.0F, -1.0F);
                buffer.method_56824(pose, x1, yMin, zNorth).method_39415(argb).method_22913(u1, v1).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 0.0F, -1.0F);
                buffer.method_56824(pose, x1, yMax, zNorth).method_39415(argb).method_22913(u1, v0).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 0.0F, -1.0F);
                buffer.method_56824(pose, x0, yMax, zNorth).method_39415(argb).method_22913(u0, v0).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 0.0F, -1.0F);

                // Back (z = zSouth). Its texture region is u 24..40, mirrored along x.
                float uB0 = sprite.method_4580((faceUBase + 36.0F - sx1) / texW);
                // The back u counts down from 40 - sx, so segment x 0..2 reads back pixels 38..40,
                // mirroring the front.
                float uB1 = sprite.method_4580((faceUBase + 36.0F - sx0) / texW);
                buffer.method_56824(pose, x1, yMin, zSouth).method_39415(argb).method_22913(uB0, v1).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 0.0F, 1.0F);
                buffer.method_56824(pose, x0, yMin, zSouth).method_39415(argb).method_22913(uB1, v1).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 0.0F, 1.0F);
                buffer.method_56824(pose, x0, yMax, zSouth).method_39415(argb).method_22913(uB1, v0).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 0.0F, 1.0F);
                buffer.method_56824(pose, x1, yMax, zSouth).method_39415(argb).method_22913(uB0, v0).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 0.0F, 1.0F);

                // Top (y = yTop)
                float uUp0 = sprite.method_4580((faceUBase + 16.0F + sx0) / texW);
                // Top faces read u from pixel 20 + sx and v rows 0..4 across the full plank depth
                // from zMin to zMax.
                float uUp1 = sprite.method_4580((faceUBase + 16.0F + sx1) / texW);
                float vUp0 = sprite.method_4570(faceV0 / texH);
                float vUp1 = sprite.method_4570(0.0F / texH);

                buffer.method_56824(pose, x1, yTop, zMin).method_39415(argb).method_22913(uUp1, vUp0).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 1.0F, 0.0F);
                buffer.method_56824(pose, x0, yTop, zMin).method_39415(argb).method_22913(uUp0, vUp0).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 1.0F, 0.0F);
                buffer.method_56824(pose, x0, yTop, zMax).method_39415(argb).method_22913(uUp0, vUp1).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 1.0F, 0.0F);
                buffer.method_56824(pose, x1, yTop, zMax).method_39415(argb).method_22913(uUp1, vUp1).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, 1.0F, 0.0F);

                // Bottom (y = yBottom)
                float vDown0 = sprite.method_4570(0.0F / texH);
                // The bottom reuses the front's u range (pixel 4 + sx) with the same v rows 0..4
                // as the top.
                float vDown1 = sprite.method_4570(faceV0 / texH);

                buffer.method_56824(pose, x1, yBottom, zMax).method_39415(argb).method_22913(u1, vDown0).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, -1.0F, 0.0F);
                buffer.method_56824(pose, x0, yBottom, zMax).method_39415(argb).method_22913(u0, vDown0).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, -1.0F, 0.0F);
                buffer.method_56824(pose, x0, yBottom, zMin).method_39415(argb).method_22913(u0, vDown1).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, -1.0F, 0.0F);
                buffer.method_56824(pose, x1, yBottom, zMin).method_39415(argb).method_22913(u1, vDown1).method_22922(overlay).method_60803(light).method_60831(pose, 0.0F, -1.0F, 0.0F);
            }

            // Left edge face (x = xWest): x 0..4 (y 4..6).
            float uW0 = sprite.method_4580(0.0F / texW);
            float uW1 = sprite.method_4580(4.0F / texW);
            float vSide0 = sprite.method_4570(faceV0 / texH);
            float vSide1 = sprite.method_4570(faceV1 / texH);
            // The end faces sit at the eps-expanded ends xWest and xEast, outside every column
            // gap, so both ends are always tinted.
            buffer.method_56824(pose, xWest, yMin, zMax).method_39415(argb).method_22913(uW1, vSide1).method_22922(overlay).method_60803(light).method_60831(pose, -1.0F, 0.0F, 0.0F);
            buffer.method_56824(pose, xWest, yMin, zMin).method_39415(argb).method_22913(uW0, vSide1).method_22922(overlay).method_60803(light).method_60831(pose, -1.0F, 0.0F, 0.0F);
            buffer.method_56824(pose, xWest, yMax, zMin).method_39415(argb).method_22913(uW0, vSide0).method_22922(overlay).method_60803(light).method_60831(pose, -1.0F, 0.0F, 0.0F);
            buffer.method_56824(pose, xWest, yMax, zMax).method_39415(argb).method_22913(uW1, vSide0).method_22922(overlay).method_60803(light).method_60831(pose, -1.0F, 0.0F, 0.0F);

            // Right edge face (x = xEast): x 20..24 (y 4..6).
            float uE0 = sprite.method_4580(20.0F / texW);
            float uE1 = sprite.method_4580(24.0F / texW);
            buffer.method_56824(pose, xEast, yMin, zMin).method_39415(argb).method_22913(uE0, vSide1).method_22922(overlay).method_60803(light).method_60831(pose, 1.0F, 0.0F, 0.0F);
            buffer.method_56824(pose, xEast, yMin, zMax).method_39415(argb).method_22913(uE1, vSide1).method_22922(overlay).method_60803(light).method_60831(pose, 1.0F, 0.0F, 0.0F);
            buffer.method_56824(pose, xEast, yMax, zMax).method_39415(argb).method_22913(uE1, vSide0).method_22922(overlay).method_60803(light).method_60831(pose, 1.0F, 0.0F, 0.0F);
            buffer.method_56824(pose, xEast, yMax, zMin).method_39415(argb).method_22913(uE0, vSide0).method_22922(overlay).method_60803(light).method_60831(pose, 1.0F, 0.0F, 0.0F);
        });
    }

    /**
     * A sign of any other wood type clears the thread-local, so a colour left from an earlier sign
     * cannot reach this one.
     */
    @Inject(method = "submitSignWithText(Lnet/minecraft/client/renderer/blockentity/state/SignRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/SignBlock;Lnet/minecraft/world/level/block/state/properties/WoodType;Lnet/minecraft/client/model/Model$Simple;Lnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;Lnet/minecraft/client/renderer/SubmitNodeCollector;)V", at = @At("HEAD"))
    private void bitsandbalance$capturePaleOakSignColor(
        class_11971 renderState,
        class_4587 poseStack,
        class_2680 blockState,
        class_2478 signBlock,
        class_4719 woodType,
        class_3879.class_9948 signModel,
        class_11683.class_11792 breakProgress,
        class_11659 collector,
        CallbackInfo ci
    ) {
        if (woodType != class_4719.field_54795) {
            bitsandbalance$paleOakSignColor.remove();
            return;
        }

        // World signs carry their position in the render state; when that is null, the position
        // published by the sign edit screen is used.
        class_2338 pos = renderState.field_62673;
        if (pos == null) {
            pos = PaleOakSignGuiRenderContext.get();
        }
        int rgb = PaleOakColorClientCache.color(pos);
        // Alpha is forced to opaque whatever the cache returns, e.g. 0x00A0B0C0 becomes
        // 0xFFA0B0C0.
        bitsandbalance$paleOakSignColor.set(0xFF000000 | (rgb & 0x00FFFFFF));
    }

    /**
     * Removing the colour after the whole method means submitSign calls outside submitSignWithText
     * see none.
     */
    @Inject(method = "submitSignWithText(Lnet/minecraft/client/renderer/blockentity/state/SignRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/SignBlock;Lnet/minecraft/world/level/block/state/properties/WoodType;Lnet/minecraft/client/model/Model$Simple;Lnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;Lnet/minecraft/client/renderer/SubmitNodeCollector;)V", at = @At("TAIL"))
    private void bitsandbalance$clearPaleOakSignColor(
        class_11971 renderState,
        class_4587 poseStack,
        class_2680 blockState,
        class_2478 signBlock,
        class_4719 woodType,
        class_3879.class_9948 signModel,
        class_11683.class_11792 breakProgress,
        class_11659 collector,
        CallbackInfo ci
    ) {
        bitsandbalance$paleOakSignColor.remove();
    }

    /**
     * Replaces the model submission inside submitSign. The colour comes from the thread-local
     * first; failing that, it comes from the colour argument when the state object is the
     * field_54795 wood type.
     */
    @Redirect(
        method = "submitSign(Lcom/mojang/blaze3d/vertex/PoseStack;ILnet/minecraft/world/level/block/state/properties/WoodType;Lnet/minecraft/client/model/Model$Simple;Lnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;Lnet/minecraft/client/renderer/SubmitNodeCollector;)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel(Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/rendertype/RenderType;IIILnet/minecraft/client/renderer/texture/TextureAtlasSprite;ILnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V"
        )
    )
    private <S> void bitsandbalance$submitSignModelWithOptionalPaleOakChainExclusion(
        class_11659 collector,
        class_3879<? super S> model,
        S state,
        class_4587 poseStack,
        class_1921 renderType,
        int light,
        int overlay,
        int color,
        class_1058 sprite,
        int packedOverlay2,
        class_11683.class_11792 breakProgress
    ) {
        // Only change behavior for Pale Oak signs.
        Integer argb = bitsandbalance$paleOakSignColor.get();
        if (argb == null && state instanceof class_4719 woodType && woodType == class_4719.field_54795) {
            // Zero alpha is made opaque, e.g. 0x00C8C8C8 becomes 0xFFC8C8C8; any other alpha is
            // kept, e.g. 0x80112233 stays as is.
            argb = (color & 0xFF000000) == 0 ? (0xFF000000 | (color & 0x00FFFFFF)) : color;
        }
        if (argb == null) {
            // Signs with no colour keep the original submission unchanged.
            collector.method_73490(model, state, poseStack, renderType, light, overlay, color, sprite, packedOverlay2, breakProgress);
            return;
        }

        class_630 root = model.method_63512();
        class_630 normalChains = bitsandbalance$getChildOrNull(root, "normalChains");
        class_630 vChains = bitsandbalance$getChildOrNull(root, "vChains");
        class_630 plank = bitsandbalance$getChildOrNull(root, "plank");

        // Any one of these three parts marks the model as a hanging sign.
        boolean isHangingSignModel = plank != null || normalChains != null || vChains != null;

        // If this isn't a hanging sign model, just render it tinted.
        if (!isHangingSignModel) {
            collector.method_73490(model, state, poseStack, renderType, light, overlay, argb, sprite, packedOverlay2, breakProgress);
            return;
        }

        // Render the whole sign untinted, then the tinted board and tinted plank wood columns.
        collector.method_73490(model, state, poseStack, renderType, light, overlay, 0xFFFFFFFF, sprite, packedOverlay2, breakProgress);
        class_630 board = bitsandbalance$getChildOrNull(root, "board");
        if (board != null) {
            // The board is resubmitted on its own with the tint; a model without a board part
            // skips this step.
            collector.method_73494(board, poseStack, renderType, light, overlay, sprite, false, false, argb, breakProgress, packedOverlay2);
        }

        bitsandbalance$submitTintedPlankWoodColumns(collector, poseStack, renderType, light, overlay, argb, sprite);
    }
}
