// Stand-in for Minecraft's DispenseItemBehavior: what a dispenser does with a stack of one item.
package net.minecraft.core.dispenser;

import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface DispenseItemBehavior {
    /** Dispenses from the stack; gives what is left in the slot. */
    ItemStack dispense(BlockSource source, ItemStack stack);
}
