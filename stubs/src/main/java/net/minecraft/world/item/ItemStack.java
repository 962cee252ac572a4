// Stand-in for Minecraft's ItemStack: an item with a count.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    /** The item's value of that component, or null. */
    public <T> T get(DataComponentType<? extends T> type) {
        return getItem().components().get(type);
    }

    /** The item's value of that component, or the fallback. */
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    /** Same item; the stand-in's stacks carry no components, so nothing more to compare. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return System.identityHashCode(stack.getItem());
    }

    @Override
    public String toString() {
        return count + " " + getItem();
    }
}
