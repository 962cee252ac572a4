package org.telsalin.bitsandbalance.common.recipe;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeInput;

/**
 * One place for the game's recipe calls whose shape changes between versions.
 */
public final class RecipeCompat {
    private RecipeCompat() {
    }

    /** The recipe's result for the input, as the game would craft it. */
    public static <I extends RecipeInput> ItemStack assemble(Recipe<I> recipe, I input, HolderLookup.Provider registries) {
        return recipe.assemble(input, registries);
    }
}
