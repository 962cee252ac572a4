// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by id, made on first use; save writes each dirty one through its codec.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<String, Loaded<?>> cache = new HashMap<>();
    /** What save wrote, by id: the codec's tree, as the file would hold it. */
    private final Map<String, Object> files = new HashMap<>();

    private record Loaded<T extends SavedData>(SavedDataType<T> type, T data) {
        void save(Map<String, Object> files) {
            if (data.isDirty()) {
                files.put(type.id(), type.codec().encode(data));
                data.setDirty(false);
            }
        }
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = get(type);
        if (data == null) {
            data = type.constructor().get();
            cache.put(type.id(), new Loaded<>(type, data));
        }
        return data;
    }

    /** The saved data, read from its file when not in memory; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        Loaded<?> loaded = cache.get(type.id());
        if (loaded == null && files.containsKey(type.id())) {
            loaded = new Loaded<>(type, type.codec().decode(files.get(type.id())));
            cache.put(type.id(), loaded);
        }
        return loaded == null ? null : (T) loaded.data();
    }

    /** Writes every dirty saved data, then forgets them: the next get reads them back. */
    public void saveAndUnload() {
        for (Loaded<?> loaded : cache.values()) {
            loaded.save(files);
        }
        cache.clear();
    }
}
