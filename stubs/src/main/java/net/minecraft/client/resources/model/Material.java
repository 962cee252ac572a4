// Stand-in for Minecraft's Material: a texture in an atlas; its render type comes from the atlas.
package net.minecraft.client.resources.model;

import java.util.function.Function;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public class Material {
    private final Identifier atlasLocation;
    private final Identifier texture;

    public Material(Identifier atlasLocation, Identifier texture) {
        this.atlasLocation = atlasLocation;
        this.texture = texture;
    }

    public Identifier atlasLocation() {
        return atlasLocation;
    }

    public Identifier texture() {
        return texture;
    }

    public RenderType renderType(Function<Identifier, RenderType> renderTypeGetter) {
        return renderTypeGetter.apply(atlasLocation);
    }

    /** The buffer of this material's render type. */
    public VertexConsumer buffer(MaterialSet materials, MultiBufferSource bufferSource, Function<Identifier, RenderType> renderTypeGetter) {
        return bufferSource.getBuffer(renderType(renderTypeGetter));
    }
}
