/*
 * Draws a boat with a tint when its entity reports a colour through PaleOakDyedEntityBridge. After
 * render-state extraction the colour is copied into the BoatRenderState, with white stored as -1.
 * At the head of submit, any other colour makes the mixin rebuild the boat's pose transforms and
 * submit the model in one or two passes, depending on whether it has chest-named parts. It then
 * calls method_64521, submits leashes and the name tag, and cancels the original method.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import java.util.Locale;
import java.util.Map;

import net.minecraft.class_10004;
import net.minecraft.class_10017;
import net.minecraft.class_10255;
import net.minecraft.class_10262;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11785;
import net.minecraft.class_12075;
import net.minecraft.class_1921;
import net.minecraft.class_3532;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_583;
import net.minecraft.class_630;
import net.minecraft.class_7833;

import org.joml.Quaternionf;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyedBoatRenderStateBridge;
import org.telsalin.bitsandbalance.common.paleoak.PaleOakDyedEntityBridge;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_10262.class)
public abstract class AbstractBoatRendererTintMixin {
    @Shadow
    protected abstract class_583<class_10004> method_64517();

    @Shadow
    protected abstract class_1921 method_64520();

    @Shadow
    protected abstract void method_64521(class_10004 state, class_4587 poseStack, class_11659 submitNodeCollector, int lightCoords);

    /**
     * Case-insensitive test: a name counts as a chest part when it contains "chest" but not
     * "boat", so "chest_lid" matches and "chest_boat" does not; null never matches.
     */
    private static boolean bitsandbalance$isChestPartName(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.contains("chest") && !lower.contains("boat");
    }

    /**
     * Depth-first walk over the children map exposed through ModelPartAccessor that returns true
     * at the first chest-named child at any depth. Null children are skipped. Anything thrown
     * during the walk yields false, so the caller falls back to a single tinted pass.
     */
    private static boolean bitsandbalance$hasAnyChestNamedParts(class_630 part) {
        try {
            Map<String, class_630> children = ((ModelPartAccessor) (Object) part).bitsandbalance$getChildren();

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
            // Best-effort only.
        }
        return false;
    }

    /**
     * A direct lookup on root comes first. If that throws, each part from method_32088 other than
     * root itself gets a direct lookup, and the first non-null result is returned, so the search
     * reaches one level below those parts. Lookups that throw are skipped; a null root or no match
     * gives null.
     */
    private static class_630 bitsandbalance$findChildRecursive(class_630 root, String name) {
        if (root == null) {
            return null;
        }
        try {
            return root.method_32086(name);
        } catch (Throwable ignored) {
        }

        for (class_630 child : root.method_32088()) {
            if (child == root) {
                continue;
            }
            try {
                class_630 direct = child.method_32086(name);
                if (direct != null) {
                    return direct;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * A null from the direct lookup is returned as is; only a throw falls back to
     * findChildRecursive.
     */
    private static class_630 bitsandbalance$findOptionalPart(class_630 root, String name) {
        try {
            return root.method_32086(name);
        } catch (Throwable ignored) {
            return bitsandbalance$findChildRecursive(root, name);
        }
    }

    /**
     * Runs after the original extraction has filled the state, so submit reads the colour stored
     * here. Example: 0x00FFFFFF or 0xFFFFFFFF becomes -1, while 0x003A7F22 is stored unchanged.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void bitsandbalance$captureDyedBoatRgb(class_10255 boat, class_10004 state, float partialTick, CallbackInfo ci) {
        if (boat == null || state == null) {
            return;
        }
        int rgb = ((PaleOakDyedEntityBridge) (Object) boat).bitsandbalance$getPaleOakRgb();
        // White multiplies nothing, and its opaque form is the untinted-pass marker of the chest mask.
        ((PaleOakDyedBoatRenderStateBridge) (Object) state).bitsandbalance$setPaleOakRgb((rgb & 0xFFFFFF) == 0xFFFFFF ? -1 : rgb);
    }

    /**
     * At HEAD so that for a tinted boat the original body never runs; a stored -1 lets the
     * original submit proceed untouched.
     */
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/BoatRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V", at = @At("HEAD"), cancellable = true)
    private void bitsandbalance$submitDyedBoat(class_10004 state, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState, CallbackInfo ci) {
        int rgb = ((PaleOakDyedBoatRenderStateBridge) (Object) state).bitsandbalance$getPaleOakRgb();
        if (rgb == -1) {
            return;
        }

        // This push is paired with the pop below. The model and method_64521 get the full
        // transform, while leashes and the name tag use the outer pose.
        poseStack.method_22903();
        poseStack.method_46416(0.0F, 0.375F, 0.0F);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0F - state.field_53274));

        float hurtTime = state.field_53276;
        if (hurtTime > 0.0F) {
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(class_3532.method_15374(hurtTime) * hurtTime * state.field_53277 / 10.0F * state.field_53275));
        }

        // Skipped when field_53279 is set or field_53278 is near zero; the degrees are converted
        // to radians, e.g. 45 becomes about 0.785.
        if (!state.field_53279 && !class_3532.method_15347(state.field_53278, 0.0F)) {
            poseStack.method_22907(new Quaternionf().setAngleAxis(state.field_53278 * ((float) Math.PI / 180F), 1.0F, 0.0F, 1.0F));
        }

        // Applied after the state-driven rotations, so these two steps act on model coordinates
        // before those rotations do.
        poseStack.method_22905(-1.0F, -1.0F, 1.0F);
        poseStack.method_22907(class_7833.field_40716.rotationDegrees(90.0F));

        bitsandbalance$submitDyedBoatModel(
            submitNodeCollector,
            this.method_64517(),
            state,
            poseStack,
            this.method_64520(),
            state.field_61820,
            class_4608.field_21444,
            state.field_61821,
            null
        );
        // Called before the pop so it shares the boat model's transform.
        this.method_64521(state, poseStack, submitNodeCollector, state.field_61820);

        poseStack.method_22909();
        if (state.field_60160 != null) {
            for (class_10017.class_10018 leashState : state.field_60160) {
                submitNodeCollector.method_73486(poseStack, leashState);
            }
        }

        if (state.field_53337 != null) {
            submitNodeCollector.method_73482(
                poseStack,
                state.field_53338,
                0,
                state.field_53337,
                !state.field_53334,
                state.field_61820,
                state.field_53332,
                cameraRenderState
            );
        }

        // Cancelling only after every submission stops the original submit from drawing a second,
        // untinted boat.
        ci.cancel();
    }

    /**
     * The tint always gets full alpha, e.g. a stored 0x3A7F22 gives 0xFF3A7F22.
     */
    private <S> void bitsandbalance$submitDyedBoatModel(
        class_11659 collector,
        class_3879<? super S> model,
        S stateObj,
        class_4587 poseStack,
        class_1921 renderType,
        int light,
        int overlay,
        int outlineColor,
        class_11683.class_11792 crumbling
    ) {
        class_11785 ordered = collector;
        int tintedArgb = 0xFF000000 | (((PaleOakDyedBoatRenderStateBridge) (Object) stateObj).bitsandbalance$getPaleOakRgb() & 0x00FFFFFF);

        class_630 root;
        try {
            root = model.method_63512();
        } catch (Throwable ignored) {
            ordered.method_73490(model, stateObj, poseStack, renderType, light, overlay, tintedArgb, null, outlineColor, crumbling);
            return;
        }

        // A model without chest-named parts, like one whose root cannot be read, is submitted once
        // with the tint.
        if (!bitsandbalance$hasAnyChestNamedParts(root)) {
            ordered.method_73490(model, stateObj, poseStack, renderType, light, overlay, tintedArgb, null, outlineColor, crumbling);
            return;
        }

        // Chest models get the opaque-white marker pass first, then the tinted pass with the same
        // model, pose and render type.
        ordered.method_73490(model, stateObj, poseStack, renderType, light, overlay, -1, null, outlineColor, crumbling);
        ordered.method_73490(model, stateObj, poseStack, renderType, light, overlay, tintedArgb, null, outlineColor, crumbling);
    }
}
