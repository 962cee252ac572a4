// Stand-in for Minecraft's SubmitNodeStorage: keeps what renderers submit (block models, models, model parts, geometry), in order, until the feature renderers draw it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class SubmitNodeStorage implements SubmitNodeCollector {
    public record ModelSubmit<S>(PoseStack.Pose pose, Model<? super S> model, S state, int lightCoords, int overlayCoords, int tintedColor,
            TextureAtlasSprite sprite, int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
    }

    public record ModelPartSubmit(PoseStack.Pose pose, ModelPart modelPart, int lightCoords, int overlayCoords, TextureAtlasSprite sprite,
            boolean sheeted, boolean hasFoil, int tintedColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay, int outlineColor) {
    }

    public record CustomGeometrySubmit(PoseStack.Pose pose, SubmitNodeCollector.CustomGeometryRenderer customGeometryRenderer) {
    }

    public record BlockModelSubmit(PoseStack.Pose pose, BlockStateModel model, float red, float green, float blue, int light, int overlay, int outlineColor) {
    }

    public record NameTagSubmit(Vec3 nameTagAttachment, Component nameTag, int lightCoords) {
    }

    /** One submit with the render type it is drawn with. */
    public record Node<T>(RenderType renderType, T submit) {
    }

    private final List<Node<BlockModelSubmit>> blockModels = new ArrayList<>();
    private final List<Node<ModelSubmit<?>>> models = new ArrayList<>();
    private final List<Node<ModelPartSubmit>> modelParts = new ArrayList<>();
    private final List<Node<CustomGeometrySubmit>> customGeometry = new ArrayList<>();
    private final List<NameTagSubmit> nameTags = new ArrayList<>();
    private final List<EntityRenderState.LeashState> leashes = new ArrayList<>();

    @Override
    public void submitBlockModel(PoseStack poseStack, RenderType renderType, BlockStateModel model, float red, float green, float blue,
            int light, int overlay, int outlineColor) {
        blockModels.add(new Node<>(renderType, new BlockModelSubmit(poseStack.last(), model, red, green, blue, light, overlay, outlineColor)));
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords,
            int tintedColor, TextureAtlasSprite sprite, int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        models.add(new Node<>(renderType, new ModelSubmit<>(poseStack.last(), model, state, lightCoords, overlayCoords, tintedColor, sprite, outlineColor, crumblingOverlay)));
    }

    @Override
    public void submitModelPart(ModelPart modelPart, PoseStack poseStack, RenderType renderType, int lightCoords, int overlayCoords, TextureAtlasSprite sprite,
            boolean sheeted, boolean hasFoil, int tintedColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay, int outlineColor) {
        modelParts.add(new Node<>(renderType, new ModelPartSubmit(poseStack.last(), modelPart, lightCoords, overlayCoords, sprite, sheeted, hasFoil, tintedColor, crumblingOverlay, outlineColor)));
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, SubmitNodeCollector.CustomGeometryRenderer customGeometryRenderer) {
        customGeometry.add(new Node<>(renderType, new CustomGeometrySubmit(poseStack.last(), customGeometryRenderer)));
    }

    @Override
    public void submitNameTag(PoseStack poseStack, Vec3 nameTagAttachment, int offset, Component nameTag, boolean seeThrough, int lightCoords,
            double distanceToCameraSq, CameraRenderState cameraRenderState) {
        // Only the attachment point, text and light are kept here; the pose, offset, see-through
        // flag, distance and camera are ignored, whereas the game's storage uses them to place and
        // draw the tag.
        nameTags.add(new NameTagSubmit(nameTagAttachment, nameTag, lightCoords));
    }

    @Override
    public void submitLeash(PoseStack poseStack, EntityRenderState.LeashState leashState) {
        leashes.add(leashState);
    }

    /** Forgets what was submitted, as a frame's drawing does. */
    public void clear() {
        blockModels.clear();
        models.clear();
        modelParts.clear();
        customGeometry.clear();
        nameTags.clear();
        leashes.clear();
    }

    public List<Node<BlockModelSubmit>> blockModels() {
        return Collections.unmodifiableList(blockModels);
    }

    public List<Node<ModelSubmit<?>>> models() {
        return Collections.unmodifiableList(models);
    }

    public List<Node<ModelPartSubmit>> modelParts() {
        return Collections.unmodifiableList(modelParts);
    }

    public List<Node<CustomGeometrySubmit>> customGeometry() {
        return Collections.unmodifiableList(customGeometry);
    }

    public List<NameTagSubmit> nameTags() {
        return Collections.unmodifiableList(nameTags);
    }

    public List<EntityRenderState.LeashState> leashes() {
        return Collections.unmodifiableList(leashes);
    }
}
