// Stand-in for Minecraft's TextureAtlasSprite: a texture's place in an atlas; here each sprite fills its own atlas (u and v from 0 to 1).
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(SpriteContents contents) {
    /** The atlas u of a fraction (0..1) of the sprite's width. */
    public float getU(float fraction) {
        return fraction;
    }

    public float getV(float fraction) {
        return fraction;
    }
}
