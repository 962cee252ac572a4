/*
 * This code injects into bufferBlocks of BakedModelBufferer, under either of two package names, at
 * its first List.isEmpty call. It captures the method's locals there. When the current block's
 * captured parts list is empty, it draws the block through
 * CreateEnhancedSlabContraptionRenderBridge.renderFlywheel, using the captured emitters,
 * dispatcher, block renderer and aoEnabled flag. With CAPTURE_FAILSOFT and require = 0, a mismatch
 * in the locals or a missing injection point causes the injection to be skipped rather than crash.
 */
package org.telsalin.bitsandbalance.fabric.mixin.create;

import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_776;
import net.minecraft.class_778;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Pseudo
@Mixin(targets = {
        "com.zurrtum.create.client.flywheel.lib.model.baked.BakedModelBufferer",
        "com.simibubi.create.client.flywheel.lib.model.baked.BakedModelBufferer"
}, remap = false)
public abstract class CreateZurrtumFlywheelEnhancedSlabBufferMixin {
    // After the target's parameters and cir, the captured locals must match, in order and type,
    // the locals that are live at that isEmpty call. @Coerce lets Object receive Create types.
    @Inject(method = "bufferBlocks", at = @At(value = "INVOKE", target = "Ljava/util/List;isEmpty()Z", ordinal = 0), locals = LocalCapture.CAPTURE_FAILSOFT, remap = false, require = 0)
    private static void bitsandbalance$renderEnhancedSlabFlywheelGeometry(
            Iterator<class_2338> posIterator,
            class_1920 level,
            class_4587 poseStack,
            boolean renderFluids,
            @Coerce Object blockMaterialFunction,
            CallbackInfoReturnable<?> cir,
            @Coerce Object objects,
            class_5819 random,
            @Coerce Object emitters,
            @Coerce Object transformingWrapper,
            class_776 renderDispatcher,
            class_778 blockRenderer,
            boolean aoEnabled,
            class_2338 pos,
            class_2680 state,
            class_1087 model,
            List<class_10889> parts
    ) {
        // The handler acts only when the parts list is empty and every needed capture is present.
        // The bridge itself returns false for states it does not handle, so other blocks with
        // empty parts are left alone.
        if (level == null || poseStack == null || emitters == null || renderDispatcher == null || blockRenderer == null || pos == null || state == null || parts == null || !parts.isEmpty()) return;

        // The result is ignored and the callback is not cancelled, so bufferBlocks goes on to its
        // own isEmpty check afterward.
        CreateEnhancedSlabContraptionRenderBridge.renderFlywheel(
                emitters,
                renderDispatcher,
                blockRenderer,
                level,
                poseStack,
                pos,
                state,
                aoEnabled
        );
    }
}
