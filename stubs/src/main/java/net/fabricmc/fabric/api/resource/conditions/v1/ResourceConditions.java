// Stand-in for Fabric API's ResourceConditions: the registered condition types, by id, and the check of a data file's "fabric:load_conditions".
package net.fabricmc.fabric.api.resource.conditions.v1;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;

public final class ResourceConditions {
    public static final String CONDITIONS_KEY = "fabric:load_conditions";
    private static final Map<Identifier, ResourceConditionType<?>> TYPES = new ConcurrentHashMap<>();

    static {
        // Only registry_contains is built in here, while Fabric API also registers true, not, and,
        // or, all_mods_loaded, any_mods_loaded, tags_populated and features_enabled.
        register(RegistryContains.TYPE);
    }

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

    /** Whether every condition the data file (as a plain tree) names holds; a file naming none loads. */
    @SuppressWarnings("unchecked")
    public static boolean conditionsMet(Map<String, Object> file) {
        for (Object entry : (List<?>) file.getOrDefault(CONDITIONS_KEY, List.of())) {
            Map<String, Object> fields = (Map<String, Object>) entry;
            ResourceConditionType<?> type = getConditionType(Identifier.parse((String) fields.get("condition")));
            if (type == null) {
                throw new IllegalArgumentException("Unknown resource condition " + fields.get("condition"));
            }
            if (!type.codec().decode(fields).test(null)) {
                return false;
            }
        }
        return true;
    }

    /** fabric:registry_contains: the registry named holds every id in "values". */
    private record RegistryContains(Identifier registry, List<Identifier> values) implements ResourceCondition {
        static final ResourceConditionType<RegistryContains> TYPE = ResourceConditionType.create(Identifier.parse("fabric:registry_contains"), new MapCodec<>() {
            @Override
            public RegistryContains decode(Map<String, Object> map) {
                return new RegistryContains(Identifier.parse((String) map.get("registry")),
                        ((List<?>) map.get("values")).stream().map(value -> Identifier.parse((String) value)).toList());
            }

            @Override
            public void encode(RegistryContains value, Map<String, Object> map) {
                map.put("registry", value.registry().toString());
                map.put("values", value.values().stream().map(Identifier::toString).toList());
            }
        });

        @Override
        public ResourceConditionType<?> getType() {
            return TYPE;
        }

        @Override
        public boolean test(RegistryOps.RegistryInfoLookup registryLookup) {
            // The lookup argument is ignored and only the built-in registries are searched here;
            // Fabric API resolves the registry through the lookup it is given.
            var entries = BuiltInRegistries.REGISTRY.getValue(registry);
            return entries != null && values.stream().allMatch(entries::containsKey);
        }
    }
}
