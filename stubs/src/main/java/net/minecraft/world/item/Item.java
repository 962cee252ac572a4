// Stand-in for Minecraft's Item: an item type; using it on a block does nothing unless a subclass says so.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    /** The item form of each block, filled as block items are made. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final Properties properties;
    private DataComponentMap components;

    public Item(Properties properties) {
        this.properties = properties;
        this.components = properties.components.build();
    }

    /** The components every stack of this item starts with. */
    public DataComponentMap components() {
        return components;
    }

    /** Fabric API sets the defaults its component event built (through an accessor in the game). */
    public void setComponents(DataComponentMap components) {
        this.components = components;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public int getDefaultMaxStackSize() {
        return properties.maxStackSize;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** The English name the game's language file gives: the id's words, capitalised ("pale_oak_planks": "Pale Oak Planks"). */
    public Component getName(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        String path = id == null ? "" : id.getPath();
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (!word.isEmpty()) {
                name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return Component.literal(name.toString());
    }

    /** What a tooltip is built with (registries, map data); nothing here reads it. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return new Holder.Reference<>(BuiltInRegistries.ITEM, this);
    }

    @Override
    public String toString() {
        return "Item{" + BuiltInRegistries.ITEM.getKey(this) + "}";
    }

    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;
        final DataComponentMap.Builder components = DataComponentMap.builder();

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }
    }
}
