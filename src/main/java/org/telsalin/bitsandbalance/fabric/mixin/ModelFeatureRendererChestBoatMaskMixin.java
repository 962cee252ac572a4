/*
 * When a boat render state reports a pale-oak tint and its part tree has chest-named parts, this
 * rewrites the skip flag on every part before the first buffer draw inside renderModel. The draw
 * then shows only the chest branch on the pass whose tint is opaque white, and everything else on
 * every other pass. The before-render hook stores the prior flags in an identity map held in a
 * per-thread slot. The return hook takes that map, empties the slot and writes the flags back, so
 * each masked call must reach its return on the same thread. A call that is not masked stores
 * nothing, so the restore does nothing.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_10004;
import net.minecraft.class_11661;
import net.minecraft.class_11683;
import net.minecraft.class_1921;
import net.minecraft.class_3879;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4618;
import net.minecraft.class_630;

import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyedBoatRenderStateBridge;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Masks {@code chest*} ModelPart subtrees of boat models whose render state carries a pale-oak tint:
 * - the untinted pass (tintedColor == 0xFFFFFFFF) renders only the chest parts, and
 * - every other pass renders everything except the chest parts.
 * <p>
 * The original skip flags are restored after the model has been rendered.
 */
@Mixin(class_11683.class)
public abstract class ModelFeatureRendererChestBoatMaskMixin {
    /**
     * Carries the flags captured by the before-render hook to the return hook of the same call. It
     * is set only when masking was applied and removed on restore, so a map from one call is not
     * replayed on another.
     */
    @Unique
    private static final ThreadLocal<Map<class_630, Boolean>> bitsandbalance$skipRestore = new ThreadLocal<>();

    @Unique
    private static boolean bitsandbalance$isChestPartName(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.contains("chest") && !lower.contains("boat");
    }

    @Unique
    private static boolean bitsandbalance$hasAnyChestNamedParts(class_630 part) {
        try {
            Map<String, class_630> children = ((ModelPartAccessor) part).bitsandbalance$getChildren();
            for (Map.Entry<String, class_630> entry : children.entrySet()) {
                String name = entry.getKey();
                class_630 child = entry.getValue();
                if (bitsandbalance$isChestPartName(name)) {
                    return true;
                }
                if (child != null && bitsandbalance$hasAnyChestNamedParts(child)) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Unique
    private static void bitsandbalance$captureSkipFlags(class_630 part, Map<class_630, Boolean> out) {
        if (part == null) {
            return;
        }
        if (out.containsKey(part)) {
            return;
        }
        out.put(part, part.field_38456);
        try {
            Map<String, class_630> children = ((ModelPartAccessor) part).bitsandbalance$getChildren();
            for (class_630 child : children.values()) {
                bitsandbalance$captureSkipFlags(child, out);
            }
        } catch (Throwable ignored) {
        }
    }

    @Unique
    private static void bitsandbalance$applyChestMask(class_630 part, boolean inChestBranch, boolean showChest, boolean isRoot) {
        if (part == null) {
            return;
        }

        if (!isRoot) {
            boolean desiredSkip = showChest ? !inChestBranch : inChestBranch;
            part.field_38456 = desiredSkip;
        } else {
            // The root belongs to neither branch, so it stays drawable on both passes.
            part.field_38456 = false;
        }

        try {
            Map<String, class_630> children = ((ModelPartAccessor) part).bitsandbalance$getChildren();
            for (Map.Entry<String, class_630> entry : children.entrySet()) {
                String childName = entry.getKey();
                class_630 child = entry.getValue();
                // Membership is inherited: once an ancestor below the root matches, the whole
                // subtree follows even when the child names do not match.
                boolean childInChest = inChestBranch || bitsandbalance$isChestPartName(childName);
                bitsandbalance$applyChestMask(child, childInChest, showChest, false);
            }
        } catch (Throwable ignored) {
        }
    }

    @Inject(
            method = "renderModel(Lnet/minecraft/client/renderer/SubmitNodeStorage$ModelSubmit;Lnet/minecraft/client/renderer/rendertype/RenderType;Lcom/mojang/blaze3d/vertex/VertexConsumer;Lnet/minecraft/client/renderer/OutlineBufferSource;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/model/Model;renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
                    ordinal = 0,
                    shift = At.Shift.BEFORE
            )
    )
    private <S> void bitsandbalance$maskChestBoatBeforeRender(class_11661.class_11670<S> submit,
                                                              class_1921 renderType,
                                                              class_4588 vertexConsumer,
                                                              class_4618 outlineBufferSource,
                                                              class_4597.class_4598 crumblingBufferSource,
                                                              CallbackInfo ci) {
        // Read before the checks because it later selects which pass this is.
        int tintedColor = submit.comp_4509();
        try {
            Object stateObj = submit.comp_4506();
            // Non-boat states return before anything is stored, so the return hook finds an empty
            // slot.
            if (!(stateObj instanceof class_10004 boatState)) {
                return;
            }
            int rgb = ((PaleOakDyedBoatRenderStateBridge) boatState).bitsandbalance$getPaleOakRgb();
            // A bridge value of -1 is treated as no pale-oak tint, and the boat renders unmasked.
            if (rgb == -1) {
                return;
            }
        } catch (Throwable ignored) {
            // Any failure here, such as the state not implementing the bridge, skips masking
            // entirely.
            return;
        }

        class_3879<? super S> model = submit.comp_4505();
        class_630 root;
        try {
            root = model.method_63512();
        } catch (Throwable ignored) {
            return;
        }
        // Boats without chest-named parts are left alone, with no capture and no restore.
        if (!bitsandbalance$hasAnyChestNamedParts(root)) {
            return;
        }

        // For example, a submit tint of 0xFFFFFFFF gives showChest true and draws only chest
        // parts; any other value such as 0xFFAABBCC draws everything except them.
        boolean showChest = tintedColor == 0xFFFFFFFF;
        Map<class_630, Boolean> originalSkip = new IdentityHashMap<>();
        // Capture must come before masking so the restore writes back the flags as they were
        // before this call.
        bitsandbalance$captureSkipFlags(root, originalSkip);
        bitsandbalance$skipRestore.set(originalSkip);
        bitsandbalance$applyChestMask(root, false, showChest, true);
    }

    @Inject(
            method = "renderModel(Lnet/minecraft/client/renderer/SubmitNodeStorage$ModelSubmit;Lnet/minecraft/client/renderer/rendertype/RenderType;Lcom/mojang/blaze3d/vertex/VertexConsumer;Lnet/minecraft/client/renderer/OutlineBufferSource;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;)V",
            at = @At("RETURN")
    )
    private <S> void bitsandbalance$restoreChestBoatAfterRender(class_11661.class_11670<S> submit,
                                                                class_1921 renderType,
                                                                class_4588 vertexConsumer,
                                                                class_4618 outlineBufferSource,
                                                                class_4597.class_4598 crumblingBufferSource,
                                                                CallbackInfo ci) {
        Map<class_630, Boolean> originalSkip = bitsandbalance$skipRestore.get();
        if (originalSkip == null) {
            return;
        }
        // The slot is emptied before the loop so the next render call starts with no pending map.
        bitsandbalance$skipRestore.remove();
        for (Map.Entry<class_630, Boolean> entry : originalSkip.entrySet()) {
            entry.getKey().field_38456 = entry.getValue();
        }
    }
}
