// Stand-in for DataFixerUpper's JsonOps: Gson's JSON as a data format.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public Object toPlainTree(JsonElement input) {
        if (input == null || input.isJsonNull()) {
            return null;
        }
        if (input.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            input.getAsJsonObject().entrySet().forEach(entry -> map.put(entry.getKey(), toPlainTree(entry.getValue())));
            return map;
        }
        if (input.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            input.getAsJsonArray().forEach(element -> list.add(toPlainTree(element)));
            return list;
        }
        JsonPrimitive primitive = input.getAsJsonPrimitive();
        // Booleans stay Boolean here, so number codecs fail on them; DataFixerUpper's JsonOps
        // reads them as 1 or 0.
        return primitive.isBoolean() ? primitive.getAsBoolean() : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();
    }
}
