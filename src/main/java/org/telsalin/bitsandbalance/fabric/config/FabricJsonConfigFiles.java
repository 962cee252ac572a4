package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;

/**
 * Reading and writing of the JSON config files, shared by the Fabric config classes. The read
 * helpers keep the fallback for a key that is absent or of the wrong type.
 */
public final class FabricJsonConfigFiles {
    private FabricJsonConfigFiles() {
    }

    /** Writes one config file from the current field values. */
    public interface Writer {
        void write() throws IOException;
    }

    /** A missing file gives an empty object; unreadable JSON or a non-object root throws. */
    public static JsonObject readRoot(Path path, Gson gson) throws IOException {
        if (!Files.exists(path)) {
            return new JsonObject();
        }
        try {
            JsonElement element = gson.fromJson(Files.readString(path, StandardCharsets.UTF_8), JsonElement.class);
            if (element instanceof JsonObject obj) {
                return obj;
            }
        } catch (JsonParseException e) {
            throw new IOException("Invalid JSON in " + path, e);
        }
        throw new IOException("Expected a JSON object in " + path);
    }

    public static void writeRoot(Path path, Gson gson, JsonObject root) throws IOException {
        Files.createDirectories(path.getParent());
        Files.writeString(path, gson.toJson(root), StandardCharsets.UTF_8);
    }

    /**
     * The start and reload of a config class, in the order FabricColorsConfig uses: relocation,
     * then read when the file exists, then a rewrite from the fields (so new keys and descriptions
     * appear). A file that fails to read is left as it is, and the fields keep their values.
     */
    public static void load(String fileName, Gson gson, Logger logger, Consumer<JsonObject> reader, Writer writer) {
        FabricConfigPaths.migrateLegacyIfPresent(fileName);
        Path configPath = FabricConfigPaths.resolve(fileName);
        try {
            if (Files.exists(configPath)) {
                reader.accept(readRoot(configPath, gson));
            }
            writer.write();
        } catch (IOException e) {
            logger.warn("Failed loading {} (continuing with in-memory values): {}", configPath, e.toString());
        }
    }

    // -------------------- parse helpers --------------------

    /** Arrays, primitives and JSON null all count as absent. */
    public static JsonObject getObject(JsonObject obj, String key) {
        return obj != null && obj.get(key) instanceof JsonObject o ? o : null;
    }

    /** Only real JSON booleans count. */
    public static boolean getBoolean(JsonObject obj, String key, boolean fallback) {
        JsonElement el = obj == null ? null : obj.get(key);
        return el != null && el.isJsonPrimitive() && el.getAsJsonPrimitive().isBoolean() ? el.getAsBoolean() : fallback;
    }

    public static int getInt(JsonObject obj, String key, int fallback) {
        JsonElement el = obj == null ? null : obj.get(key);
        return el != null && el.isJsonPrimitive() && el.getAsJsonPrimitive().isNumber() ? el.getAsInt() : fallback;
    }

    public static double getDouble(JsonObject obj, String key, double fallback) {
        JsonElement el = obj == null ? null : obj.get(key);
        return el != null && el.isJsonPrimitive() && el.getAsJsonPrimitive().isNumber() ? el.getAsDouble() : fallback;
    }

    /** The string elements of an array, trimmed, blank ones dropped; the fallback when it is no array. */
    public static List<String> getStrings(JsonObject obj, String key, Collection<String> fallback) {
        JsonElement el = obj == null ? null : obj.get(key);
        if (!(el instanceof JsonArray array)) {
            return new ArrayList<>(fallback);
        }
        List<String> values = new ArrayList<>();
        for (JsonElement item : array) {
            if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString() && !item.getAsString().isBlank()) {
                values.add(item.getAsString().trim());
            }
        }
        return values;
    }

    /** Each element is written as its toString(). */
    public static JsonArray toArray(Collection<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(String.valueOf(value));
        }
        return array;
    }
}
