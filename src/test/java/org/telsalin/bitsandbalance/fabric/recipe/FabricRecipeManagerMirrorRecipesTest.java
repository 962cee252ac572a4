/*
 * Tests that, once the recipes load with vertical slabs and steps enabled, every stonecutter
 * recipe yielding a slab gains vertical slab, step and vertical step recipes. The first test
 * launches Fabric with a content config and asks a server's recipe manager what stone can be cut
 * into. The second hands two identical stone-to-slab recipes straight to appendMirrorRecipes,
 * twice, and checks that duplicates merge and repeat calls agree. Both tests turn recipes into
 * comparable strings through outputs, which assembles each recipe as a stonecutter recipe fed one
 * stone.
 */
package org.telsalin.bitsandbalance.fabric.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.StonecutterRecipe;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** As the recipes load, each stonecutter recipe making a slab gets its vertical slab, step and vertical step. */
class FabricRecipeManagerMirrorRecipesTest {
    /**
     * An anonymous provider that overrides nothing, shared by both appendMirrorRecipes calls and
     * by every assemble call in outputs.
     */
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
    };

    @TempDir
    Path configDir;

    /** The content flags outlive a start without a file, so both are written on. */
    @BeforeEach
    void startFabric() throws Exception {
        // The config directory must be set before FabricLauncher.main runs, so the launch reads
        // the file written next from this test's own temp folder.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        Files.writeString(configDir.resolve("bitsandbalance-content.json"),
                "{\"verticalSlabs\": {\"enabled\": true}, \"stepsAndVerticalSteps\": {\"enabled\": true}}");
        // The launch comes after the file is written, so it sees both content groups on.
        FabricLauncher.main(new String[0]);
    }

    @Test
    void stonecutterOffersTheVariantsOfTheSlabsStoneIsCutInto() {
        MinecraftServer server = new MinecraftServer();
        SingleRecipeInput stone = new SingleRecipeInput(new ItemStack(Items.STONE));

        // The assertion compares lists, so it depends on the order getRecipesFor returns.
        List<String> offered = outputs(server.getRecipeManager().getRecipesFor(
                RecipeType.STONECUTTING, stone, server.overworld()));

        // The vanilla results come first and the mirrors follow. Each slab recipe making 2 slabs
        // gains 2 vertical slabs, 4 steps and 4 vertical steps, which is twice the slab count. The
        // stone bricks recipe gains nothing because its result is not a slab.
        assertEquals(List.of(
                "2 minecraft:stone_brick_slab", "1 minecraft:stone_bricks", "2 minecraft:stone_slab",
                "2 bitsandbalance:vertical_stone_brick_slab", "2 bitsandbalance:vertical_stone_slab",
                "4 bitsandbalance:stone_brick_step", "4 bitsandbalance:vertical_stone_brick_step",
                "4 bitsandbalance:stone_step", "4 bitsandbalance:vertical_stone_step"), offered);
    }

    @Test
    void twoRecipesWithTheSameConversionGiveOneStepMirrorAndAReloadAddsNothing() {
        // The two recipes have different keys but the same ingredient and result, as when a pack
        // adds a copy of a vanilla recipe.
        RecipeMap loaded = RecipeMap.create(List.of(stoneToTwoSlabs("stone_slab_from_stone_stonecutting"), stoneToTwoSlabs("stone_slab_from_stone_by_a_pack")));

        // Both calls take the same loaded map, so the second shows whether a repeated pass over
        // one input adds anything.
        List<String> once = outputs(FabricRecipeManagerMirrorRecipes.appendMirrorRecipes(loaded, REGISTRIES).values());
        List<String> twice = outputs(FabricRecipeManagerMirrorRecipes.appendMirrorRecipes(loaded, REGISTRIES).values());

        // Two source recipes still give exactly one step mirror, so duplicates merge by conversion
        // (input and result), not by recipe key.
        assertEquals(1, once.stream().filter("4 bitsandbalance:stone_step"::equals).count(), once.toString());
        assertEquals(1, once.stream().filter("4 bitsandbalance:vertical_stone_step"::equals).count(), once.toString());
        assertEquals(once, twice);
    }

    /**
     * Builds a stonecutter recipe from stone to 2 stone slabs, keyed under the minecraft namespace
     * with the given path.
     */
    private static RecipeHolder<?> stoneToTwoSlabs(String path) {
        return new RecipeHolder<Recipe<?>>(ResourceKey.create(Registries.RECIPE, Identifier.withDefaultNamespace(path)),
                new StonecutterRecipe(new Recipe.CommonInfo(true), Ingredient.of(Items.STONE), new ItemStackTemplate(Items.STONE_SLAB, 2)));
    }

    /** "COUNT ITEM_ID" of each recipe's result, in the list's order. */
    private static List<String> outputs(Iterable<? extends RecipeHolder<?>> recipes) {
        List<String> outputs = new ArrayList<>();
        for (RecipeHolder<?> holder : recipes) {
            // Every holder is cast to StonecutterRecipe and assembled from a stone input, so a
            // recipe of any other type in the list would throw here.
            ItemStack result = ((StonecutterRecipe) holder.value()).assemble(new SingleRecipeInput(new ItemStack(Items.STONE)), REGISTRIES);
            outputs.add(result.getCount() + " " + BuiltInRegistries.ITEM.getKey(result.getItem()));
        }
        return outputs;
    }
}
