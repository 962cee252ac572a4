// Stand-in for Minecraft's TextureAtlasSprite: a texture's place in an atlas (its contents: name and size), with its atlas UV bounds.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(SpriteContents contents, float u0, float u1, float v0, float v1) {
    /** A sprite covering the whole atlas. */
    public TextureAtlasSprite(SpriteContents contents) {
        this(contents, 0.0F, 1.0F, 0.0F, 1.0F);
    }

    /** A 16x16 texture covering the whole atlas. */
    public TextureAtlasSprite(Identifier name) {
        this(new SpriteContents(name, 16, 16));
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
