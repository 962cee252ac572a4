/*
 * Rewrites recipe JSON so that ingredient objects holding a single item or tag key become plain
 * strings. It works either on an in-memory map of path to text or on files under a datapack
 * directory. Both entry points send each file through normalizeFile, which touches only paths
 * containing "/recipe/" and returns the input on any failure. normalizeIngredientValue does the
 * per-value rewriting recursively.
 */
package org.telsalin.bitsandbalance.common.recipe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class LegacyRecipeJsonCompat {
    /**
     * Pretty printing re-emits every parsed recipe in this layout, so a file on disk counts as
     * changed whenever its spacing differs, even if no ingredient was rewritten.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private LegacyRecipeJsonCompat() {
    }

    public static Map<String, String> normalizeFiles(Map<String, String> files) {
        // LinkedHashMap keeps the caller's key order; keys pass through unchanged.
        Map<String, String> normalized = new LinkedHashMap<>(files.size());
        for (Map.Entry<String, String> entry : files.entrySet()) {
            normalized.put(entry.getKey(), normalizeFile(entry.getKey(), entry.getValue()));
        }
        return normalized;
    }

    public static boolean normalizeDatapackInPlace(Path datapackPath) throws IOException {
        if (datapackPath == null || !Files.isDirectory(datapackPath)) {
            return false;
        }

        boolean changed = false;
        try (Stream<Path> stream = Files.walk(datapackPath)) {
            // All paths are collected first. Each file is then read, normalized, and written back
            // only if its text differs.
            for (Path path : stream.filter(Files::isRegularFile).toList()) {
                // Backslashes become slashes so the "/recipe/" test also matches Windows paths,
                // e.g. data\ns\recipe\a.json. A file at recipe/a.json directly under the root has
                // no leading slash and is left alone.
                String relative = datapackPath.relativize(path).toString().replace('\\', '/');
                String original;
                try {
                    original = Files.readString(path, StandardCharsets.UTF_8);
                } catch (CharacterCodingException e) {
                    continue;
                }
                String normalized = normalizeFile(relative, original);
                if (!original.equals(normalized)) {
                    Files.writeString(path, normalized, StandardCharsets.UTF_8);
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * Any exception during parsing or rewriting returns the original text, and JSON whose root is
     * not an object is also returned unchanged.
     */
    private static String normalizeFile(String path, String json) {
        if (!path.contains("/recipe/")) {
            return json;
        }

        try {
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return json;
            }

            JsonObject object = root.getAsJsonObject();
            normalizeIngredientField(object, "ingredient");
            normalizeIngredientField(object, "ingredients");

            // Each value of a key object is replaced in place through its map entry, leaving the
            // symbol names unchanged.
            JsonElement key = object.get("key");
            if (key != null && key.isJsonObject()) {
                JsonObject keyObject = key.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : keyObject.entrySet()) {
                    entry.setValue(normalizeIngredientValue(entry.getValue()));
                }
            }

            return GSON.toJson(object);
        } catch (Exception ignored) {
            return json;
        }
    }

    private static void normalizeIngredientField(JsonObject object, String fieldName) {
        JsonElement value = object.get(fieldName);
        if (value != null) {
            object.add(fieldName, normalizeIngredientValue(value));
        }
    }

    // Collapses single-key {"item": ...} / {"tag": ...} objects into the plain string form
    private static JsonElement normalizeIngredientValue(JsonElement value) {
        // Null and string values need no change; arrays are rebuilt element by element, so nested
        // lists are handled recursively.
        if (value == null || value.isJsonNull()) {
            return value;
        }

        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()) {
            return value;
        }

        if (value.isJsonArray()) {
            JsonArray normalized = new JsonArray();
            for (JsonElement element : value.getAsJsonArray()) {
                normalized.add(normalizeIngredientValue(element));
            }
            return normalized;
        }

        if (!value.isJsonObject()) {
            return value;
        }

        JsonObject object = value.getAsJsonObject();
        // Objects with a fabric:type key are returned untouched, whatever other keys they hold.
        if (object.has("fabric:type")) {
            return value;
        }

        // {"item":"minecraft:stick"} becomes "minecraft:stick" and {"tag":"minecraft:logs"}
        // becomes "#minecraft:logs"; an object with a second key such as count falls through
        // unchanged.
        if (object.entrySet().size() == 1 && object.has("item") && object.get("item").isJsonPrimitive()) {
            return GSON.toJsonTree(object.get("item").getAsString());
        }

        if (object.entrySet().size() == 1 && object.has("tag") && object.get("tag").isJsonPrimitive()) {
            return GSON.toJsonTree("#" + object.get("tag").getAsString());
        }

        return value;
    }
}
