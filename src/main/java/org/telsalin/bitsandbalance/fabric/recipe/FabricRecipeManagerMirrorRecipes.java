/*
 * Extends an already loaded RecipeMap with extra stonecutter recipes. They are derived from
 * existing stonecutter recipes whose output is a slab that has a vertical slab, step or vertical
 * step counterpart in the mod's dynamic block registries. Both passes read the original recipe
 * collection, and they share two things: a growing list that starts as a copy of every recipe, and
 * a set of taken recipe ids. The vertical-slab pass runs before the step pass, so it claims
 * colliding names first. If anything was added, the map's by-type and by-key indexes are replaced
 * through a mixin accessor.
 */
package org.telsalin.bitsandbalance.fabric.recipe;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import net.minecraft.world.level.block.Block;

import org.telsalin.bitsandbalance.common.recipe.RecipeCompat;
import org.telsalin.bitsandbalance.common.recipe.StonecutterOutputSortHelper;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;
import org.telsalin.bitsandbalance.fabric.config.FabricBuildingConfig;
import org.telsalin.bitsandbalance.fabric.mixin.RecipeMapAccessor;
import org.slf4j.Logger;

public final class FabricRecipeManagerMirrorRecipes {
    private static final Logger LOGGER = LogUtils.getLogger();

    private FabricRecipeManagerMirrorRecipes() {
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static RecipeMap appendMirrorRecipes(RecipeMap recipeMap, HolderLookup.Provider registries) {
        // With both building features off, the map is returned untouched and nothing is copied.
        if (!FabricBuildingConfig.enhancedSlabsVerticalSlabs && !FabricBuildingConfig.enhancedSlabsSteps) {
            return recipeMap;
        }

        // The copy keeps every original recipe, because the rebuilt indexes are built only from
        // this list.
        List<RecipeHolder<?>> extras = new ArrayList<>(recipeMap.values());

        // The set is seeded with every existing id. A derived recipe whose id is already present,
        // from the data or from an earlier pass, is therefore dropped rather than replacing it.
        Set<ResourceKey<Recipe<?>>> existingRecipeIds = new HashSet<>();
        for (RecipeHolder<?> holder : extras) {
            existingRecipeIds.add(holder.id());
        }

        int verticalSlabRecipes = 0;
        int stepRecipes = 0;

        if (FabricBuildingConfig.enhancedSlabsVerticalSlabs) {
            // The source is the map's current values, and the map is not modified until after both
            // passes. Recipes added here are never mirrored again in this call.
            verticalSlabRecipes = appendVerticalSlabMirrors(recipeMap.values(), registries, extras, existingRecipeIds);
        }

        if (FabricBuildingConfig.enhancedSlabsSteps) {
            stepRecipes = appendStepMirrors(recipeMap.values(), registries, extras, existingRecipeIds);
        }

        int addedByType = verticalSlabRecipes + stepRecipes;

        // The indexes are only rebuilt when at least one recipe was added. Otherwise the original
        // internals stay in place.
        if (addedByType > 0) {
            LOGGER.info("[{}] Added {} in-load mirror stonecutting recipes (vertical slabs: {}, steps: {})",
                    "bitsandbalance", addedByType, verticalSlabRecipes, stepRecipes);

            // Update the recipe map with the new recipes.
            var byType = ImmutableMultimap.<RecipeType<?>, RecipeHolder<?>>builder();
            // ImmutableMap.Builder.build() throws on duplicate keys. The ids in the list stay
            // distinct because each added key passed the set check.
            var byKey = ImmutableMap.<ResourceKey<Recipe<?>>, RecipeHolder<?>>builder();
            for (RecipeHolder<?> holder : extras) {
                byType.put(holder.value().getType(), holder);
                byKey.put(holder.id(), holder);
            }
            // This cast only works when the RecipeMapAccessor mixin has been applied to RecipeMap.
            RecipeMapAccessor accessor = (RecipeMapAccessor) recipeMap;
            // The raw cast bridges the builder's wildcard generics to the field type the accessor
            // expects.
            accessor.bitsandbalance$setByType((Multimap) byType.build());
            accessor.bitsandbalance$setByKey(byKey.build());
        }

        return recipeMap;
    }

    private static int appendVerticalSlabMirrors(
            Iterable<RecipeHolder<?>> sourceRecipes,
            HolderLookup.Provider registries,
            List<RecipeHolder<?>> out,
            Set<ResourceKey<Recipe<?>>> existingRecipeIds
    ) {
        int added = 0;
        for (RecipeHolder<?> holder : sourceRecipes) {
            if (!(holder.value() instanceof StonecutterRecipe stonecutting)) {
                continue;
            }

            Identifier recipeId = holder.id().identifier();
            if (shouldSkipMirroredRecipe(recipeId)) {
                continue;
            }

            // The output is read by assembling with an empty input. Failures come back as an empty
            // stack and the recipe is skipped.
            ItemStack output = assemble(stonecutting, registries);
            if (output.isEmpty()) {
                continue;
            }

            // Only outputs that place a block can map to a vertical counterpart, so items that are
            // not block items are skipped.
            Block outputBlock = output.getItem() instanceof BlockItem blockItem ? blockItem.getBlock() : null;
            if (outputBlock == null) {
                continue;
            }

            // This returns null unless the output block is a slab with a registered vertical
            // variant.
            Block verticalBlock = VerticalSlabDynamicRegistry.getVerticalForSlab(outputBlock);
            if (verticalBlock == null) {
                continue;
            }

            Item verticalItem = verticalBlock.asItem();
            if (verticalItem == null) {
                continue;
            }

            // The "vertical_slab_sc" prefix is one that shouldSkipMirroredRecipe recognises, which
            // keeps derived recipes from being mirrored again.
            String recipeName = StonecutterOutputSortHelper.buildDerivedRecipeName(
                    "vertical_slab_sc", recipeId, verticalItem);
            // The count is copied from the slab recipe unchanged, so a stone-to-2-slabs recipe
            // yields a stone-to-2-vertical-slabs recipe.
            if (addStonecutterRecipe(out, existingRecipeIds, recipeName, stonecutting.input(), verticalItem, output.getCount())) {
                added++;
            }
        }
        return added;
    }

    private static int appendStepMirrors(
            Iterable<RecipeHolder<?>> sourceRecipes,
            HolderLookup.Provider registries,
            List<RecipeHolder<?>> out,
            Set<ResourceKey<Recipe<?>>> existingRecipeIds
    ) {
        int added = 0;
        // Remembers ingredient-to-output pairs already emitted in this pass, so several source
        // recipes sharing one input item do not produce duplicate step recipes.
        Set<String> seenSimpleConversions = new HashSet<>();
        for (RecipeHolder<?> holder : sourceRecipes) {
            if (!(holder.value() instanceof StonecutterRecipe stonecutting)) {
                continue;
            }

            Identifier recipeId = holder.id().identifier();
            if (shouldSkipMirroredRecipe(recipeId)) {
                continue;
            }

            ItemStack output = assemble(stonecutting, registries);
            if (output.isEmpty()) {
                continue;
            }

            Block outputBlock = output.getItem() instanceof BlockItem blockItem ? blockItem.getBlock() : null;
            if (outputBlock == null) {
                continue;
            }

            Block stepBlock = StepDynamicRegistry.getStepForSlab(outputBlock);
            if (stepBlock == null) {
                continue;
            }

            Identifier singleIngredientId = singleIngredientId(stonecutting);
            Item stepItem = stepBlock.asItem();
            // The count is double the slab output, because the result is steps rather than slabs.
            // For example, 2 slabs per input gives 4 steps. The source ingredient is reused as is.
            if (addStepMirror(out, existingRecipeIds, seenSimpleConversions, recipeId, stonecutting.input(), singleIngredientId, stepItem, output.getCount() * 2, "step")) {
                added++;
            }

            // A vertical step needs two lookups in a row: slab to vertical slab, then vertical
            // slab to vertical step. If either is missing, only the plain step is added.
            Block verticalSlab = VerticalSlabDynamicRegistry.getVerticalForSlab(outputBlock);
            if (verticalSlab == null) {
                continue;
            }
            Block verticalStep = VerticalStepDynamicRegistry.getVerticalStepForVerticalSlab(verticalSlab);
            if (verticalStep == null) {
                continue;
            }

            Item verticalStepItem = verticalStep.asItem();
            if (addStepMirror(out, existingRecipeIds, seenSimpleConversions, recipeId, stonecutting.input(), singleIngredientId, verticalStepItem, output.getCount() * 2, "vertical_step")) {
                added++;
            }
        }
        return added;
    }

    private static boolean addStepMirror(
            List<RecipeHolder<?>> out,
            Set<ResourceKey<Recipe<?>>> existingRecipeIds,
            Set<String> seenSimpleConversions,
            Identifier recipeId,
            Ingredient ingredient,
            Identifier singleIngredientId,
            Item outputItem,
            int count,
            String suffix
    ) {
        Identifier outputId = BuiltInRegistries.ITEM.getKey(outputItem);
        if (outputId == null) {
            return false;
        }

        // A single-item ingredient gets a key such as "ns:stone->ns:stone_step@4". A repeat of
        // that key is rejected, so only the first matching source recipe produces it. Ingredients
        // with several or no resolvable items pass a null id and are deduplicated only by recipe
        // name.
        if (singleIngredientId != null && !seenSimpleConversions.add(singleIngredientId + "->" + outputId + "@" + count)) {
            return false;
        }

        // The prefix becomes "step_sc_step" or "step_sc_vertical_step", and both contain the
        // "step_sc_" marker that the skip check looks for.
        String recipeName = StonecutterOutputSortHelper.buildDerivedRecipeName("step_sc_" + suffix, recipeId, outputItem);
        return addStonecutterRecipe(out, existingRecipeIds, recipeName, ingredient, outputItem, count);
    }

    private static boolean addStonecutterRecipe(
            List<RecipeHolder<?>> out,
            Set<ResourceKey<Recipe<?>>> existingRecipeIds,
            String recipeName,
            Ingredient ingredient,
            Item outputItem,
            int count
    ) {
        // A missing item or a count of zero or less yields no recipe, and the method reports
        // false.
        if (outputItem == null || count <= 0) {
            return false;
        }

        // Every derived recipe is placed in the mod's namespace. The id is reserved in the shared
        // set before the recipe is built.
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, Identifier.fromNamespaceAndPath("bitsandbalance", recipeName));
        if (!existingRecipeIds.add(key)) {
            return false;
        }

        StonecutterRecipe recipe = new StonecutterRecipe(
                new Recipe.CommonInfo(true),
                ingredient,
                new ItemStackTemplate(outputItem, count)
        );
        out.add(new RecipeHolder<Recipe<?>>(key, recipe));
        return true;
    }

    /**
     * Returns the stonecutter result for an empty input. A null result or any exception is turned
     * into an empty stack so callers can treat both as "skip".
     */
    private static ItemStack assemble(StonecutterRecipe recipe, HolderLookup.Provider registries) {
        try {
            ItemStack output = RecipeCompat.assemble(recipe, new SingleRecipeInput(ItemStack.EMPTY), registries);
            return output == null ? ItemStack.EMPTY : output;
        } catch (Exception ignored) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * Resolves the item id only when the ingredient lists exactly one item. Tags with several
     * items, empty ingredients or lookup errors give null, which turns off the simple-conversion
     * dedup.
     */
    private static Identifier singleIngredientId(StonecutterRecipe recipe) {
        try {
            ArrayList<Holder<Item>> items = new ArrayList<>(recipe.input().items().toList());
            if (items.size() != 1) {
                return null;
            }
            return BuiltInRegistries.ITEM.getKey(items.get(0).value());
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Any namespace is skipped when its path contains "_wood_sc_". Inside "bitsandbalance", the
     * vertical-slab and step prefixes are skipped as well. For example,
     * "bitsandbalance:step_sc_step_x" is never used as a source.
     */
    private static boolean shouldSkipMirroredRecipe(Identifier recipeId) {
        // Avoid cascading mirrors from already-injected/derived recipes.
        return recipeId == null
                || recipeId.getPath().contains("_wood_sc_")
                || (recipeId.getNamespace().equals("bitsandbalance")
                && (recipeId.getPath().contains("vertical_slab_sc_")
                || recipeId.getPath().contains("step_sc_")));
    }
}
