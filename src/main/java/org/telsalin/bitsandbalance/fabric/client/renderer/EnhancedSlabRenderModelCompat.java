/*
 * Supplies block model parts for slab rendering and keeps them in four bounded, access-ordered
 * caches, each guarded by its own lock. `collectModelParts` loads and caches a state's parts.
 * `partList` and `singletonPartList` intern part lists so equal lists resolve to one shared
 * immutable instance. `filterPartList` and `filterDirections` wrap parts so that only directions
 * set in a bit mask return quads. The mask helpers build those masks from direction ordinals.
 * `clearCaches` empties all four caches.
 */
package org.telsalin.bitsandbalance.fabric.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_5819;
import net.minecraft.class_777;

public final class EnhancedSlabRenderModelCompat {
    private static final int MODEL_PARTS_CACHE_LIMIT = 8192;
    private static final int PART_LIST_CACHE_LIMIT = 8192;
    private static final int COMPOSITE_PART_LIST_CACHE_LIMIT = 8192;
    private static final int FILTERED_PART_CACHE_LIMIT = 16384;
    /**
     * Mask with one bit set for every direction, built once. Passing it to the filter methods
     * returns the input unchanged.
     */
    private static final int ALL_DIRECTION_MASK = directionMask(class_2350.values());

    /**
     * One lock per cache. Reads also need the lock because `get` reorders an access-ordered map.
     */
    private static final Object MODEL_PARTS_CACHE_LOCK = new Object();
    private static final Object PART_LIST_CACHE_LOCK = new Object();
    private static final Object COMPOSITE_PART_LIST_CACHE_LOCK = new Object();
    private static final Object FILTERED_PART_CACHE_LOCK = new Object();
    private static final Map<ModelPartsKey, List<class_10889>> MODEL_PARTS_CACHE =
            createBoundedCache(MODEL_PARTS_CACHE_LIMIT);
    private static final Map<class_10889, List<class_10889>> PART_LIST_CACHE =
            createBoundedCache(PART_LIST_CACHE_LIMIT);
    private static final Map<List<class_10889>, List<class_10889>> COMPOSITE_PART_LIST_CACHE =
            createBoundedCache(COMPOSITE_PART_LIST_CACHE_LIMIT);
    private static final Map<FilteredPartKey, class_10889> FILTERED_PART_CACHE =
            createBoundedCache(FILTERED_PART_CACHE_LIMIT);

    private EnhancedSlabRenderModelCompat() {
    }

    public static void clearCaches() {
        synchronized (MODEL_PARTS_CACHE_LOCK) {
            MODEL_PARTS_CACHE.clear();
        }
        synchronized (PART_LIST_CACHE_LOCK) {
            PART_LIST_CACHE.clear();
        }
        synchronized (COMPOSITE_PART_LIST_CACHE_LOCK) {
            COMPOSITE_PART_LIST_CACHE.clear();
        }
        synchronized (FILTERED_PART_CACHE_LOCK) {
            FILTERED_PART_CACHE.clear();
        }
    }

    /**
     * Returns the state's parts from cache, or loads the state's model and takes its parts using a
     * seed derived from the state. Lookup and insertion happen under separate lock holds, so two
     * threads can both build the list; the later `put` replaces the earlier one. Empty results are
     * not cached and are rebuilt on each call.
     */
    public static List<class_10889> collectModelParts(class_2680 sourceState, class_2338 pos) {
        if (sourceState == null) {
            return Collections.emptyList();
        }

        ModelPartsKey cacheKey = new ModelPartsKey(sourceState);
        synchronized (MODEL_PARTS_CACHE_LOCK) {
            List<class_10889> cached = MODEL_PARTS_CACHE.get(cacheKey);
            if (cached != null) {
                return cached;
            }
        }

        class_1087 model = class_310.method_1551().method_1541().method_3349(sourceState);
        List<class_10889> parts = model.method_68512(class_5819.method_43049(bitsandbalance$modelSeed(sourceState)));
        if (parts == null || parts.isEmpty()) {
            return Collections.emptyList();
        }

        List<class_10889> immutableParts = List.copyOf(parts);
        synchronized (MODEL_PARTS_CACHE_LOCK) {
            MODEL_PARTS_CACHE.put(cacheKey, immutableParts);
        }
        return immutableParts;
    }

    /**
     * Interns a one-element list per part, so repeated calls for the same part return the
     * identical list object.
     */
    public static List<class_10889> singletonPartList(class_10889 part) {
        synchronized (PART_LIST_CACHE_LOCK) {
            List<class_10889> cached = PART_LIST_CACHE.get(part);
            if (cached != null) {
                return cached;
            }
            List<class_10889> created = Collections.singletonList(part);
            PART_LIST_CACHE.put(part, created);
            return created;
        }
    }

    public static List<class_10889> partList(List<class_10889> parts) {
        if (parts == null || parts.isEmpty()) {
            return Collections.emptyList();
        }
        if (parts.size() == 1) {
            return singletonPartList(parts.getFirst());
        }

        // The lookup relies on element-wise list equality. The immutable copy is stored as both
        // key and value, so a later equal `ArrayList` returns that same copy.
        synchronized (COMPOSITE_PART_LIST_CACHE_LOCK) {
            List<class_10889> cached = COMPOSITE_PART_LIST_CACHE.get(parts);
            if (cached != null) {
                return cached;
            }
            List<class_10889> created = List.copyOf(parts);
            COMPOSITE_PART_LIST_CACHE.put(created, created);
            return created;
        }
    }

    /**
     * Wraps each non-null part with the mask and interns the result through `partList`. An input
     * holding only nulls yields an empty list.
     */
    public static List<class_10889> filterPartList(List<class_10889> parts, int visibleMask) {
        if (parts == null || parts.isEmpty()) {
            return Collections.emptyList();
        }
        if (visibleMask == ALL_DIRECTION_MASK) {
            return parts;
        }

        ArrayList<class_10889> filtered = new ArrayList<>(parts.size());
        for (class_10889 part : parts) {
            if (part == null) {
                continue;
            }
            filtered.add(filterDirections(part, visibleMask));
        }

        if (filtered.isEmpty()) {
            return Collections.emptyList();
        }
        return partList(filtered);
    }

    /**
     * Cached per part and mask pair, so the same pair always returns one shared wrapper once
     * cached.
     */
    public static class_10889 filterDirections(class_10889 part, int visibleMask) {
        if (part == null || visibleMask == ALL_DIRECTION_MASK) {
            return part;
        }

        FilteredPartKey cacheKey = new FilteredPartKey(part, visibleMask);
        synchronized (FILTERED_PART_CACHE_LOCK) {
            class_10889 cached = FILTERED_PART_CACHE.get(cacheKey);
            if (cached != null) {
                return cached;
            }
        }

        class_10889 filtered = new FilteredBlockModelPart(part, visibleMask);
        synchronized (FILTERED_PART_CACHE_LOCK) {
            FILTERED_PART_CACHE.put(cacheKey, filtered);
        }
        return filtered;
    }

    /**
     * Sets bit `ordinal` for each non-null direction. For example, ordinals 0 and 2 give 0b101,
     * which is 5. A null array gives 0.
     */
    public static int directionMask(class_2350... directions) {
        int mask = 0;
        if (directions == null) {
            return mask;
        }
        for (class_2350 direction : directions) {
            if (direction == null) {
                continue;
            }
            mask |= 1 << direction.ordinal();
        }
        return mask;
    }

    public static int allDirectionMask() {
        return ALL_DIRECTION_MASK;
    }

    /**
     * Clears one direction's bit. For example, `without(5, ordinal 0)` gives 4.
     */
    public static int without(int mask, class_2350 direction) {
        return mask & ~(1 << direction.ordinal());
    }

    // Deterministic seed per state so the chosen model variant stays stable.
    private static long bitsandbalance$modelSeed(class_2680 state) {
        // The hash is widened as unsigned so a negative hash does not sign-extend before the
        // multiply. Equal states always produce equal seeds.
        return 0x9E3779B97F4A7C15L * Integer.toUnsignedLong(state.hashCode());
    }

    /**
     * Access-ordered map that evicts its least recently used entry once an insert pushes the size
     * past `limit`. For example, with a limit of 8192, the 8193rd distinct key drops the oldest
     * entry. It is not thread-safe on its own, hence the locks.
     */
    private static <K, V> Map<K, V> createBoundedCache(int limit) {
        return new LinkedHashMap<>(limit, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > limit;
            }
        };
    }

    private record ModelPartsKey(class_2680 state) {
    }

    private record FilteredPartKey(class_10889 part, int visibleMask) {
    }

    /**
     * Part view that hides the quads of directions whose bit is clear in `visibleMask`. Each
     * direction's list is fetched from the delegate at most once and memoized. Null or empty
     * results are normalized to an empty list.
     */
    private static final class FilteredBlockModelPart implements class_10889 {
        private final class_10889 delegate;
        private final int visibleMask;
        private final EnumMap<class_2350, List<class_777>> byDirection =
                new EnumMap<>(class_2350.class);
        private List<class_777> unculled;

        private FilteredBlockModelPart(class_10889 delegate, int visibleMask) {
            this.delegate = delegate;
            this.visibleMask = visibleMask;
        }

        @Override
        public synchronized List<class_777> method_68509(class_2350 direction) {
            // A null request returns the wrapped part's own unculled quads, which no mask hides.
            if (direction == null) {
                if (unculled == null) {
                    List<class_777> quads = delegate.method_68509(null);
                    unculled = quads != null && !quads.isEmpty() ? quads : Collections.emptyList();
                }
                return unculled;
            }

            // Hidden directions return empty without querying the delegate.
            if (!allows(direction)) {
                return Collections.emptyList();
            }
            return byDirection.computeIfAbsent(direction, dir -> {
                List<class_777> quads = delegate.method_68509(dir);
                return quads != null && !quads.isEmpty() ? quads : Collections.emptyList();
            });
        }

        @Override
        public boolean comp_3751() {
            return delegate.comp_3751();
        }

        @Override
        public class_1058 comp_3752() {
            return delegate.comp_3752();
        }

        private boolean allows(class_2350 direction) {
            return (visibleMask & (1 << direction.ordinal())) != 0;
        }
    }
}
