// Stand-in for Minecraft's TagLoader: reads each tag from data/<namespace>/tags/<registry>/<path>.json on the class path (every file of that name, merged), following #tag references.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public final class TagLoader {
    private static final Map<TagKey<?>, Set<Identifier>> TAGS = new ConcurrentHashMap<>();

    private TagLoader() {
    }

    /** The data is read again: tags are read from the class path when first asked for. */
    public static void load(ResourceManager resourceManager) {
        // The resource manager goes unused: tags come from the class loader, not from the
        // manager's packs.
        TAGS.clear();
    }

    /** Whether the entry with this id is in the tag. */
    public static boolean contains(TagKey<?> tag, Identifier id) {
        return id != null && entries(tag, new HashSet<>()).contains(id);
    }

    private static Set<Identifier> entries(TagKey<?> tag, Set<TagKey<?>> visiting) {
        Set<Identifier> cached = TAGS.get(tag);
        if (cached != null) {
            return cached;
        }
        Set<Identifier> entries = new HashSet<>();
        if (!visiting.add(tag)) {
            return entries;
        }
        String path = "data/" + tag.location().getNamespace() + "/tags/" + tag.registry().identifier().getPath() + "/" + tag.location().getPath() + ".json";
        try {
            for (URL url : Collections.list(TagLoader.class.getClassLoader().getResources(path))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    // The replace flag and each entry's required flag are not read, so every
                    // file's values are merged, and a missing tag adds nothing instead of failing.
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
                        if (entry.startsWith("#")) {
                            entries.addAll(entries(TagKey.create(tag.registry(), Identifier.parse(entry.substring(1))), visiting));
                        } else {
                            entries.add(Identifier.parse(entry));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TAGS.put(tag, entries);
        return entries;
    }
}
