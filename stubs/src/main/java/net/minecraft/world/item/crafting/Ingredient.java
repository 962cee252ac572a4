// Stand-in for Minecraft's Ingredient: the items a recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Holds a fixed item list that test checks. The codec turns a tag into the items registered at
 * decode time and always writes an id list, where Minecraft keeps and writes the tag.
 */
public final class Ingredient implements Predicate<ItemStack> {
    /** An item id, an item tag ("#namespace:path"), or a list of item ids. */
    public static final Codec<Ingredient> CODEC = Codec.of(
            ingredient -> ingredient.items.stream().map(item -> BuiltInRegistries.ITEM.getKey(item.value()).toString()).toList(),
            tree -> tree instanceof String tag && tag.startsWith("#") ? of(tagged(TagKey.create(Registries.ITEM, Identifier.parse(tag.substring(1)))))
                    : of((tree instanceof List<?> ids ? ids : List.of(tree)).stream()
                    .map(id -> Objects.requireNonNull(BuiltInRegistries.ITEM.getValue(Identifier.parse((String) id)), "Unknown item " + id))
                    .toArray(Item[]::new)));

    private final List<Holder<Item>> items;

    private Ingredient(List<Holder<Item>> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(item -> Holder.direct(item.asItem())).toList());
    }

    /** The registered items the tag holds. */
    private static Item[] tagged(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.stream().filter(item -> TagLoader.contains(tag, BuiltInRegistries.ITEM.getKey(item))).toArray(Item[]::new);
    }

    public Stream<Holder<Item>> items() {
        return items.stream();
    }

    @Override
    public boolean test(ItemStack stack) {
        return items.stream().anyMatch(item -> stack.is(item.value()));
    }
}
