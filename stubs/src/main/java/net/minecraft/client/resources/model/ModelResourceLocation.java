// Stand-in for Minecraft's ModelResourceLocation: a model's id and variant (a block state's properties).
package net.minecraft.client.resources.model;

import net.minecraft.resources.Identifier;

public record ModelResourceLocation(Identifier id, String variant) {
}
