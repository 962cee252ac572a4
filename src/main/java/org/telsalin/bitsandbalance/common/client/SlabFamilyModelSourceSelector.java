/*
 * Chooses which block's model a slab-family block should render with. For vertical slab and
 * vertical step types it swaps the source slab for its base full block, unless the slab's own
 * model is custom, meaning it is not the standard half-height box. That check reads blockstate and
 * model JSON from the game's resource manager, then the class loader, then Fabric mod files, and
 * follows parent models. Results are cached per block id, and the cache is cleared whenever the
 * resource manager object changes.
 */
package org.telsalin.bitsandbalance.common.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;
import org.telsalin.bitsandbalance.common.recipe.SlabFamilyBlockLookup;

public final class SlabFamilyModelSourceSelector {
    /**
     * Maps a block id to whether its slab model is custom. Access is synchronized on this map, and
     * entries hold only for cachedResourceManager.
     */
    private static final Map<Identifier, Boolean> CUSTOM_SLAB_MODEL_CACHE = new HashMap<>();
    /**
     * The resource manager the cache was filled under, compared by identity and not by equals.
     */
    private static Object cachedResourceManager;

    private SlabFamilyModelSourceSelector() {
    }

    /**
     * Null in gives null out. If the prism source is the block itself, the original state is
     * returned so its property values are kept; otherwise the base block's default state is used.
     */
    public static @Nullable BlockState verticalPrismRenderState(@Nullable BlockState sourceState) {
        if (sourceState == null) {
            return null;
        }

        Block sourceBlock = verticalPrismSourceBlock(sourceState.getBlock());
        return sourceBlock == sourceState.getBlock() ? sourceState : sourceBlock.defaultBlockState();
    }

    /**
     * Gives the base block only when every state resolves to one and the same slab. For example,
     * two enhanced blocks whose source slab is S, plus S itself, all resolve to S and yield S's
     * base block. Any null state, unknown block or mismatch gives null, as does a base block whose
     * item is AIR.
     */
    public static @Nullable BlockState fullBlockRenderStateForCompleteFamily(@Nullable BlockState... sourceStates) {
        if (sourceStates == null || sourceStates.length == 0) {
            return null;
        }

        Block sourceSlab = null;
        for (BlockState sourceState : sourceStates) {
            Block nextSourceSlab = sourceSlabBlock(sourceState);
            if (nextSourceSlab == null) {
                return null;
            }

            if (sourceSlab == null) {
                sourceSlab = nextSourceSlab;
            } else if (sourceSlab != nextSourceSlab) {
                return null;
            }
        }

        Block baseBlock = SlabFamilyBlockLookup.getBaseBlockForSlab(sourceSlab);
        return baseBlock == null || baseBlock.asItem() == Items.AIR ? null : baseBlock.defaultBlockState();
    }

    public static @Nullable Block modelSourceBlockForItem(Item item) {
        if (item instanceof BlockItem blockItem) {
            return modelSourceBlockForBlock(blockItem.getBlock());
        }

        return null;
    }

    public static @Nullable Block modelSourceBlockForBlock(Block block) {
        Block sourceSlab = EnhancedSlabItemSupport.sourceSlabForBlock(block);
        if (sourceSlab == null) {
            return null;
        }

        EnhancedSlabItemSupport.ModelType modelType = EnhancedSlabItemSupport.modelTypeForBlock(block);
        if (modelType == EnhancedSlabItemSupport.ModelType.VERTICAL_SLAB
                || modelType == EnhancedSlabItemSupport.ModelType.VERTICAL_STEP) {
            return verticalPrismSourceBlock(sourceSlab);
        }

        return sourceSlab;
    }

    /**
     * An enhanced block resolves to its source slab. Otherwise the block itself counts only if the
     * lookup knows a base block for it as a slab, and anything else gives null.
     */
    private static @Nullable Block sourceSlabBlock(@Nullable BlockState sourceState) {
        if (sourceState == null) {
            return null;
        }

        Block block = sourceState.getBlock();
        Block sourceSlab = EnhancedSlabItemSupport.sourceSlabForBlock(block);
        if (sourceSlab != null) {
            return sourceSlab;
        }

        return SlabFamilyBlockLookup.getBaseBlockForSlab(block) == null ? null : block;
    }

    /**
     * Falls back to the slab when it has no base block, or when that base block has no item (AIR).
     */
    private static Block verticalPrismSourceBlock(Block sourceSlab) {
        Block baseBlock = SlabFamilyBlockLookup.getBaseBlockForSlab(sourceSlab);
        if (baseBlock == null || baseBlock.asItem() == Items.AIR) {
            return sourceSlab;
        }

        return shouldPreserveSourceSlabModel(sourceSlab) ? sourceSlab : baseBlock;
    }

    /**
     * Any exception or error counts as not custom, so the caller renders the base block. A
     * registry key of null also gives false and is not cached.
     */
    private static boolean shouldPreserveSourceSlabModel(Block sourceSlab) {
        try {
            Object resourceManager = currentResourceManager();
            synchronized (CUSTOM_SLAB_MODEL_CACHE) {
                // Also fires on a change to or from null, so results found without a resource
                // manager are dropped once one exists.
                if (resourceManager != cachedResourceManager) {
                    CUSTOM_SLAB_MODEL_CACHE.clear();
                    cachedResourceManager = resourceManager;
                }

                Identifier id = BuiltInRegistries.BLOCK.getKey(sourceSlab);
                if (id == null) {
                    return false;
                }

                Boolean cached = CUSTOM_SLAB_MODEL_CACHE.get(id);
                if (cached != null) {
                    return cached;
                }

                boolean custom = hasCustomSlabModel(id);
                CUSTOM_SLAB_MODEL_CACHE.put(id, custom);
                return custom;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Takes the model id from the blockstate file. If there is none, it uses block/<path> in the
     * block's namespace, e.g. mymod:stone_slab becomes mymod:block/stone_slab.
     */
    private static boolean hasCustomSlabModel(Identifier blockId) {
        Identifier modelId = modelIdFromBlockState(blockId);
        if (modelId == null) {
            modelId = Identifier.fromNamespaceAndPath(blockId.getNamespace(), "block/" + blockId.getPath());
        }

        return hasCustomSlabModel(modelId, new HashSet<>());
    }

    /**
     * The visited set stops parent cycles, which count as not custom. A model that defines
     * elements decides the answer itself. Without elements, a standard slab parent means not
     * custom, and any other parent is followed.
     */
    private static boolean hasCustomSlabModel(Identifier modelId, Set<Identifier> visited) {
        if (!visited.add(modelId)) {
            return false;
        }

        // e.g. mymod:block/x is read from mymod:models/block/x.json.
        JsonObject model = readJsonResource(Identifier.fromNamespaceAndPath(modelId.getNamespace(), "models/" + modelId.getPath() + ".json"));
        if (model == null) {
            return false;
        }

        JsonArray elements = model.getAsJsonArray("elements");
        if (elements != null) {
            return !isStandardBottomSlabElements(elements);
        }

        JsonElement parent = model.get("parent");
        if (parent == null || !parent.isJsonPrimitive() || !parent.getAsJsonPrimitive().isString()) {
            return false;
        }

        String parentId = parent.getAsString();
        if (isStandardSlabParent(parentId)) {
            return false;
        }

        Identifier parsedParent = parseModelId(parentId);
        return parsedParent != null && hasCustomSlabModel(parsedParent, visited);
    }

    /**
     * Only one box from (0,0,0) to (16,8,16) counts as standard. A top-slab box, a second element
     * or a missing coordinate makes the model custom.
     */
    private static boolean isStandardBottomSlabElements(JsonArray elements) {
        if (elements.size() != 1 || !elements.get(0).isJsonObject()) {
            return false;
        }

        JsonObject element = elements.get(0).getAsJsonObject();
        float[] from = vector(element.getAsJsonArray("from"));
        float[] to = vector(element.getAsJsonArray("to"));
        return from != null
                && to != null
                && close(from[0], 0.0F)
                && close(from[1], 0.0F)
                && close(from[2], 0.0F)
                && close(to[0], 16.0F)
                && close(to[1], 8.0F)
                && close(to[2], 16.0F);
    }

    private static @Nullable Identifier modelIdFromBlockState(Identifier blockId) {
        JsonObject blockState = readJsonResource(Identifier.fromNamespaceAndPath(blockId.getNamespace(), "blockstates/" + blockId.getPath() + ".json"));
        if (blockState == null) {
            return null;
        }

        // First looks for a bottom-slab variant, then takes the first model string found anywhere
        // in the file.
        String preferred = findBlockStateModel(blockState, true);
        if (preferred == null) {
            preferred = findBlockStateModel(blockState, false);
        }

        return preferred == null ? null : parseModelId(preferred);
    }

    /**
     * Depth-first search. In an object it checks variants whose key contains "type=bottom" (at the
     * top level only, since nested calls pass false), then the object's own "model" string, then
     * each member in order. Arrays are searched in order.
     */
    private static @Nullable String findBlockStateModel(JsonElement element, boolean preferBottomSlab) {
        if (element == null || element.isJsonNull()) {
            return null;
        }

        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            // A "variants" value that is not an object throws here; shouldPreserveSourceSlabModel
            // catches that and treats the slab as not custom.
            if (preferBottomSlab && object.has("variants")) {
                JsonObject variants = object.getAsJsonObject("variants");
                for (Map.Entry<String, JsonElement> entry : variants.entrySet()) {
                    if (entry.getKey().contains("type=bottom")) {
                        String model = findBlockStateModel(entry.getValue(), false);
                        if (model != null) {
                            return model;
                        }
                    }
                }
            }

            JsonElement model = object.get("model");
            if (model != null && model.isJsonPrimitive() && model.getAsJsonPrimitive().isString()) {
                return model.getAsString();
            }

            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                String found = findBlockStateModel(entry.getValue(), false);
                if (found != null) {
                    return found;
                }
            }

            return null;
        }

        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                String found = findBlockStateModel(child, false);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Matches the vanilla slab and slab_top parents in both namespaced and bare form.
     */
    private static boolean isStandardSlabParent(String parentId) {
        return "minecraft:block/slab".equals(parentId)
                || "block/slab".equals(parentId)
                || "minecraft:block/slab_top".equals(parentId)
                || "block/slab_top".equals(parentId);
    }

    private static @Nullable Identifier parseModelId(String id) {
        // Bare ids get the game's default namespace, as the game itself resolves them; an invalid
        // id gives null.
        return Identifier.tryParse(id);
    }

    /**
     * Null unless there are exactly three entries that all read as numbers; a non-numeric entry
     * throws and is caught here.
     */
    private static float @Nullable [] vector(@Nullable JsonArray array) {
        if (array == null || array.size() != 3) {
            return null;
        }

        try {
            return new float[] {
                    array.get(0).getAsFloat(),
                    array.get(1).getAsFloat(),
                    array.get(2).getAsFloat()
            };
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static boolean close(float a, float b) {
        // Tolerance of 0.001, so 8.0004 still matches 8.
        return Math.abs(a - b) < 0.001F;
    }

    /**
     * A missing resource, a parse failure or a top-level value that is not an object all give
     * null. try-with-resources closes whichever stream openResource returned.
     */
    private static @Nullable JsonObject readJsonResource(Identifier resourceId) {
        try (InputStream input = openResource(resourceId)) {
            if (input == null) {
                return null;
            }

            return JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * For example, mymod:models/block/x.json falls back to assets/mymod/models/block/x.json on the
     * class loader, then in each Fabric mod.
     */
    private static @Nullable InputStream openResource(Identifier resourceId) throws IOException {
        InputStream fromManager = openMinecraftResource(resourceId);
        if (fromManager != null) {
            return fromManager;
        }

        String classpathPath = "assets/" + resourceId.getNamespace() + "/" + resourceId.getPath();
        InputStream fromClasspath = SlabFamilyModelSourceSelector.class.getClassLoader().getResourceAsStream(classpathPath);
        if (fromClasspath != null) {
            return fromClasspath;
        }

        return openFabricModResource(classpathPath);
    }

    /**
     * The Resource is opened through its public open() method found by reflection; any failure
     * gives null so the next source is tried.
     */
    private static @Nullable InputStream openMinecraftResource(Identifier resourceId) {
        try {
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft == null || minecraft.getResourceManager() == null) {
                return null;
            }

            Optional<?> resource = minecraft.getResourceManager().getResource(resourceId);
            if (resource.isEmpty()) {
                return null;
            }

            Object value = resource.get();
            Method open = value.getClass().getMethod("open");
            return (InputStream) open.invoke(value);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Fabric Loader is reached only by reflection, so it does not need to be on the classpath at
     * compile time. If it is absent, the ClassNotFoundException is caught. The first mod whose
     * path is a regular file supplies the stream.
     */
    private static @Nullable InputStream openFabricModResource(String classpathPath) {
        try {
            Class<?> loaderClass = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object loader = loaderClass.getMethod("getInstance").invoke(null);
            Iterable<?> mods = (Iterable<?>) loaderClass.getMethod("getAllMods").invoke(loader);
            for (Object mod : mods) {
                Optional<?> path = (Optional<?>) mod.getClass().getMethod("findPath", String.class).invoke(mod, classpathPath);
                if (path.isEmpty()) {
                    continue;
                }

                Path resolved = (Path) path.get();
                if (Files.isRegularFile(resolved)) {
                    return Files.newInputStream(resolved);
                }
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Used only as an identity key for invalidating the cache.
     */
    private static @Nullable Object currentResourceManager() {
        try {
            Minecraft minecraft = Minecraft.getInstance();
            return minecraft == null ? null : minecraft.getResourceManager();
        } catch (Throwable ignored) {
            return null;
        }
    }
}
