package org.telsalin.bitsandbalance.fabric.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Handles the storage and retrieval of descriptions within the config file.
 * Descriptions are kept in a nested 'description' object, so documentation can be embedded
 * directly into the JSON file for the user.
 */
public final class FabricJsonComments {
    public static final String COMMENTS_KEY = "description";

    private FabricJsonComments() {}

    /**
     * Stores a description string in the specified JSON object under the 'description' container.
     */
    public static void put(JsonObject obj, String key, String description) {
        // A null or blank key or description writes nothing, so no empty 'description' container
        // is created for it.
        if (obj == null || key == null || key.isBlank() || description == null || description.isBlank()) {
            return;
        }
        
        JsonObject comments = getOrCreate(obj);
        comments.addProperty(key, description);
    }

    /**
     * Retrieves or creates the 'description' container object.
     */
    public static JsonObject getOrCreate(JsonObject obj) {
        JsonElement existing = obj.get(COMMENTS_KEY);
        // A non-object value under the 'description' key is replaced by a new object, and the old
        // value is lost.
        if (existing instanceof JsonObject o) {
            return o;
        }
        
        JsonObject created = new JsonObject();
        obj.add(COMMENTS_KEY, created);
        return created;
    }
}
