// Stand-in for Minecraft's ItemColor (BakedModel era): the colour one tint index of an item stack takes.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
