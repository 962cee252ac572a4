// Stand-in for Minecraft's Model: a model's root part and the render type it draws a texture with.
package net.minecraft.client.model;

import java.util.function.Function;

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

    /** A model known by its layer (a sign's board, by wood type and kind). */
    public static class Simple extends Model<Object> {
        private final String layer;

        public Simple(String layer) {
            super(new ModelPart(), texture -> null);
            this.layer = layer;
        }

        public String layer() {
            return layer;
        }
    }
}
