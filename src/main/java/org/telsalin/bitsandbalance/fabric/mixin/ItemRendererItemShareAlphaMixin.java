/*
 * While item-share rendering is active and ItemShareClient.alphaValue is below 1, scales the alpha
 * argument of each putBulkData call in class_918's renderQuadList by that value. It also logs the
 * first such write for each tracked block item.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_918;

import org.telsalin.bitsandbalance.fabric.client.ItemShareClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

/**
 * Applies item-share fade to the alpha of the vanilla bulk quad writes.
 */
@Mixin(class_918.class)
public class ItemRendererItemShareAlphaMixin {
    private static final Logger BITSANDBALANCE$ITEM_SHARE_LOGGER = LoggerFactory.getLogger("bitsandbalance-item-share-debug");
    private static final Set<String> BITSANDBALANCE$LOGGED_BLOCK_ALPHA_KEYS = ConcurrentHashMap.newKeySet();

    @ModifyArgs(
            method = "renderQuadList",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/vertex/VertexConsumer;putBulkData(Lcom/mojang/blaze3d/vertex/PoseStack$Pose;Lnet/minecraft/client/renderer/block/model/BakedQuad;FFFFII)V"
            ),
            require = 0
    )
    private void bitsandbalance$applyItemShareAlphaToQuadWrite(Args args) {
        if (!ItemShareClient.isRenderingWithAlpha()) {
            return;
        }

        float itemAlpha = ItemShareClient.alphaValue;
        if (itemAlpha >= 1.0F) {
            return;
        }

        // Index 5 is the fourth float in the target descriptor, which this code treats as alpha.
        // For example, an original 1.0 with alphaValue 0.4 is written as 0.4.
        float originalAlpha = args.get(5);
        bitsandbalance$logBlockQuadAlpha(originalAlpha, itemAlpha);
        args.set(5, originalAlpha * itemAlpha);
    }

    /**
     * Logs only while ItemShareClient reports the tracked render as a block item with a non-empty
     * key. Each key is logged once per run, since the static set is never cleared here.
     */
    private static void bitsandbalance$logBlockQuadAlpha(float originalAlpha, float itemAlpha) {
        if (!ItemShareClient.isTrackedRenderedBlockItem()) {
            return;
        }

        String itemKey = ItemShareClient.getTrackedRenderedItemKey();
        if (itemKey.isEmpty()) {
            return;
        }

        if (!BITSANDBALANCE$LOGGED_BLOCK_ALPHA_KEYS.add(itemKey)) {
            return;
        }

        BITSANDBALANCE$ITEM_SHARE_LOGGER.info(
                "ItemShare block quad alpha: item={} originalAlpha={} itemAlpha={} finalAlpha={}",
                itemKey,
                originalAlpha,
                itemAlpha,
                originalAlpha * itemAlpha
        );
    }
}
