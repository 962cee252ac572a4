// Stand-in for Minecraft's SingleRecipeInput: one stack, as the stonecutter's input slot holds.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record SingleRecipeInput(ItemStack item) implements RecipeInput {
}
