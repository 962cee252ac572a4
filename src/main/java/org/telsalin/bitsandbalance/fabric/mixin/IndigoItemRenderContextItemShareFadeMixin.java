/*
 * While item-share rendering is active with alphaValue below 1 and the transform mode is
 * class_811.field_4317, marks block items as default-translucent in the Indigo ItemRenderContext
 * once computeOutputInfo has set its own result. Blocks of class_2185, class_2244 or class_2480
 * keep whatever computeOutputInfo decided, as do non-block items and a null stack.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import net.fabricmc.fabric.impl.client.indigo.renderer.render.ItemRenderContext;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_2185;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2480;
import net.minecraft.class_811;

import org.telsalin.bitsandbalance.fabric.client.ItemShareClient;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings({"UnresolvedMixinReference", "deprecation"})
@Mixin(value = ItemRenderContext.class, remap = false)
public abstract class IndigoItemRenderContextItemShareFadeMixin {

    @Shadow(remap = false)
    private class_1799 itemStack;

    @Shadow(remap = false)
    private class_811 transformMode;

    @Shadow(remap = false)
    private boolean isDefaultTranslucent;

    @Inject(method = "computeOutputInfo", at = @At("RETURN"), require = 0, remap = false)
    private void bitsandbalance$forceTranslucentForChatItemFade(CallbackInfo ci) {
        if (!ItemShareClient.isRenderingWithAlpha() || ItemShareClient.alphaValue >= 1.0F) {
            return;
        }

        // Any other transform mode leaves the output untouched, so the forced translucency is
        // limited to this one mode.
        if (this.transformMode != class_811.field_4317) {
            return;
        }

        if (this.itemStack != null && this.itemStack.method_7909() instanceof class_1747 blockItem) {
            class_2248 block = blockItem.method_7711();
            if (block instanceof class_2185 || block instanceof class_2244 || block instanceof class_2480) {
                return;
            }

            // Written at RETURN so it overrides the value computeOutputInfo just computed. Only
            // true is ever set here, never false.
            this.isDefaultTranslucent = true;
        }
    }
}
