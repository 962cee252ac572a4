// Stand-in for Minecraft's ShapelessRecipe: its ingredients anywhere in the grid, each used once, make its result.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final List<Ingredient> ingredients;

    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, List<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public RecipeSerializer<ShapelessRecipe> getSerializer() {
        return RecipeSerializer.SHAPELESS_RECIPE;
    }

    @Override
    public String group() {
        return group;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }

    @Override
    public PlacementInfo placementInfo() {
        return PlacementInfo.create(ingredients);
    }

    /** As many stacks as ingredients, and each ingredient takes a different stack. */
    @Override
    public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> stacks = input.items().stream().filter(stack -> !stack.isEmpty()).toList();
        return stacks.size() == ingredients.size() && assign(stacks, new ArrayList<>(ingredients));
    }

    private static boolean assign(List<ItemStack> stacks, List<Ingredient> left) {
        if (stacks.isEmpty()) {
            return true;
        }
        for (int i = 0; i < left.size(); i++) {
            if (left.get(i).test(stacks.get(0))) {
                List<Ingredient> rest = new ArrayList<>(left);
                rest.remove(i);
                if (assign(stacks.subList(1, stacks.size()), rest)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        /**
         * Reads no "group" field and gives every recipe the empty group, and puts no bound on the
         * ingredient list; Minecraft's codec reads an optional group and allows 1 to 9
         * ingredients.
         */
        private static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                CraftingBookCategory.CODEC.optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(recipe -> recipe.category),
                ItemStack.CODEC.fieldOf("result").forGetter(recipe -> recipe.result),
                Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(recipe -> recipe.ingredients)
        ).apply(instance, (category, result, ingredients) -> new ShapelessRecipe("", category, result, ingredients)));

        @Override
        public MapCodec<ShapelessRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, ShapelessRecipe> streamCodec() {
            // Throws, where Minecraft's serializer returns a codec that sends the recipe to
            // clients.
            throw new UnsupportedOperationException("recipes are not sent here");
        }
    }
}
