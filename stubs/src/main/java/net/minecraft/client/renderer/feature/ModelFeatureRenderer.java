// Stand-in for Minecraft's ModelFeatureRenderer: draws the submitted models into the buffers of their render types.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.rendertype.RenderType;

public class ModelFeatureRenderer {
    /** The block-breaking overlay drawn over a model (its progress). */
    public record CrumblingOverlay(int progress) {
    }

    public void render(SubmitNodeStorage storage, MultiBufferSource.BufferSource bufferSource, OutlineBufferSource outlineBufferSource,
            MultiBufferSource.BufferSource crumblingBufferSource) {
        for (SubmitNodeStorage.Node<SubmitNodeStorage.ModelSubmit<?>> node : storage.models()) {
            // The outline and crumbling buffers go unused here.
            renderModel(node.submit(), node.renderType(), bufferSource.getBuffer(node.renderType()), outlineBufferSource, crumblingBufferSource);
        }
    }

    private <S> void renderModel(SubmitNodeStorage.ModelSubmit<S> submit, RenderType renderType, VertexConsumer vertexConsumer,
            OutlineBufferSource outlineBufferSource, MultiBufferSource.BufferSource crumblingBufferSource) {
        // A fresh identity pose drops the submitted pose, which the game draws with.
        PoseStack poseStack = new PoseStack();
        submit.model().renderToBuffer(poseStack, vertexConsumer, submit.lightCoords(), submit.overlayCoords(), submit.tintedColor());
    }
}
