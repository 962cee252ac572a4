// Stand-in for Minecraft's RecipeType: the kind of a recipe, which says which block uses it.
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<StonecutterRecipe> STONECUTTING = register("stonecutting");
    RecipeType<CraftingRecipe> CRAFTING = register("crafting");
    RecipeType<SmeltingRecipe> SMELTING = register("smelting");

    static <T extends Recipe<?>> RecipeType<T> register(String id) {
        return new RecipeType<>() {
            @Override
            public String toString() {
                return id;
            }
        };
    }
}
