// Stand-in for Minecraft's AbstractSignRenderer: submits a sign's model in its wood's material (the text is not drawn here).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.SignRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.MaterialSet;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Unit;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public abstract class AbstractSignRenderer {
    public static final Identifier SIGN_SHEET = Identifier.withDefaultNamespace("textures/atlas/signs.png");

    private final MaterialSet materials;

    protected AbstractSignRenderer(BlockEntityRendererProvider.Context context) {
        this.materials = context.materials();
    }

    public abstract Model.Simple getSignModel(BlockState state, WoodType woodType);

    protected abstract Material getSignMaterial(WoodType woodType);

    protected abstract float getSignModelRenderScale();

    public void submit(SignRenderState state, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        BlockState blockState = state.blockState;
        SignBlock signBlock = (SignBlock) blockState.getBlock();
        Model.Simple model = getSignModel(blockState, signBlock.type());
        submitSignWithText(state, poseStack, blockState, signBlock, signBlock.type(), model, state.breakProgress, submitNodeCollector);
    }

    private void submitSignWithText(SignRenderState renderState, PoseStack poseStack, BlockState blockState, SignBlock signBlock, WoodType woodType,
            Model.Simple model, ModelFeatureRenderer.CrumblingOverlay breakProgress, SubmitNodeCollector submitNodeCollector) {
        poseStack.pushPose();
        // Only the model is submitted here; the game also turns the sign to its facing and submits
        // the front and back text at this point.
        submitSign(poseStack, renderState.lightCoords, woodType, model, breakProgress, submitNodeCollector);
        poseStack.popPose();
    }

    protected void submitSign(PoseStack poseStack, int lightCoords, WoodType woodType, Model.Simple model, ModelFeatureRenderer.CrumblingOverlay breakProgress,
            SubmitNodeCollector submitNodeCollector) {
        poseStack.pushPose();
        float scale = getSignModelRenderScale();
        poseStack.scale(scale, -scale, -scale);
        Material material = getSignMaterial(woodType);
        submitNodeCollector.submitModel(model, Unit.INSTANCE, poseStack, material.renderType(model::renderType), lightCoords, OverlayTexture.NO_OVERLAY, -1,
                materials.get(material), 0, breakProgress);
        poseStack.popPose();
    }
}
