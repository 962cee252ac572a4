// Stand-in for Minecraft's SingleItemRecipe: one ingredient made into a fixed result.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class SingleItemRecipe implements Recipe<SingleRecipeInput> {
    private final String group;
    private final Ingredient input;
    private final ItemStack result;

    public SingleItemRecipe(String group, Ingredient input, ItemStack result) {
        this.group = group;
        this.input = input;
        this.result = result;
    }

    public Ingredient input() {
        return input;
    }

    protected ItemStack result() {
        return result;
    }

    @Override
    public String group() {
        return group;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        return this.input.test(input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        return result.copy();
    }

    @FunctionalInterface
    public interface Factory<T extends SingleItemRecipe> {
        T create(String group, Ingredient input, ItemStack result);
    }

    /** {"group":..., "ingredient":ITEM or [ITEM...], "result":{"id":ITEM,"count":N}}. */
    public static class Serializer<T extends SingleItemRecipe> implements RecipeSerializer<T> {
        private final MapCodec<T> codec;

        protected Serializer(Factory<T> factory) {
            this.codec = RecordCodecBuilder.mapCodec(instance -> instance.group(
                    Codec.STRING.optionalFieldOf("group", "").forGetter(SingleItemRecipe::group),
                    Ingredient.CODEC.fieldOf("ingredient").forGetter(SingleItemRecipe::input),
                    ItemStack.CODEC.fieldOf("result").forGetter(SingleItemRecipe::result)
            ).apply(instance, factory::create));
        }

        @Override
        public MapCodec<T> codec() {
            return codec;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
            // Throws, where Minecraft's serializer returns a codec that sends the recipe to
            // clients.
            throw new UnsupportedOperationException("recipes are not sent here");
        }
    }
}
