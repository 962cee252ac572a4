// Stand-in for JEI's IRecipeManager: the recipes JEI shows, by type; plugins may add more once it runs.
package mezz.jei.api.recipe;

import java.util.List;

public interface IRecipeManager {
    <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> recipeType);

    <R> void addRecipes(RecipeType<R> recipeType, List<R> recipes);
}
