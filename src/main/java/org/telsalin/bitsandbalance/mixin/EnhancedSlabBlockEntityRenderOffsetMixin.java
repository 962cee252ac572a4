/*
 * Shifts block entities vertically while they render, by the visual Y offset the enhanced slab
 * helper computes for their position, and resets the shader colour before level-less block
 * entities render as items. The HEAD hook pushes a pose, translates it and opens a block-entity
 * submit context. The RETURN hook closes both in reverse order, and a per-thread flag pairs the
 * two hooks so popping happens only after a push.
 */
package org.telsalin.bitsandbalance.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.telsalin.bitsandbalance.Config;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabRenderOffsetContext;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockEntityRenderDispatcher.class)
public class EnhancedSlabBlockEntityRenderOffsetMixin {

    /**
     * Per-thread flag set only when the HEAD hook pushed, so the RETURN hook pops exactly what was
     * pushed and nothing for block entities left unshifted.
     */
    private static final ThreadLocal<Boolean> bitsandbalance$pushed = ThreadLocal.withInitial(() -> Boolean.FALSE);

    @Inject(
            method = "setupAndRender",
            at = @At("HEAD")
    )
    private static void bitsandbalance$offsetBlockEntity(
            BlockEntityRenderer<BlockEntity, ?> renderer,
            BlockEntity blockEntity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            CallbackInfo ci
    ) {
        if (!Config.enableEnhancedSlabs) {
            return;
        }

        if (blockEntity == null) {
            return;
        }

        // Only block entities in a client level are offset; those with no level or a server level
        // render unshifted.
        if (blockEntity.getLevel() instanceof ClientLevel level) {
            double yOff = EnhancedSlabHelper.getVisualYOffset(
                    level,
                    blockEntity.getBlockPos(),
                    blockEntity.getBlockState()
            );

            // A zero offset skips all pose and context work. For example, an offset of 0.5
            // translates the pose half a block up along Y before the renderer draws.
            if (yOff != 0.0D) {
                poseStack.pushPose();
                poseStack.translate(0.0D, yOff, 0.0D);
                EnhancedSlabRenderOffsetContext.pushBlockEntitySubmit();
                bitsandbalance$pushed.set(Boolean.TRUE);
            }
        }
    }

    @Inject(
            method = "setupAndRender",
            at = @At("RETURN")
    )
    private static void bitsandbalance$endSubmit(
            BlockEntityRenderer<BlockEntity, ?> renderer,
            BlockEntity blockEntity,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffer,
            CallbackInfo ci
    ) {
        // Pops in reverse order of pushing, context first and then pose. Resetting the flag keeps
        // the next block entity on this thread from popping a pose it never pushed.
        if (Boolean.TRUE.equals(bitsandbalance$pushed.get())) {
            EnhancedSlabRenderOffsetContext.popBlockEntitySubmit();
            poseStack.popPose();
            bitsandbalance$pushed.set(Boolean.FALSE);
        }
    }

    @Inject(
            method = "renderItem",
            at = @At("HEAD"),
            require = 0
    )
    private <E extends BlockEntity> void bitsandbalance$resetLevelLessItemBlockEntityShaderColor(
            E blockEntity,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            int packedOverlay,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Only a block entity without a level, as when it is drawn as an item, gets the shader
        // colour reset to opaque white before rendering.
        if (blockEntity != null && blockEntity.getLevel() == null) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }
}
