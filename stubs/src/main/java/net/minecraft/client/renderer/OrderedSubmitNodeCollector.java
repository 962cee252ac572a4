// Stand-in for Minecraft's OrderedSubmitNodeCollector: what a renderer hands over to be drawn later, in one order; a collector keeps only what it overrides.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Each empty method here drops what it is handed, unlike Minecraft, where these are abstract and
 * an implementing collector keeps the submission for drawing.
 */
public interface OrderedSubmitNodeCollector {
    /** A model to draw in its state, with a colour multiplied into its vertices (-1: none). */
    default <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords,
            int tintedColor, TextureAtlasSprite sprite, int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
    }

    default <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords,
            int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        submitModel(model, state, poseStack, renderType, lightCoords, overlayCoords, -1, null, outlineColor, crumblingOverlay);
    }

    default void submitModelPart(ModelPart modelPart, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords, TextureAtlasSprite sprite,
            boolean sheeted, boolean hasFoil, int tintedColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay, int outlineColor) {
    }

    default void submitCustomGeometry(PoseStack poseStack, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer customGeometryRenderer) {
    }

    default void submitNameTag(PoseStack poseStack, Vec3 nameTagAttachment, int offset, Component nameTag, boolean seeThrough, int lightCoords,
            double distanceToCameraSq, CameraRenderState cameraRenderState) {
    }

    default void submitLeash(PoseStack poseStack, EntityRenderState.LeashState leashState) {
    }
}
