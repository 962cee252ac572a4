// Stand-in for Minecraft's RecipeManager: loads the data packs' recipes into a RecipeMap, each read by the serializer its type names (smelting read directly).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;

import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DIRECTORY = "recipe";

    private final HolderLookup.Provider registries;
    private RecipeMap recipes = RecipeMap.EMPTY;
    private SelectableRecipe.SingleInputSet<StonecutterRecipe> stonecutterRecipes = SelectableRecipe.SingleInputSet.empty();

    public RecipeManager(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /** The server's (re)load of its data: prepare the map from the files, then apply it. */
    public void reload(ResourceManager resourceManager) {
        ProfilerFiller profiler = new ProfilerFiller() {
        };
        apply(prepare(resourceManager, profiler), resourceManager, profiler);
    }

    /** Every data/NAMESPACE/recipe/ID.json, ordered by id; a file that does not parse is logged and skipped. */
    @SuppressWarnings("unchecked")
    protected RecipeMap prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        SortedMap<Identifier, Recipe<?>> byId = new TreeMap<>();
        for (Map.Entry<Identifier, Resource> file : resourceManager.listResources(DIRECTORY, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(DIRECTORY.length() + 1, path.length() - ".json".length()));
            try (Reader reader = file.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Fabric API leaves out a file whose load conditions fail.
                if (ResourceConditions.conditionsMet((Map<String, Object>) tree(json))) {
                    byId.put(id, parse(json));
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Parsing error loading recipe {}", id, e);
            }
        }
        List<RecipeHolder<?>> holders = new ArrayList<>(byId.size());
        byId.forEach((id, recipe) -> holders.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), recipe)));
        return RecipeMap.create(holders);
    }

    protected void apply(RecipeMap recipes, ResourceManager resourceManager, ProfilerFiller profiler) {
        this.recipes = recipes;
        List<SelectableRecipe.SingleInputEntry<StonecutterRecipe>> stonecutting = new ArrayList<>();
        for (RecipeHolder<StonecutterRecipe> holder : recipes.byType(RecipeType.STONECUTTING)) {
            stonecutting.add(new SelectableRecipe.SingleInputEntry<>(holder.value().input(), new SelectableRecipe<>(holder.value().resultDisplay(), Optional.of(holder))));
        }
        this.stonecutterRecipes = new SelectableRecipe.SingleInputSet<>(stonecutting);
    }

    /** Every loaded recipe, by type. */
    public RecipeMap recipeMap() {
        return recipes;
    }

    /** What the stonecutter offers, one entry per stonecutting recipe, in the map's order. */
    public SelectableRecipe.SingleInputSet<StonecutterRecipe> stonecutterRecipes() {
        return stonecutterRecipes;
    }

    /** The first recipe of the type that matches the input: what a crafting grid makes. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }

    /** The recipes of the type that match the input, in the map's order: the list the stonecutter shows for its input. */
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).toList();
    }

    /** The recipe's serializer, found by its "type" in the serializer registry, reads the rest of the file. */
    private static Recipe<?> parse(JsonObject json) {
        String type = json.get("type").getAsString();
        if (Identifier.parse(type).equals(Identifier.withDefaultNamespace("smelting"))) {
            return smelting(json);
        }
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(type));
        if (serializer == null) {
            throw new IllegalArgumentException("Unknown recipe type " + type);
        }
        return serializer.codec().codec().decode(tree(json));
    }

    /** {"type":"minecraft:smelting","ingredient":ITEM or [ITEM...],"result":{"id":ITEM,"count":N},"experience":X,"cookingtime":T (200 when absent)}. */
    private static Recipe<?> smelting(JsonObject json) {
        JsonElement ingredient = json.get("ingredient");
        List<Item> items = new ArrayList<>();
        for (JsonElement item : ingredient.isJsonArray() ? ingredient.getAsJsonArray().asList() : List.of(ingredient)) {
            items.add(item(item.getAsString()));
        }
        JsonObject result = json.getAsJsonObject("result");
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        return new SmeltingRecipe(new Recipe.CommonInfo(true), Ingredient.of(items.toArray(Item[]::new)), new ItemStackTemplate(item(result.get("id").getAsString()), count),
                json.has("experience") ? json.get("experience").getAsFloat() : 0.0F, json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200);
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item " + id);
        }
        return item;
    }

    /** The JSON as the plain tree the codecs read: maps, lists, strings, numbers, booleans. */
    private static Object tree(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            json.getAsJsonObject().entrySet().forEach(entry -> map.put(entry.getKey(), tree(entry.getValue())));
            return map;
        }
        if (json.isJsonArray()) {
            return json.getAsJsonArray().asList().stream().map(RecipeManager::tree).toList();
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        return primitive.isBoolean() ? primitive.getAsBoolean() : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();
    }
}
