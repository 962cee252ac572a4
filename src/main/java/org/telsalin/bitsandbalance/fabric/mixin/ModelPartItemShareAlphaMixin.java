/*
 * Rewrites the packed color argument at the start of the render method so that its alpha byte is
 * scaled by ItemShareClient's tracked special item alpha, keeping the RGB bits as they are.
 * Nothing changes while that alpha is 1 or more. The first scaling seen for each non-empty item
 * key is logged once.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_630;

import org.telsalin.bitsandbalance.fabric.client.ItemShareClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_630.class)
public abstract class ModelPartItemShareAlphaMixin {

    @Unique
    private static final Logger BITSANDBALANCE$SPECIAL_ITEM_LOGGER =
            LoggerFactory.getLogger("bitsandbalance-special-item-debug");
    @Unique
    private static final Set<String> BITSANDBALANCE$LOGGED_MODEL_ALPHA_KEYS = ConcurrentHashMap.newKeySet();

    /**
     * ordinal = 2 picks the third int parameter of render, the packed color, and the first two int
     * arguments pass through unchanged.
     */
    @ModifyVariable(
            method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 2,
            require = 0
    )
    private int bitsandbalance$applyItemShareAlphaToSpecialItemModelPart(int color) {
        float alphaMultiplier = ItemShareClient.getTrackedSpecialBuiltInItemAlpha();
        if (alphaMultiplier >= 1.0f) {
            return color;
        }

        String itemKey = ItemShareClient.getTrackedRenderedItemKey();
        int rgb = color & 0x00FFFFFF;
        int originalAlpha = (color >>> 24) & 0xFF;
        // Zero alpha with non-zero RGB counts as fully opaque, so 0x00FF8040 at multiplier 0.5
        // becomes round(255 × 0.5) = round(127.5) = 128 and returns 0x80FF8040. An all-zero color
        // stays zero.
        if (originalAlpha == 0 && rgb != 0) {
            originalAlpha = 0xFF;
        }
        // The clamp keeps the result within one byte, for example turning a negative multiplier
        // into alpha 0.
        int scaledAlpha = Math.max(0, Math.min(255, Math.round(originalAlpha * alphaMultiplier)));
        // Logging is keyed on the item alone, so later colors for the same item are not reported.
        if (!itemKey.isEmpty() && BITSANDBALANCE$LOGGED_MODEL_ALPHA_KEYS.add(itemKey)) {
            BITSANDBALANCE$SPECIAL_ITEM_LOGGER.info(
                    "Tracked special model alpha scale: item={} originalAlpha={} scaledAlpha={} color=0x{}",
                    itemKey,
                    originalAlpha,
                    scaledAlpha,
                    Integer.toHexString(color)
            );
        }
        return (scaledAlpha << 24) | rgb;
    }
}
