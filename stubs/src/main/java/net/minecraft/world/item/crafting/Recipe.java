// Stand-in for Minecraft's Recipe: matches an input and makes its result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    RecipeType<? extends Recipe<T>> getType();

    /** What every recipe carries: whether unlocking it shows a toast. */
    record CommonInfo(boolean showNotification) {
    }
}
