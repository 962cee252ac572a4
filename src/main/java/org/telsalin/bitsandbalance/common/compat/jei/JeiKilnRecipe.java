package org.telsalin.bitsandbalance.common.compat.jei;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Immutable JEI display entry: accepted inputs, one result stack, experience reward and cook time
 * in ticks.
 */
public record JeiKilnRecipe(Ingredient input, ItemStack output, float experience, int cookTime) {
}
