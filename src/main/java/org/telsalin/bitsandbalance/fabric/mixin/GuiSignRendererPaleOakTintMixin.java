/*
 * Tints pale oak sign models drawn into GUI textures. The redirect replaces the Material buffer
 * call in renderToTexture and builds the normal vertex consumer. For the field_54795 wood type, it
 * wraps that consumer in a ColorMultiplierVertexConsumer scaled by the color
 * PaleOakColorClientCache returns for the value held in PaleOakSignGuiRenderContext.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.function.Function;

import net.minecraft.class_11237;
import net.minecraft.class_11254;
import net.minecraft.class_11701;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4719;
import net.minecraft.class_4730;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakColorClientCache;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakSignGuiRenderContext;
import org.telsalin.bitsandbalance.fabric.client.ColorMultiplierVertexConsumer;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_11237.class)
public abstract class GuiSignRendererPaleOakTintMixin {
    @Redirect(
        method = "renderToTexture(Lnet/minecraft/client/gui/render/state/pip/GuiSignRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/resources/model/Material;buffer(Lnet/minecraft/client/resources/model/MaterialSet;Lnet/minecraft/client/renderer/MultiBufferSource;Ljava/util/function/Function;)Lcom/mojang/blaze3d/vertex/VertexConsumer;"
        )
    )
    private class_4588 bitsandbalance$tintPaleOakGuiSignModel(
        final class_4730 material,
        final class_11701 materialSet,
        final class_4597 multiBufferSource,
        final Function<?, ?> renderTypeFactory,
        final class_11254 state
    ) {
        // The original buffer is always built first, so a null state or any other wood type
        // renders exactly as before.
        final class_4588 base = material.method_24145(materialSet, multiBufferSource, (Function) renderTypeFactory);
        if (state == null) {
            return base;
        }

        if (state.comp_4140() == class_4719.field_54795) {
            final int rgb = PaleOakColorClientCache.color(PaleOakSignGuiRenderContext.get());
            // Each channel is scaled to 0 to 1; for example, 0x80FF40 gives r about 0.502, g 1.0
            // and b about 0.251.
            final float r = ((rgb >> 16) & 0xFF) / 255.0F;
            final float g = ((rgb >> 8) & 0xFF) / 255.0F;
            final float b = (rgb & 0xFF) / 255.0F;
            return new ColorMultiplierVertexConsumer(base, r, g, b);
        }

        return base;
    }
}
