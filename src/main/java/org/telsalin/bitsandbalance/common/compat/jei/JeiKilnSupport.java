/*
 * Builds and registers a JEI category that displays kiln recipes under one shared recipe type. A
 * fixed list of vanilla conversions is added with a flat 100-tick time, dropping entries whose
 * items are not in the item registry. Once the JEI runtime is available and a client level exists,
 * smelting recipes whose inputs carry the kiln-smeltables tag and include a non-minecraft item are
 * copied in at half their furnace time. The kiln item is the catalyst and icon, and transfer
 * reuses the furnace menu. KilnCategory lays out input, sample fuels and output with an animated
 * arrow, a flame and text.
 */
package org.telsalin.bitsandbalance.common.compat.jei;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.placement.HorizontalAlignment;
import mezz.jei.api.gui.placement.VerticalAlignment;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;

import org.telsalin.bitsandbalance.common.content.ModKiln;
import org.slf4j.Logger;

public final class JeiKilnSupport {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Used by every fixed recipe; 100 ticks show as 5 seconds in the category text.
     */
    private static final int KILN_COOK_TIME = 100;
    /**
     * Fills a render-only slot as a cycling sample, so these stacks are neither inputs nor outputs
     * of any kiln recipe.
     */
    private static final Ingredient DISPLAY_FUELS = Ingredient.of(
            Items.COAL,
            Items.CHARCOAL,
            Items.COAL_BLOCK,
            Items.BLAZE_ROD,
            Items.DRIED_KELP_BLOCK
    );
    /**
     * One key ties together the category, both recipe sources, the catalyst and the transfer
     * handler.
     */
    public static final RecipeType<JeiKilnRecipe> RECIPE_TYPE = RecipeType.create("bitsandbalance", "kiln", JeiKilnRecipe.class);

    private JeiKilnSupport() {
    }

    public static void registerCategory(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new KilnCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    public static void registerRecipes(IRecipeRegistration registration) {
        registration.addRecipes(RECIPE_TYPE, buildFallbackRecipes());
    }

    public static void registerRuntimeRecipes(IJeiRuntime runtime) {
        Minecraft minecraft = Minecraft.getInstance();
        // Output assembly needs the level's registry access, so nothing is added before a client
        // level is loaded.
        if (minecraft.level == null) {
            return;
        }

        List<RecipeHolder<SmeltingRecipe>> smeltingRecipes = runtime.getRecipeManager()
                .createRecipeLookup(RecipeTypes.SMELTING)
                .get()
                .toList();
        List<JeiKilnRecipe> moddedRecipes = discoverModdedSmeltingRecipes(minecraft, smeltingRecipes);
        // The log line still reports the count when it is zero.
        if (!moddedRecipes.isEmpty()) {
            runtime.getRecipeManager().addRecipes(RECIPE_TYPE, moddedRecipes);
        }
        LOGGER.info("[bitsandbalance] Added {} modded Kiln recipes to JEI", moddedRecipes.size());
    }

    public static void registerCatalyst(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(ModKiln.kiln(), RECIPE_TYPE);
    }

    public static void registerTransferHandler(IRecipeTransferRegistration registration) {
        // Furnace slot layout: recipe slots start at 0 with a count of 1, the input only, skipping
        // fuel slot 1 and result slot 2. The 36 player inventory slots start at 3.
        registration.addRecipeTransferHandler(FurnaceMenu.class, MenuType.FURNACE, RECIPE_TYPE, 0, 1, 3, 36);
    }

    /**
     * Turns each smelting recipe into at most one kiln entry whose ingredient is narrowed to the
     * tagged items it accepts.
     */
    private static List<JeiKilnRecipe> discoverModdedSmeltingRecipes(Minecraft minecraft, List<RecipeHolder<SmeltingRecipe>> smeltingRecipes) {
        List<JeiKilnRecipe> recipes = new ArrayList<>();
        for (RecipeHolder<SmeltingRecipe> holder : smeltingRecipes) {
            SmeltingRecipe recipe = holder.value();
            Ingredient smeltingInput = recipeInput(recipe);
            // Every recipe scans the whole item registry, so cost grows with recipes times items.
            // An item qualifies only if it has the kiln-smeltables tag and also matches this
            // recipe's ingredient.
            Item[] kilnInputs = BuiltInRegistries.ITEM.stream()
                    .filter(candidate -> {
                        ItemStack stack = new ItemStack(candidate);
                        return stack.is(ModKiln.KILN_SMELTABLES) && smeltingInput.test(stack);
                    })
                    .toArray(Item[]::new);
            if (kilnInputs.length == 0) {
                continue;
            }

            // A recipe is skipped when every qualifying input is in the minecraft namespace. One
            // other match keeps the whole recipe, vanilla matches included.
            boolean hasModdedInput = false;
            for (Item item : kilnInputs) {
                String id = String.valueOf(BuiltInRegistries.ITEM.getKey(item));
                if (!id.startsWith("minecraft:")) {
                    hasModdedInput = true;
                    break;
                }
            }
            if (!hasModdedInput) {
                continue;
            }

            // The output is assembled from the first qualifying item only, and that one stack is
            // shown for every input in the entry.
            ItemStack representativeInput = new ItemStack(kilnInputs[0]);
            ItemStack output = recipeOutput(minecraft, recipe, representativeInput);
            float experience = recipeExperience(recipe);
            // Halving with integer division: 200 ticks become 100, and 3 become 1. The max keeps a
            // 1-tick recipe at 1 instead of 0.
            int cookingTime = recipeCookingTime(recipe);
            if (output.isEmpty()) {
                continue;
            }

            // The kiln cooks in half the furnace time
            recipes.add(new JeiKilnRecipe(
                    Ingredient.of(kilnInputs),
                    output.copy(),
                    experience,
                    Math.max(1, cookingTime / 2)
            ));
        }
        // Returns an unmodifiable copy, so callers cannot add to the discovered list.
        return List.copyOf(recipes);
    }

    private static Ingredient recipeInput(SmeltingRecipe recipe) {
        return recipe.input();
    }

    private static ItemStack recipeOutput(Minecraft minecraft, SmeltingRecipe recipe, ItemStack representativeInput) {
        // The client level is dereferenced here without a check, which is why
        // registerRuntimeRecipes returns early when it is null.
        return recipe.assemble(new SingleRecipeInput(representativeInput), minecraft.level.registryAccess());
    }

    private static float recipeExperience(SmeltingRecipe recipe) {
        return recipe.experience();
    }

    private static int recipeCookingTime(SmeltingRecipe recipe) {
        return recipe.cookingTime();
    }

    /**
     * Each add overload resolves names in the minecraft namespace and drops an entry whose input
     * or output item is not registered, so unknown items just leave gaps rather than failing.
     */
    private static List<JeiKilnRecipe> buildFallbackRecipes() {
        List<JeiKilnRecipe> recipes = new ArrayList<>();

        add(recipes, "clay_ball", "brick", 0.3f);
        add(recipes, "clay", "terracotta", 0.35f);
        // The 16 dye colours, each mapping its terracotta to the glazed form at the default 0.1
        // experience.
        for (String color : List.of(
                "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black")) {
            add(recipes, color + "_terracotta", color + "_glazed_terracotta");
        }
        // The tag is expanded into concrete items now; items tagged later are not picked up.
        add(recipes, ingredientOfTag(ItemTags.SMELTS_TO_GLASS), "glass");
        add(recipes, "cactus", "green_dye", 1.0f);
        add(recipes, "sea_pickle", "lime_dye", 0.1f);

        add(recipes, "cobblestone", "stone");
        add(recipes, "stone", "smooth_stone");
        add(recipes, "stone_bricks", "cracked_stone_bricks");
        add(recipes, "cobbled_deepslate", "deepslate");
        add(recipes, "deepslate_bricks", "cracked_deepslate_bricks");
        add(recipes, "deepslate_tiles", "cracked_deepslate_tiles");
        add(recipes, "sandstone", "smooth_sandstone");
        add(recipes, "red_sandstone", "smooth_red_sandstone");
        add(recipes, "quartz_block", "smooth_quartz");
        add(recipes, "basalt", "smooth_basalt");
        add(recipes, "netherrack", "nether_brick");
        add(recipes, "nether_bricks", "cracked_nether_bricks");
        add(recipes, "polished_blackstone_bricks", "cracked_polished_blackstone_bricks");
        add(recipes, "chorus_fruit", "popped_chorus_fruit");
        add(recipes, "wet_sponge", "sponge", 0.15f);
        add(recipes, ingredientOfTag(ItemTags.LOGS_THAT_BURN), "charcoal", 0.15f);
        // Checked before the leaves tag is expanded, so that registry scan runs only when the
        // output item exists.
        Item leafLitter = findMinecraftItem("leaf_litter");
        if (leafLitter != Items.AIR) {
            add(recipes, ingredientOfTag(ItemTags.LEAVES), leafLitter, 0.1f);
        }
        add(recipes, "resin_clump", "resin_brick");

        return List.copyOf(recipes);
    }

    /**
     * String overloads resolve the input first. Like the Ingredient overloads, they default to 0.1
     * experience and all funnel into the Item-output form.
     */
    private static void add(List<JeiKilnRecipe> recipes, String inputPath, String outputPath) {
        add(recipes, inputPath, outputPath, 0.1f);
    }

    private static void add(List<JeiKilnRecipe> recipes, String inputPath, String outputPath, float experience) {
        Item input = findMinecraftItem(inputPath);
        if (input == Items.AIR) {
            return;
        }
        add(recipes, Ingredient.of(input), outputPath, experience);
    }

    private static void add(List<JeiKilnRecipe> recipes, Ingredient input, String outputPath) {
        add(recipes, input, outputPath, 0.1f);
    }

    private static void add(List<JeiKilnRecipe> recipes, Ingredient input, String outputPath, float experience) {
        add(recipes, input, findMinecraftItem(outputPath), experience);
    }

    /**
     * Final step for every fixed entry: skips an absent output and stamps the flat kiln cook time.
     */
    private static void add(List<JeiKilnRecipe> recipes, Ingredient input, Item output, float experience) {
        if (output == Items.AIR) {
            return;
        }
        recipes.add(new JeiKilnRecipe(input, new ItemStack(output), experience, KILN_COOK_TIME));
    }

    /**
     * Resolves the tag by scanning the whole registry and testing each item's default stack
     * against it.
     */
    private static Ingredient ingredientOfTag(TagKey<Item> tag) {
        Item[] taggedItems = BuiltInRegistries.ITEM.stream()
                .filter(item -> new ItemStack(item).is(tag))
                .toArray(Item[]::new);
        return Ingredient.of(taggedItems);
    }

    /**
     * Linear scan comparing full string ids. Items.AIR serves as the "not found" signal that every
     * add overload checks.
     */
    private static Item findMinecraftItem(String path) {
        String expected = "minecraft:" + path;
        for (Item item : BuiltInRegistries.ITEM) {
            if (expected.equals(String.valueOf(BuiltInRegistries.ITEM.getKey(item)))) {
                return item;
            }
        }
        return Items.AIR;
    }

    /**
     * Fixed 82 by 54 panel with input at (1,1), fuel sample at (1,37), output at (61,19), arrow at
     * (26,17) and flame at (1,20).
     */
    private static final class KilnCategory implements IRecipeCategory<JeiKilnRecipe> {
        private static final Component TITLE = Component.translatable("jei.bitsandbalance.kiln");
        private final IDrawable icon;

        private KilnCategory(IGuiHelper guiHelper) {
            this.icon = guiHelper.createDrawableItemLike(ModKiln.kiln());
        }

        @Override
        public RecipeType<JeiKilnRecipe> getRecipeType() {
            return JeiKilnSupport.RECIPE_TYPE;
        }

        @Override
        public Component getTitle() {
            return TITLE;
        }

        @Override
        public int getWidth() {
            return 82;
        }

        @Override
        public int getHeight() {
            return 54;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, JeiKilnRecipe recipe, IFocusGroup focuses) {
            builder.addInputSlot(1, 1)
                    .setStandardSlotBackground()
                    .addIngredients(recipe.input());
            builder.addSlot(RecipeIngredientRole.RENDER_ONLY, 1, 37)
                    .setStandardSlotBackground()
                    .addIngredients(DISPLAY_FUELS);
            builder.addOutputSlot(61, 19)
                    .setOutputSlotBackground()
                    .addItemStack(recipe.output());
        }

        @Override
        public void createRecipeExtras(IRecipeExtrasBuilder builder, JeiKilnRecipe recipe, IFocusGroup focuses) {
            // The arrow animates over the recipe's own cook ticks, while the flame uses a fixed
            // 300-tick cycle.
            builder.addAnimatedRecipeArrow(recipe.cookTime()).setPosition(26, 17);
            builder.addAnimatedRecipeFlame(300).setPosition(1, 20);

            // Experience text is right-aligned at the top and shown only for a positive reward, so
            // a 0 value leaves that corner empty.
            if (recipe.experience() > 0.0f) {
                Component experience = Component.translatable("gui.jei.category.smelting.experience", recipe.experience());
                builder.addText(experience, getWidth() - 20, 10)
                        .setPosition(0, 0, getWidth(), getHeight(), HorizontalAlignment.RIGHT, VerticalAlignment.TOP)
                        .setTextAlignment(HorizontalAlignment.RIGHT)
                        .setColor(0xFF808080);
            }

            // Integer division truncates seconds: 100 ticks show 5, 30 ticks show 1, and anything
            // under 20 shows 0.
            Component cookTime = Component.translatable("gui.jei.category.smelting.time.seconds", recipe.cookTime() / 20);
            // Anchored bottom-right so it does not overlap the experience text at the top.
            builder.addText(cookTime, getWidth() - 20, 10)
                    .setPosition(0, 0, getWidth(), getHeight(), HorizontalAlignment.RIGHT, VerticalAlignment.BOTTOM)
                    .setTextAlignment(HorizontalAlignment.RIGHT)
                    .setTextAlignment(VerticalAlignment.BOTTOM)
                    .setColor(0xFF808080);
        }
    }
}
