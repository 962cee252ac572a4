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
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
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

    /** Using the item in the air: a consumable starts being eaten or drunk. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player.getItemInHand(hand).has(DataComponents.CONSUMABLE)) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        Consumable consumable = stack.get(DataComponents.CONSUMABLE);
        return consumable != null ? consumable.consumeTicks() : 0;
    }

    /** Eaten or drunk: a potion's effects apply, and one is used up unless the player is in creative. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (!stack.has(DataComponents.CONSUMABLE)) {
            return stack;
        }
        PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
        if (potion != null && !level.isClientSide()) {
            potion.applyToLivingEntity(entity, 1.0F);
        }
        if (!(entity instanceof Player player && player.isCreative())) {
            stack.shrink(1);
        }
        return stack;
    }

    /** What the player looks at, up to 5 blocks away. */
    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluidMode) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        return level.clip(new ClipContext(eye, eye.add(look.x * 5.0, look.y * 5.0, look.z * 5.0), ClipContext.Block.OUTLINE, fluidMode, player));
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
