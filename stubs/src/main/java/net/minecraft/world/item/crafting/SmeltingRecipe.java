// Stand-in for Minecraft's SmeltingRecipe: what a furnace cooks.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStackTemplate;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Recipe.CommonInfo commonInfo, Ingredient input, ItemStackTemplate result, float experience, int cookingTime) {
        super(commonInfo, input, result, experience, cookingTime);
    }

    @Override
    public RecipeType<SmeltingRecipe> getType() {
        return RecipeType.SMELTING;
    }
}
