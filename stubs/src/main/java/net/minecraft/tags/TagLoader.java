// Stand-in for Minecraft's TagLoader: reads data/NAMESPACE/tags/REGISTRY/PATH.json files and binds their ids to the tag.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class TagLoader {
    /** "registry path|tag id" to the ids the tag holds, as last loaded. */
    private static volatile Map<String, Set<Identifier>> bound = Map.of();

    private TagLoader() {
    }

    /**
     * Loads every tag file; "#tag" entries are resolved through the other tags of the same
     * registry. An entry is an id or {"id": ..., "required": ...}.
     */
    public static void load(ResourceManager resourceManager) {
        Map<String, List<String>> entries = new HashMap<>();
        for (Map.Entry<Identifier, Resource> file : resourceManager.listResources("tags", id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath().substring("tags/".length(), file.getKey().getPath().length() - ".json".length());
            int slash = path.indexOf('/');
            String key = path.substring(0, slash) + "|" + Identifier.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(slash + 1));
            try (Reader reader = file.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (JsonElement value : json.getAsJsonArray("values")) {
                    entries.computeIfAbsent(key, k -> new java.util.ArrayList<>())
                            .add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Map<String, Set<Identifier>> resolved = new HashMap<>();
        for (String key : entries.keySet()) {
            resolved.put(key, resolve(key, entries, new HashSet<>()));
        }
        bound = Map.copyOf(resolved);
    }

    private static Set<Identifier> resolve(String key, Map<String, List<String>> entries, Set<String> seen) {
        Set<Identifier> ids = new HashSet<>();
        if (!seen.add(key)) {
            return ids;
        }
        String registry = key.substring(0, key.indexOf('|'));
        for (String entry : entries.getOrDefault(key, List.of())) {
            if (entry.startsWith("#")) {
                ids.addAll(resolve(registry + "|" + Identifier.parse(entry.substring(1)), entries, seen));
            } else {
                ids.add(Identifier.parse(entry));
            }
        }
        return ids;
    }

    public static boolean contains(TagKey<?> tag, Identifier id) {
        return bound.getOrDefault(tag.registry().identifier().getPath() + "|" + tag.location(), Set.of()).contains(id);
    }
}
