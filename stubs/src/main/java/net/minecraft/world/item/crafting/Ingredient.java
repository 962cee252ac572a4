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
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    /** An item id, or a list of item ids. */
    public static final Codec<Ingredient> CODEC = Codec.of(
            ingredient -> ingredient.items.stream().map(item -> BuiltInRegistries.ITEM.getKey(item.value()).toString()).toList(),
            tree -> of((tree instanceof List<?> ids ? ids : List.of(tree)).stream()
                    .map(id -> Objects.requireNonNull(BuiltInRegistries.ITEM.getValue(Identifier.parse((String) id)), "Unknown item " + id))
                    .toArray(Item[]::new)));

    private final List<Holder<Item>> items;

    private Ingredient(List<Holder<Item>> items) {
        this.items = items;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(item -> Holder.direct(item.asItem())).toList());
    }

    public Stream<Holder<Item>> items() {
        return items.stream();
    }

    @Override
    public boolean test(ItemStack stack) {
        return items.stream().anyMatch(item -> stack.is(item.value()));
    }
}
