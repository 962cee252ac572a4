// Stand-in for Minecraft's SimpleContainer: a fixed number of slots; a change is told to the menu that owns it.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;
    private Runnable onChange = () -> { };

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public void setChangeListener(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
        onChange.run();
    }
}
