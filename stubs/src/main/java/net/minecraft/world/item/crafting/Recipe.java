// Stand-in for Minecraft's Recipe: matches an input and makes its result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    RecipeType<? extends Recipe<T>> getType();

    RecipeSerializer<? extends Recipe<T>> getSerializer();

    default PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }

    default List<RecipeDisplay> display() {
        return List.of();
    }

    default boolean isSpecial() {
        return false;
    }

    default String group() {
        return "";
    }

    /** What every recipe carries: whether unlocking it shows a toast. */
    record CommonInfo(boolean showNotification) {
    }
}
