// Stand-in for Minecraft's TextureAtlasSprite: a texture's place in an atlas, named by the texture, with its atlas UV bounds.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier contents, float u0, float u1, float v0, float v1) {
    /** A sprite covering the whole atlas. */
    public TextureAtlasSprite(Identifier contents) {
        this(contents, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    public float getU0() {
        return u0;
    }

    public float getU1() {
        return u1;
    }

    public float getV0() {
        return v0;
    }

    public float getV1() {
        return v1;
    }

    /** The atlas U of a point a fraction (0..1) across the sprite. */
    public float getU(float fraction) {
        return u0 + (u1 - u0) * fraction;
    }

    public float getV(float fraction) {
        return v0 + (v1 - v0) * fraction;
    }
}
