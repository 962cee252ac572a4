/*
 * Hooks class_756's renderByItem so that items drawn there follow the item-share fade kept in
 * ItemShareClient. At entry, the shader colour is reset to white with the fade alpha kept. For
 * tracked items, the buffer source argument is swapped for an ItemShareAlphaBufferSource that
 * carries ItemShareClient.alphaValue, and the first render of each item and display context pair
 * is logged. At return, the colour is reset to opaque white so the fade does not leak into later
 * draws. Every hook uses require = 0, so a missing target is skipped rather than failing the
 * mixin.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2185;
import net.minecraft.class_2244;
import net.minecraft.class_2480;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_756;
import net.minecraft.class_7923;
import net.minecraft.class_811;

import org.telsalin.bitsandbalance.fabric.client.ItemShareAlphaBufferSource;
import org.telsalin.bitsandbalance.fabric.client.ItemShareClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_756.class)
public class BlockEntityWithoutLevelRendererItemStateMixin {
    private static final Logger BITSANDBALANCE$SPECIAL_ITEM_LOGGER = LoggerFactory.getLogger("bitsandbalance-special-item-debug");
    /**
     * Item id and display context pairs already logged. The set is static, shared across threads
     * and never cleared here, so each pair is logged once per run.
     */
    private static final Set<String> BITSANDBALANCE$LOGGED_BEWLR_KEYS = ConcurrentHashMap.newKeySet();

    /**
     * Turns blending on with the default blend function and sets the shader colour to white,
     * choosing only the alpha. With preserveItemShareAlpha false the alpha is 1. With it true and
     * item-share rendering active, the lower of the current shader alpha and alphaValue wins; for
     * example, shader 0.8 and alphaValue 0.5 give 0.5. When item-share rendering is inactive, a
     * shader alpha below 1 is kept as it is.
     */
    private static void bitsandbalance$resetRenderState(boolean preserveItemShareAlpha) {
        float[] shaderColor = RenderSystem.getShaderColor();
        // Read before any state change. An array shorter than four entries counts as fully opaque.
        float shaderAlpha = shaderColor.length >= 4 ? shaderColor[3] : 1.0F;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        float alpha = 1.0F;
        if (preserveItemShareAlpha) {
            if (ItemShareClient.isRenderingWithAlpha()) {
                alpha = Math.min(shaderAlpha, ItemShareClient.alphaValue);
            } else if (shaderAlpha < 1.0F) {
                alpha = shaderAlpha;
            }
        }

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
    }

    /**
     * True for a stack matching class_1802.field_8255, or for a block item whose block is a
     * class_2185, class_2244 or class_2480. Every other item is false, including block items with
     * other blocks.
     */
    private static boolean bitsandbalance$isTrackedSpecialItem(class_1799 stack) {
        if (stack.method_31574(class_1802.field_8255)) {
            return true;
        }

        if (stack.method_7909() instanceof class_1747 blockItem) {
            return blockItem.method_7711() instanceof class_2185
                    || blockItem.method_7711() instanceof class_2244
                    || blockItem.method_7711() instanceof class_2480;
        }

        return false;
    }

    /**
     * Replaces the class_4597 argument at method entry. The call gets a wrapper built with the
     * alpha read at this moment only when item-share rendering is active, alphaValue is below 1
     * and the stack is tracked. In every other case the original source passes through unchanged.
     */
    @ModifyVariable(
            method = "renderByItem",
            at = @At("HEAD"),
            argsOnly = true,
            require = 0
    )
    private class_4597 bitsandbalance$wrapSpecialItemBufferForItemShareAlpha(class_4597 original,
                                                                             class_1799 stack,
                                                                             class_811 displayContext,
                                                                             class_4587 poseStack) {
        if (!ItemShareClient.isRenderingWithAlpha() || ItemShareClient.alphaValue >= 1.0F) {
            return original;
        }

        if (bitsandbalance$isTrackedSpecialItem(stack)) {
            return new ItemShareAlphaBufferSource(original, ItemShareClient.alphaValue);
        }

        return original;
    }

    @Inject(method = "renderByItem", at = @At("HEAD"), require = 0)
    private void bitsandbalance$resetSpecialItemShaderColorBeforeRender(class_1799 stack,
                                                                       class_811 displayContext,
                                                                       class_4587 poseStack,
                                                                       class_4597 buffer,
                                                                       int packedLight,
                                                                       int packedOverlay,
                                                                       CallbackInfo ci) {
        // The colour reset happens before the tracked check, so untracked items also start from
        // white with the fade alpha kept.
        bitsandbalance$resetRenderState(true);

        if (!bitsandbalance$isTrackedSpecialItem(stack)) {
            return;
        }

        // The item's registry id plus the display context forms the dedupe key. Set.add returns
        // false for a pair seen before, which ends the hook without logging.
        String key = class_7923.field_41178.method_10221(stack.method_7909()) + "|" + displayContext;
        if (!BITSANDBALANCE$LOGGED_BEWLR_KEYS.add(key)) {
            return;
        }

        // The shader colour logged here is the value after the reset above, not the one the caller
        // left.
        BITSANDBALANCE$SPECIAL_ITEM_LOGGER.info(
                "Tracked BEWLR entry: item={} context={} light={} overlay={} shaderColor=[{},{},{},{}] itemShareActive={} itemShareAlpha={}",
                class_7923.field_41178.method_10221(stack.method_7909()),
                displayContext,
                packedLight,
                packedOverlay,
                RenderSystem.getShaderColor()[0],
                RenderSystem.getShaderColor()[1],
                RenderSystem.getShaderColor()[2],
                RenderSystem.getShaderColor()[3],
                ItemShareClient.isRenderingWithAlpha(),
                ItemShareClient.alphaValue
        );
    }

    /**
     * Puts the colour back to opaque white after every render, tracked or not, so a faded alpha
     * set at entry does not carry over.
     */
    @Inject(method = "renderByItem", at = @At("RETURN"), require = 0)
    private void bitsandbalance$resetSpecialItemShaderColorAfterRender(class_1799 stack,
                                                                      class_811 displayContext,
                                                                      class_4587 poseStack,
                                                                      class_4597 buffer,
                                                                      int packedLight,
                                                                      int packedOverlay,
                                                                      CallbackInfo ci) {
        bitsandbalance$resetRenderState(false);
    }
}
