// Stand-in for Minecraft's ItemStack: an item with a count and the components set on this stack over the item's own.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.InteractionResult;
import java.util.LinkedHashMap;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** Saved as {"id":ITEM,"count":N,"components":{TYPE:VALUE}}: the components set on this stack whose type has a persistent codec. */
    public static final Codec<ItemStack> CODEC = Codec.of(
            stack -> {
                Map<String, Object> tree = new LinkedHashMap<>();
                tree.put("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                tree.put("count", stack.getCount());
                Map<String, Object> components = new LinkedHashMap<>();
                stack.patch.forEach((type, value) -> {
                    if (type.codec() != null) {
                        components.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), encode(type, value));
                    }
                });
                if (!components.isEmpty()) {
                    tree.put("components", components);
                }
                return tree;
            },
            tree -> {
                // Unlike the game's codec, a tree that is not a map is read as a bare item id, and
                // a count outside 1 to 99 is not rejected.
                Map<?, ?> map = tree instanceof Map<?, ?> m ? m : Map.of("id", tree);
                Item item = Objects.requireNonNull(BuiltInRegistries.ITEM.getValue(Identifier.parse((String) map.get("id"))), "Unknown item " + map.get("id"));
                ItemStack stack = new ItemStack(item, map.get("count") instanceof Number n ? n.intValue() : 1);
                if (map.get("components") instanceof Map<?, ?> components) {
                    components.forEach((id, value) -> {
                        DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse((String) id));
                        // A component id with no registered type, or whose type has no persistent
                        // codec, is skipped here, where the game's codec reports an error.
                        if (type != null && type.codec() != null) {
                            stack.patch.put(type, type.codec().decode(value));
                        }
                    });
                }
                return stack;
            });

    @SuppressWarnings("unchecked")
    private static <T> Object encode(DataComponentType<T> type, Object value) {
        return type.codec().encode((T) value);
    }
    /** Sent as the count, then the item id when not empty; the components set on a stack are not sent here. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.getCount());
                if (!stack.isEmpty()) {
                    buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                }
            },
            buf -> {
                int count = buf.readVarInt();
                // The game writes the item as a registry holder and then the component patch,
                // while this reads the item id as a string.
                return count <= 0 ? EMPTY : new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(buf.readUtf())), count);
            });

    private final Item item;
    private int count;
    /** Components set on this stack (a null value: removed from it). */
    private final Map<DataComponentType<?>, Object> patch = new HashMap<>();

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

    /** Whether the stack is drawn with the enchantment glint; no stack here is. */
    public boolean hasFoil() {
        return false;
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

    /** The stack's value of that component (set on it, else the item's), or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return patch.containsKey(type) ? (T) patch.get(type) : getItem().components().get(type);
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (this != EMPTY) {
            patch.put(type, value);
        }
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        if (this != EMPTY) {
            patch.put(type, null);
        }
        return old;
    }

    /** The custom name when set, else the item's name. */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    /** The name, then the lore lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        ItemLore lore = get(DataComponents.LORE);
        if (lore != null) {
            lines.addAll(lore.lines());
        }
        return lines;
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value == null ? defaultValue : value;
    }

    public boolean is(TagKey<Item> tag) {
        return TagLoader.contains(tag, BuiltInRegistries.ITEM.getKey(getItem()));
    }

    /** Adds the enchantment at the level, or sets its level. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        // The game's enchant keeps the higher of the old and new levels, while this sets the given
        // level even when it is lower.
        enchantments.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
    }

    public int getDamageValue() {
        // The game clamps this to between 0 and the max damage, while the raw stored value is
        // returned here.
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    /** Takes up to the amount off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack split = copyWithCount(taken);
        shrink(taken);
        return split;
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
        // The game reads the stack's max stack size component, with 1 as the default, while this
        // reads the item's properties, so a max stack size set on the stack has no effect.
        return getItem().getDefaultMaxStackSize();
    }

    /** The stack mined the block (a tool would wear); items here have no durability. */
    public void mineBlock(Level level, BlockState state, BlockPos pos, Player miner) {
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    /** Same item and the same components set on both. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.patch.equals(b.patch);
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return System.identityHashCode(stack.getItem()) * 31 + stack.patch.hashCode();
    }

    @Override
    public String toString() {
        return count + " " + getItem();
    }
}
