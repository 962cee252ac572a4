// Stand-in for Minecraft's SelectableRecipe: a recipe a menu offers, with what its button shows.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public record SelectableRecipe<T extends Recipe<?>>(SlotDisplay optionDisplay, Optional<RecipeHolder<T>> recipe) {
    public record SingleInputEntry<T extends Recipe<?>>(Ingredient input, SelectableRecipe<T> recipe) {
    }

    public record SingleInputSet<T extends Recipe<?>>(List<SingleInputEntry<T>> entries) {
        public static <T extends Recipe<?>> SingleInputSet<T> empty() {
            return new SingleInputSet<>(List.of());
        }

        public boolean isEmpty() {
            return entries.isEmpty();
        }

        /** The entries whose input takes the stack, in order. */
        public SingleInputSet<T> selectByInput(ItemStack stack) {
            return new SingleInputSet<>(entries.stream().filter(entry -> entry.input().test(stack)).toList());
        }
    }
}
