// Stand-in for Minecraft's AttributeModifier: an amount added to an attribute under an id.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id, double amount) {
}
