// Stand-in for Minecraft's Inventory: 36 slots (0-8 the hotbar), the selected slot and the offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final Player player;
    private final List<ItemStack> items = new ArrayList<>();
    private ItemStack offhand = ItemStack.EMPTY;
    private int selected;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            items.add(ItemStack.EMPTY);
        }
    }

    public int getContainerSize() {
        return INVENTORY_SIZE;
    }

    public ItemStack getItem(int slot) {
        if (slot == SLOT_OFFHAND) {
            return offhand;
        }
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot == SLOT_OFFHAND) {
            offhand = stack;
        } else if (slot >= 0 && slot < items.size()) {
            items.set(slot, stack);
        }
    }

    /** The contents changed (the game then sends the changed slots to the client). */
    public void setChanged() {
        timesChanged++;
    }

    public int getTimesChanged() {
        return timesChanged;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return getItem(selected);
    }

    public List<ItemStack> getNonEquipmentItems() {
        return items;
    }
}
