// Stand-in for Minecraft's PistonHeadRenderer: draws the block a moving piston carries, offset by its progress (drawing is a no-op here).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.state.PistonHeadRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.phys.Vec3;

public class PistonHeadRenderer {
    public PistonHeadRenderState createRenderState() {
        return new PistonHeadRenderState();
    }

    /** The moved block at the block entity's position, pushed back by what is left of the move. */
    public void extractRenderState(PistonMovingBlockEntity blockEntity, PistonHeadRenderState state, float partialTick, Vec3 cameraPos, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        state.blockPos = blockEntity.getBlockPos();
        state.blockState = blockEntity.getBlockState();
        state.blockEntityType = blockEntity.getType();
        float left = 1.0F - blockEntity.getProgress(partialTick);
        state.xOffset = -blockEntity.getDirection().getStepX() * left;
        state.yOffset = -blockEntity.getDirection().getStepY() * left;
        state.zOffset = -blockEntity.getDirection().getStepZ() * left;
        MovingBlockRenderState block = new MovingBlockRenderState();
        block.randomSeedPos = blockEntity.getBlockPos();
        block.blockPos = blockEntity.getBlockPos();
        block.blockState = blockEntity.getMovedState();
        block.level = blockEntity.getLevel();
        state.block = block;
    }

    public void submit(PistonHeadRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }
}
