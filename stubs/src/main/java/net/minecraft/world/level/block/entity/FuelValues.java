// Stand-in for Minecraft's FuelValues: the furnace's fuel lookup, read from the item's cooking-fuel component.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public class FuelValues {
    /** Ticks the stack burns in a furnace; 0 when it is no fuel. */
    public int burnDuration(ItemStack stack) {
        CookingFuel fuel = stack.get(DataComponents.COOKING_FUEL);
        return fuel != null && fuel.burnTime() instanceof ResolvableInt.Constant constant ? constant.value() : 0;
    }
}
