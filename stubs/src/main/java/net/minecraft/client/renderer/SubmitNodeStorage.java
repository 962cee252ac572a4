// Stand-in for Minecraft's SubmitNodeStorage: keeps each draw handed to it (the pose's matrix at that moment, the render type, the model, the light).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final List<BlockModelSubmit> blockModels = new ArrayList<>();

    @Override
    public void submitBlockModel(PoseStack poseStack, RenderType renderType, BlockStateModel model, float red, float green, float blue,
                                 int light, int overlay, int outlineColor) {
        blockModels.add(new BlockModelSubmit(new Matrix4f(poseStack.last().pose()), renderType, model, light));
    }

    /** The block models handed in, oldest first. */
    public List<BlockModelSubmit> blockModels() {
        return blockModels;
    }

    public void clear() {
        blockModels.clear();
    }

    public record BlockModelSubmit(Matrix4f pose, RenderType renderType, BlockStateModel model, int light) {
    }
}
