// Stand-in for Minecraft's GuiSignRenderer: draws a GUI sign preview's model, in its wood's material, into the GUI's buffers.
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.render.state.pip.GuiSignRenderState;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.AbstractSignRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.MaterialSet;
import net.minecraft.resources.Identifier;

public class GuiSignRenderer {
    private final MultiBufferSource.BufferSource bufferSource;
    private final MaterialSet materials;

    public GuiSignRenderer(MultiBufferSource.BufferSource bufferSource, MaterialSet materials) {
        this.bufferSource = bufferSource;
        this.materials = materials;
    }

    public void prepare(GuiSignRenderState state) {
        // The game's renderer draws the sign into an off-screen texture for the GUI; this one
        // writes the model straight into the buffers it was given.
        renderToTexture(state, new PoseStack());
    }

    protected void renderToTexture(GuiSignRenderState state, PoseStack poseStack) {
        poseStack.translate(0.0F, -0.75F, 0.0F);
        Material material = new Material(AbstractSignRenderer.SIGN_SHEET, Identifier.withDefaultNamespace("entity/signs/" + state.woodType().name()));
        Model.Simple model = state.signModel();
        VertexConsumer buffer = material.buffer(materials, bufferSource, model::renderType);
        model.renderToBuffer(poseStack, buffer, 15728880, OverlayTexture.NO_OVERLAY);
    }
}
