// Stand-in for Fabric API's ResourceConditions: the registered condition types, by id.
package net.fabricmc.fabric.api.resource.conditions.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class ResourceConditions {
    private static final Map<Identifier, ResourceConditionType<?>> TYPES = new ConcurrentHashMap<>();

    private ResourceConditions() {
    }

    /** Each id once, as Fabric API requires. */
    public static void register(ResourceConditionType<?> type) {
        if (TYPES.putIfAbsent(type.id(), type) != null) {
            throw new IllegalArgumentException("Resource condition type " + type.id() + " is already registered");
        }
    }

    /** The type registered under the id, or null. */
    public static ResourceConditionType<?> getConditionType(Identifier id) {
        return TYPES.get(id);
    }
}
