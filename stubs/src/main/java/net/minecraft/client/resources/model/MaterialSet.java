// Stand-in for Minecraft's MaterialSet: the sprite of each material (here a 64x32 sprite named by the material's texture).
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class MaterialSet {
    public TextureAtlasSprite get(Material material) {
        return new TextureAtlasSprite(new SpriteContents(material.texture(), 64, 32));
    }
}
