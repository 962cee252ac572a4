// Stand-in for Minecraft's SmeltingRecipe: what a furnace cooks.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Recipe.CommonInfo commonInfo, Ingredient input, ItemStackTemplate result, float experience, int cookingTime) {
        super(commonInfo, input, result, experience, cookingTime);
    }

    @Override
    public RecipeType<SmeltingRecipe> getType() {
        return RecipeType.SMELTING;
    }

    @Override
    public RecipeSerializer<SmeltingRecipe> getSerializer() {
        return RecipeSerializer.SMELTING_RECIPE;
    }

    /** {"ingredient":..., "result":{"id":..., "count":N}, "experience":X, "cookingtime":T (200 when absent)}. */
    public static class Serializer implements RecipeSerializer<SmeltingRecipe> {
        /**
         * Reads no group or category, and reads experience as a string for Float.parseFloat;
         * Minecraft's codec reads both fields and reads experience as a float.
         */
        private final MapCodec<SmeltingRecipe> codec = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Ingredient.CODEC.fieldOf("ingredient").forGetter(AbstractCookingRecipe::input),
                ItemStack.CODEC.fieldOf("result").forGetter(recipe -> recipe.assemble(null, null)),
                Codec.STRING.optionalFieldOf("experience", "0").forGetter(recipe -> Float.toString(recipe.experience())),
                Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(AbstractCookingRecipe::cookingTime)
        ).apply(instance, (input, result, experience, cookingTime) -> new SmeltingRecipe(new Recipe.CommonInfo(true), input,
                new ItemStackTemplate(result.getItem(), result.getCount()), Float.parseFloat(experience), cookingTime)));

        @Override
        public MapCodec<SmeltingRecipe> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, SmeltingRecipe> streamCodec() {
            // Throws; Minecraft's serializer sends the recipe to clients.
            throw new UnsupportedOperationException("recipes are not sent here");
        }
    }
}
