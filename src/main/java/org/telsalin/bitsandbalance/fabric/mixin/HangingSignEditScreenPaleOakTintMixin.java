/*
 * Tints the pale oak hanging sign preview in the edit screen. The redirect stands in for the
 * background blit: other wood types get the original call unchanged. For field_54795, it draws the
 * untinted texture and then overlays tinted blits of the top plank strip and the lower board,
 * using the color from PaleOakColorClientCache. The overlay regions are fixed fractions of the
 * drawn width and height.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4719;
import net.minecraft.class_7743;
import net.minecraft.class_7744;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorClientCache;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakSignGuiRenderContext;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_7744.class)
public abstract class HangingSignEditScreenPaleOakTintMixin {
    @Redirect(
        method = "renderSignBackground(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;blit(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/resources/Identifier;IIFFIIII)V"
        )
    )
    private void bitsandbalance$tintPaleOakHangingSignPreview(
        final class_332 guiGraphics,
        final RenderPipeline pipeline,
        final class_2960 texture,
        final int x, final int y,
        final float u, final float v,
        final int width, final int height,
        final int texWidth, final int texHeight
    ) {
        // The wood type is read through the accessor on the parent sign edit screen class.
        final class_4719 woodType = ((AbstractSignEditScreenAccessor) (class_7743) (Object) this).bitsandbalance$getWoodType();
        if (woodType != class_4719.field_54795) {
            guiGraphics.method_25290(pipeline, texture, x, y, u, v, width, height, texWidth, texHeight);
            return;
        }

        final int rgb = PaleOakColorClientCache.color(PaleOakSignGuiRenderContext.get());
        // Alpha is forced to opaque; for example, rgb 0x80C040 becomes 0xFF80C040.
        final int argb = 0xFF000000 | (rgb & 0x00FFFFFF);

        // Draw base
        guiGraphics.method_25290(pipeline, texture, x, y, u, v, width, height, texWidth, texHeight);

        // The top strip is one eighth of the height; with height 80 it is 10 pixels, and a result
        // of zero skips the strip.
        final int topPlankHeight = Math.round(height * 0.125F);
        if (topPlankHeight > 0) {
            // The tinted segments cover [0, x2), [x4, x12) and [x14, width). With width 80 that is
            // 0-10, 20-60 and 70-80, leaving 10-20 and 60-70 untinted.
            final int x2 = Math.round(width * 0.125F);
            final int x4 = Math.round(width * 0.25F);
            final int x12 = Math.round(width * 0.75F);
            final int x14 = Math.round(width * 0.875F);

            // Re-tint the top plank segments with the dye color.
            // Leftmost plank
            if (x2 > 0) {
                final float u0 = u;
                final float v0 = v;
                guiGraphics.method_25293(pipeline, texture, x, y, u0, v0, x2, topPlankHeight, x2, topPlankHeight, texWidth, texHeight, argb);
            }
            // Second plank from left
            if (x12 > x4) {
                final int screenX = x + x4;
                // The screen offset is converted to texture units by texWidth divided by width, so
                // the overlay samples the matching part of the texture.
                final float u2 = u + (x4 * ((float) texWidth / (float) width));
                final float v2 = v;
                guiGraphics.method_25293(pipeline, texture, screenX, y, u2, v2, (x12 - x4), topPlankHeight, (x12 - x4), topPlankHeight, texWidth, texHeight, argb);
            }
            // Third plank from left
            if (width > x14) {
                final int screenX = x + x14;
                final float u3 = u + (x14 * ((float) texWidth / (float) width));
                final float v3 = v;
                guiGraphics.method_25293(pipeline, texture, screenX, y, u3, v3, (width - x14), topPlankHeight, (width - x14), topPlankHeight, texWidth, texHeight, argb);
            }
        }

        // Main colored panel.
        final int boardOffset = Math.round(height * 0.375F);
        // The board runs from three eighths of the height to the bottom; with height 80, the
        // offset is 30 and the height 50.
        final int boardHeight = Math.max(0, height - boardOffset);
        if (boardHeight > 0) {
            guiGraphics.method_25293(
                pipeline,
                texture,
                x, y + boardOffset,
                u, v + boardOffset,
                width, boardHeight,
                width, boardHeight,
                texWidth, texHeight,
                argb
            );
        }
    }
}
