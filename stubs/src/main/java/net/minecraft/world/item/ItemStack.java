// Stand-in for Minecraft's ItemStack: an item with a count and the components set on this stack over the item's defaults.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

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

    /** This stack's value of that component, else the item's, or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return components.containsKey(type) ? (T) components.get(type) : getItem().components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    /** Sets the component on this stack; null removes it. */
    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (value == null) {
            components.remove(type);
        } else {
            components.put(type, value);
        }
        return old;
    }

    public boolean is(TagKey<Item> tag) {
        return TagLoader.contains(tag, BuiltInRegistries.ITEM.getKey(getItem()));
    }

    /** Adds the enchantment at the level, or sets its level. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        enchantments.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
    }

    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    /** Takes up to the amount off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack split = copyWithCount(taken);
        shrink(taken);
        return split;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    /** Same item and the same components set on the stacks. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return System.identityHashCode(stack.getItem()) * 31 + stack.components.hashCode();
    }

    @Override
    public String toString() {
        return count + " " + getItem();
    }
}
