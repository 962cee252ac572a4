// Stand-in for Minecraft's RecipeManager: loads the data packs' recipes (stonecutting and smelting here) into a RecipeMap.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;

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
    protected RecipeMap prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        SortedMap<Identifier, Recipe<?>> byId = new TreeMap<>();
        for (Map.Entry<Identifier, Resource> file : resourceManager.listResources(DIRECTORY, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            Identifier id = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(DIRECTORY.length() + 1, path.length() - ".json".length()));
            try (Reader reader = file.getValue().openAsReader()) {
                byId.put(id, parse(JsonParser.parseReader(reader).getAsJsonObject()));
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
    }

    /** The recipes of the type that match the input, in the map's order: the list the stonecutter shows for its input. */
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).toList();
    }

    /** The first recipe of the type that matches the input: what a furnace cooks its input by. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }

    /**
     * {"type":"minecraft:stonecutting","ingredient":ITEM or [ITEM...],"result":{"id":ITEM,"count":N}}, or
     * "minecraft:smelting" with "experience" and "cookingtime" (200 when absent).
     */
    private static Recipe<?> parse(JsonObject json) {
        String type = json.get("type").getAsString();
        boolean smelting = Identifier.parse(type).equals(Identifier.withDefaultNamespace("smelting"));
        if (!smelting && !Identifier.parse(type).equals(Identifier.withDefaultNamespace("stonecutting"))) {
            throw new IllegalArgumentException("Unknown recipe type " + type);
        }
        JsonElement ingredient = json.get("ingredient");
        List<Item> items = new ArrayList<>();
        for (JsonElement item : ingredient.isJsonArray() ? ingredient.getAsJsonArray().asList() : List.of(ingredient)) {
            items.add(item(item.getAsString()));
        }
        JsonObject result = json.getAsJsonObject("result");
        int count = result.has("count") ? result.get("count").getAsInt() : 1;
        if (smelting) {
            return new SmeltingRecipe(new Recipe.CommonInfo(true), Ingredient.of(items.toArray(Item[]::new)), new ItemStackTemplate(item(result.get("id").getAsString()), count),
                    json.has("experience") ? json.get("experience").getAsFloat() : 0.0F, json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200);
        }
        return new StonecutterRecipe(new Recipe.CommonInfo(true), Ingredient.of(items.toArray(Item[]::new)), new ItemStackTemplate(item(result.get("id").getAsString()), count));
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item " + id);
        }
        return item;
    }
}
