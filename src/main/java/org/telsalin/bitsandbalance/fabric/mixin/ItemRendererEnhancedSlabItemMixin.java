/*
 * Hooks class_918 in two places. Around render, it marks the stack as the tracked item in
 * ItemShareClient while item-share rendering is active, logs the first render of each tracked
 * special item and display context, and swaps the render type for faded block items. On getModel,
 * for stacks that EnhancedSlabItemSupport gives a model type other than NONE, it replaces the
 * returned model with an EnhancedSlabItemBakedModel. That wrapper holds a model taken from the
 * block chosen by SlabFamilyModelSourceSelector. Hooks use require = 0, so an absent target is
 * skipped.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1087;
import net.minecraft.class_1309;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2185;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2480;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4696;
import net.minecraft.class_4722;
import net.minecraft.class_763;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.telsalin.bitsandbalance.common.client.EnhancedSlabItemBakedModel;
import org.telsalin.bitsandbalance.common.client.SlabFamilyModelSourceSelector;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.fabric.client.ItemShareClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_918.class)
public abstract class ItemRendererEnhancedSlabItemMixin {
    private static final Logger BITSANDBALANCE$SPECIAL_ITEM_LOGGER = LoggerFactory.getLogger("bitsandbalance-special-item-debug");
    /**
     * Dedupe keys made of item id and display context. The set is static, thread-safe and never
     * cleared here, so each pair is logged once per run.
     */
    private static final Set<String> BITSANDBALANCE$LOGGED_MODEL_KEYS = ConcurrentHashMap.newKeySet();

    /**
     * The class_763 held by class_918. getModel uses it to look up item models and the model
     * returned by method_3303().method_4744().
     */
    @Shadow
    @Final
    private class_763 field_4732;

    /**
     * True for the item class_1802.field_8255, compared by reference, or for a block item whose
     * block is a class_2185, class_2244 or class_2480.
     */
    private static boolean bitsandbalance$isTrackedSpecialItem(class_1799 stack) {
        class_1792 item = stack.method_7909();

        if (item == class_1802.field_8255) {
            return true;
        }

        if (item instanceof class_1747 blockItem) {
            class_2248 block = blockItem.method_7711();
            return block instanceof class_2185
                    || block instanceof class_2244
                    || block instanceof class_2480;
        }

        return false;
    }

    /**
     * Returns the block's simple class name for block items and "-" for anything else. It is used
     * only as a log field.
     */
    private static String bitsandbalance$getTrackedBlockType(class_1799 stack) {
        class_1792 item = stack.method_7909();
        if (item instanceof class_1747 blockItem) {
            return blockItem.method_7711().getClass().getSimpleName();
        }
        return "-";
    }

    /**
     * Starts tracking at entry. The RETURN hook below ends it under the same check, so nothing is
     * begun when item-share rendering is off at entry.
     */
    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private void bitsandbalance$trackCurrentAlphaRenderedItem(class_1799 stack,
                                                              class_811 displayContext,
                                                              boolean leftHand,
                                                              class_4587 poseStack,
                                                              class_4597 buffer,
                                                              int packedLight,
                                                              int packedOverlay,
                                                              class_1087 model,
                                                              CallbackInfo ci) {
        if (!ItemShareClient.isRenderingWithAlpha()) {
            return;
        }

        ItemShareClient.beginTrackedItemRender(stack);
    }

    @Inject(method = "render", at = @At("RETURN"), require = 0)
    private void bitsandbalance$clearCurrentAlphaRenderedItem(class_1799 stack,
                                                              class_811 displayContext,
                                                              boolean leftHand,
                                                              class_4587 poseStack,
                                                              class_4597 buffer,
                                                              int packedLight,
                                                              int packedOverlay,
                                                              class_1087 model,
                                                              CallbackInfo ci) {
        if (!ItemShareClient.isRenderingWithAlpha()) {
            return;
        }

        ItemShareClient.endTrackedItemRender();
    }

    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private void bitsandbalance$logTrackedSpecialItemRender(class_1799 stack,
                                                           class_811 displayContext,
                                                           boolean leftHand,
                                                           class_4587 poseStack,
                                                           class_4597 buffer,
                                                           int packedLight,
                                                           int packedOverlay,
                                                           class_1087 model,
                                                           CallbackInfo ci) {
        // Logs whether or not item-share rendering is active, but only for tracked items and only
        // the first time each item id and display context pair is seen.
        if (!bitsandbalance$isTrackedSpecialItem(stack)) {
            return;
        }

        String key = class_7923.field_41178.method_10221(stack.method_7909()) + "|" + displayContext;
        if (!BITSANDBALANCE$LOGGED_MODEL_KEYS.add(key)) {
            return;
        }

        // The model fields fall back to "null" or false when the model is null, so a null model
        // still produces a log line.
        BITSANDBALANCE$SPECIAL_ITEM_LOGGER.info(
                "Tracked item render: item={} context={} leftHand={} model={} customRenderer={} gui3d={} usesBlockLight={} foil={} blockType={}",
                class_7923.field_41178.method_10221(stack.method_7909()),
                displayContext,
                leftHand,
                model == null ? "null" : model.getClass().getName(),
                model != null && model.method_4713(),
                model != null && model.method_4712(),
                model != null && model.method_24304(),
                stack.method_7958(),
                bitsandbalance$getTrackedBlockType(stack)
        );
    }

    /**
     * Wraps the call to ItemBlockRenderTypes.getRenderType inside render. The vanilla
     * class_4696.method_23678 result is returned unchanged unless item-share rendering is active
     * with alphaValue below 1. It is also unchanged for non-block items and for blocks of
     * class_2185, class_2244 or class_2480. Any other block item gets class_4722.method_29382()
     * instead, and renderCutout is ignored.
     */
    @Redirect(
            method = "render",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/ItemBlockRenderTypes;getRenderType(Lnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/client/renderer/RenderType;"
            ),
            require = 0
    )
    private class_1921 bitsandbalance$forceTranslucentRenderTypeForChatBlockItems(class_1799 stack, boolean renderCutout) {
        if (!ItemShareClient.isRenderingWithAlpha() || ItemShareClient.alphaValue >= 1.0F) {
            return class_4696.method_23678(stack, renderCutout);
        }

        if (!(stack.method_7909() instanceof class_1747 blockItem)) {
            return class_4696.method_23678(stack, renderCutout);
        }

        class_2248 block = blockItem.method_7711();
        if (block instanceof class_2185 || block instanceof class_2244 || block instanceof class_2480) {
            return class_4696.method_23678(stack, renderCutout);
        }

        return class_4722.method_29382();
    }

    /**
     * Runs after getModel has picked its model and may replace it. It stops when the stack's type
     * is NONE, or when the model is already an EnhancedSlabItemBakedModel, so a model is never
     * wrapped twice. It also stops when the selector finds no source block, or when that block's
     * item is null or class_1802.field_8162.
     */
    @Inject(method = "getModel", at = @At("RETURN"), cancellable = true, require = 0)
    private void bitsandbalance$useEnhancedSlabFallbackModel(
            class_1799 stack,
            class_1937 level,
            class_1309 livingEntity,
            int seed,
            CallbackInfoReturnable<class_1087> cir) {
        EnhancedSlabItemSupport.ModelType modelType = EnhancedSlabItemSupport.modelTypeForStack(stack);
        if (modelType == EnhancedSlabItemSupport.ModelType.NONE) {
            return;
        }

        class_1087 currentModel = cir.getReturnValue();
        if (currentModel instanceof EnhancedSlabItemBakedModel) {
            return;
        }

        class_2248 sourceBlock = SlabFamilyModelSourceSelector.modelSourceBlockForItem(stack.method_7909());
        if (sourceBlock == null) {
            return;
        }

        class_1792 sourceItem = sourceBlock.method_8389();
        if (sourceItem == null || sourceItem == class_1802.field_8162) {
            return;
        }

        // The source item's own model is preferred. If the lookup gives null or the model from
        // method_3303().method_4744(), the model getModel already returned is used instead.
        class_1087 missingModel = this.field_4732.method_3303().method_4744();
        class_1087 sourceModel = this.field_4732.method_3304(sourceItem);
        if (sourceModel == null || sourceModel == missingModel) {
            sourceModel = currentModel;
        }

        // If that fallback is also null or the same method_4744 model, the returned model is left
        // as it is rather than being wrapped.
        if (sourceModel == null || sourceModel == this.field_4732.method_3303().method_4744()) {
            return;
        }

        // Example: a stack with a non-NONE type whose source item has its own model returns that
        // model wrapped with the stack's type. If the source item has no usable model, the model
        // getModel returned is wrapped instead.
        cir.setReturnValue(EnhancedSlabItemBakedModel.wrap(sourceModel, modelType));
    }
}
