// Stand-in for Minecraft's DispenserBlockEntity: the dispenser's nine slots.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class DispenserBlockEntity extends BlockEntity {
    private final List<ItemStack> items = new ArrayList<>(List.of(ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY,
            ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY));

    public DispenserBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.DISPENSER, pos, state);
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    /** A random filled slot, or -1 when all are empty. */
    public int getRandomSlot(RandomSource random) {
        List<Integer> filled = new ArrayList<>();
        for (int slot = 0; slot < items.size(); slot++) {
            if (!items.get(slot).isEmpty()) {
                filled.add(slot);
            }
        }
        return filled.isEmpty() ? -1 : filled.get(random.nextInt(filled.size()));
    }

    /** Puts the stack in the first empty slot; gives what did not fit. */
    public ItemStack insertItem(ItemStack stack) {
        // Only fills an empty slot with the whole stack; Minecraft's dispenser also tops up
        // matching stacks and splits what fits.
        for (int slot = 0; slot < items.size(); slot++) {
            if (items.get(slot).isEmpty()) {
                items.set(slot, stack);
                return ItemStack.EMPTY;
            }
        }
        return stack;
    }
}
