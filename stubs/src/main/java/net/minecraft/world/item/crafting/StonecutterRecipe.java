// Stand-in for Minecraft's StonecutterRecipe: one ingredient cut into a fixed result.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public class StonecutterRecipe extends SingleItemRecipe {
    public StonecutterRecipe(String group, Ingredient input, ItemStack result) {
        super(group, input, result);
    }

    /**
     * Drops commonInfo and uses the empty group; Minecraft's constructor keeps the recipe's common
     * info.
     */
    public StonecutterRecipe(Recipe.CommonInfo commonInfo, Ingredient input, ItemStackTemplate result) {
        this("", input, result.create());
    }

    /** What the stonecutter's button for this recipe shows. */
    public SlotDisplay resultDisplay() {
        return new SlotDisplay.ItemStackSlotDisplay(result());
    }

    @Override
    public RecipeSerializer<? extends StonecutterRecipe> getSerializer() {
        return RecipeSerializer.STONECUTTER;
    }

    @Override
    public RecipeType<StonecutterRecipe> getType() {
        return RecipeType.STONECUTTING;
    }
}
