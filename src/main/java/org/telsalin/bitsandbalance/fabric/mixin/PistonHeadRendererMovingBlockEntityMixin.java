/*
 * A HEAD hook on PistonHeadRenderer.submit adds a drawing of the moving block's block entity
 * before vanilla submits the same render state. PistonMovingBlockEntityRenderHelper decides which
 * block states it covers and does the drawing.
 */
package org.telsalin.bitsandbalance.fabric.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.PistonHeadRenderer;
import net.minecraft.client.renderer.blockentity.state.PistonHeadRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

import org.telsalin.bitsandbalance.fabric.client.renderer.PistonMovingBlockEntityRenderHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** A block with a block entity in motion is drawn with its block entity, rebuilt from the data it carries. */
@Mixin(PistonHeadRenderer.class)
public abstract class PistonHeadRendererMovingBlockEntityMixin {
    @Inject(method = "submit", at = @At("HEAD"))
    private void bitsandbalance$submitMovingBlockEntity(PistonHeadRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                                                        CameraRenderState camera, CallbackInfo ci) {
        // state.block is null when the render state holds no moving block. The helper receives the
        // moving block's position, the render state's position and the block state. The callback
        // is not cancelled, so vanilla submit still runs afterwards.
        if (state.block != null && PistonMovingBlockEntityRenderHelper.handles(state.block.blockState)) {
            PistonMovingBlockEntityRenderHelper.submitMoving(state.block.blockPos, state.blockPos, state.block.blockState, poseStack, collector, camera);
        }
    }
}
