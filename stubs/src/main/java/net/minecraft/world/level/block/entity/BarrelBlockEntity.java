// Stand-in for Minecraft's BarrelBlockEntity: 27 slots, saved under "Items" by slot number.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BarrelBlockEntity extends BlockEntity {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));

    public BarrelBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BARREL, pos, state);
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Writes one child per filled slot, named by its number, with only id and count; Minecraft
        // writes Items as a list whose entries carry a Slot byte and the item's components.
        ValueOutput list = output.child("Items");
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.isEmpty()) {
                ValueOutput entry = list.child(String.valueOf(slot));
                entry.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                entry.putInt("count", stack.getCount());
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        Collections.fill(items, ItemStack.EMPTY);
        ValueInput list = input.childOrEmpty("Items");
        for (int slot = 0; slot < items.size(); slot++) {
            ValueInput entry = list.childOrEmpty(String.valueOf(slot));
            Identifier id = Identifier.tryParse(entry.getStringOr("id", ""));
            int count = entry.getIntOr("count", 0);
            if (id != null && count > 0) {
                items.set(slot, new ItemStack(BuiltInRegistries.ITEM.getValue(id), count));
            }
        }
    }
}
