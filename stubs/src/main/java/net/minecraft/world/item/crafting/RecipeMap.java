// Stand-in for Minecraft's RecipeMap: the loaded recipes, by type and by id.
package net.minecraft.world.item.crafting;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class RecipeMap {
    public static final RecipeMap EMPTY = new RecipeMap(ImmutableMultimap.of(), ImmutableMap.of());

    private final Multimap<RecipeType<?>, RecipeHolder<?>> byType;
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey;

    private RecipeMap(Multimap<RecipeType<?>, RecipeHolder<?>> byType, Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey) {
        this.byType = byType;
        this.byKey = byKey;
    }

    /** The recipes in the given order, which both maps keep. */
    public static RecipeMap create(Iterable<RecipeHolder<?>> recipes) {
        ImmutableMultimap.Builder<RecipeType<?>, RecipeHolder<?>> byType = ImmutableMultimap.builder();
        ImmutableMap.Builder<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = ImmutableMap.builder();
        for (RecipeHolder<?> holder : recipes) {
            byType.put(holder.value().getType(), holder);
            byKey.put(holder.id(), holder);
        }
        return new RecipeMap(byType.build(), byKey.buildOrThrow());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection) byType.get(type);
    }

    public Collection<RecipeHolder<?>> values() {
        return byKey.values();
    }

    /** The recipes of the type that match the input, in the map's order. */
    public <I extends RecipeInput, T extends Recipe<I>> Stream<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        // Unlike Minecraft's RecipeMap, which returns an empty stream for an empty input, this
        // stub hands even an empty input to each recipe's matches.
        return byType(type).stream().filter(holder -> holder.value().matches(input, level));
    }
}
