// Stand-in for Minecraft's SubmitNodeCollector: what renderers hand their draws to (drawn later in order): block models, models, model parts and geometry.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface SubmitNodeCollector extends OrderedSubmitNodeCollector {
    void submitBlockModel(PoseStack poseStack, RenderType renderType, BlockStateModel model, float red, float green, float blue,
                          int light, int overlay, int outlineColor);

    /** Writes its own vertices into the buffer it is given. */
    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
