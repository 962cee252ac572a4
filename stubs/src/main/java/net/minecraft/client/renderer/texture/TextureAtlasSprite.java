// Stand-in for Minecraft's TextureAtlasSprite: a texture's place in an atlas, named by the texture.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier contents) {
}
