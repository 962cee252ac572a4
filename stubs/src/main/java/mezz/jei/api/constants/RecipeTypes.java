// Stand-in for JEI's RecipeTypes: the vanilla recipe types JEI knows.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SmeltingRecipe;

public final class RecipeTypes {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final RecipeType<RecipeHolder<SmeltingRecipe>> SMELTING = (RecipeType) RecipeType.create("minecraft", "smelting", RecipeHolder.class);

    private RecipeTypes() {
    }
}
