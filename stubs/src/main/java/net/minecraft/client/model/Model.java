// Stand-in for Minecraft's Model: a model's root part and the render type it draws a texture with.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public abstract class Model<S> {
    protected final ModelPart root;
    private final Function<Identifier, RenderType> renderType;

    protected Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
    }

    public final RenderType renderType(Identifier texture) {
        return renderType.apply(texture);
    }

    public ModelPart root() {
        return root;
    }

    public final void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, int color) {
        root().render(poseStack, buffer, light, overlay, color);
    }

    public final void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay) {
        renderToBuffer(poseStack, buffer, light, overlay, -1);
    }

    /** A part with the named children (each one cube). */
    private static ModelPart parts(String... names) {
        Map<String, ModelPart> children = new LinkedHashMap<>();
        for (String name : names) {
            children.put(name, new ModelPart());
        }
        return new ModelPart(children);
    }

    /** A model known by its layer (a sign's board, by wood type and kind), with that layer's parts. */
    public static class Simple extends Model<Object> {
        private final String layer;

        public Simple(String layer) {
            super(layer.startsWith("hanging_sign/") ? parts("board", "plank", "normalChains", "vChains") : parts("sign", "stick"), RenderType::entityCutout);
            this.layer = layer;
        }

        public String layer() {
            return layer;
        }
    }
}
