// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under their vanilla ids.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.Consumable;
import net.minecraft.world.item.component.CookingFuel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.providers.number.floats.ResolvableFloat;
import net.minecraft.world.level.storage.loot.providers.number.ints.ResolvableInt;

public final class Items {
    public static final Item AIR = registerBlock(Blocks.AIR);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS, fuel(300));
    public static final Item SPRUCE_PLANKS = registerBlock(Blocks.SPRUCE_PLANKS, fuel(300));
    public static final Item BIRCH_PLANKS = registerBlock(Blocks.BIRCH_PLANKS, fuel(300));
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item STONE_BRICKS = registerBlock(Blocks.STONE_BRICKS);
    public static final Item SMOOTH_STONE = registerBlock(Blocks.SMOOTH_STONE);
    public static final Item OAK_SLAB = registerBlock(Blocks.OAK_SLAB, fuel(150));
    public static final Item SPRUCE_SLAB = registerBlock(Blocks.SPRUCE_SLAB, fuel(150));
    public static final Item BIRCH_SLAB = registerBlock(Blocks.BIRCH_SLAB, fuel(150));
    public static final Item STONE_SLAB = registerBlock(Blocks.STONE_SLAB);
    public static final Item COBBLESTONE_SLAB = registerBlock(Blocks.COBBLESTONE_SLAB);
    public static final Item STONE_BRICK_SLAB = registerBlock(Blocks.STONE_BRICK_SLAB);
    public static final Item SMOOTH_STONE_SLAB = registerBlock(Blocks.SMOOTH_STONE_SLAB);
    public static final Item OAK_DOOR = registerBlock(Blocks.OAK_DOOR);
    public static final Item IRON_DOOR = registerBlock(Blocks.IRON_DOOR);
    public static final Item OAK_FENCE_GATE = registerBlock(Blocks.OAK_FENCE_GATE);
    public static final Item OAK_PRESSURE_PLATE = registerBlock(Blocks.OAK_PRESSURE_PLATE);
    public static final Item STONE_PRESSURE_PLATE = registerBlock(Blocks.STONE_PRESSURE_PLATE);
    public static final Item LIGHT_WEIGHTED_PRESSURE_PLATE = registerBlock(Blocks.LIGHT_WEIGHTED_PRESSURE_PLATE);
    public static final Item HEAVY_WEIGHTED_PRESSURE_PLATE = registerBlock(Blocks.HEAVY_WEIGHTED_PRESSURE_PLATE);
    public static final Item FURNACE = registerBlock(Blocks.FURNACE);
    public static final Item DISPENSER = registerBlock(Blocks.DISPENSER);
    public static final Item BREWING_STAND = registerBlock(Blocks.BREWING_STAND);
    public static final Item REDSTONE_BLOCK = registerBlock(Blocks.REDSTONE_BLOCK);
    public static final Item COAL_ORE = registerBlock(Blocks.COAL_ORE);
    public static final Item DEEPSLATE_COAL_ORE = registerBlock(Blocks.DEEPSLATE_COAL_ORE);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item WITHER_ROSE = registerBlock(Blocks.WITHER_ROSE);
    public static final Item COAL = register("coal", Item::new, fuel(1600));
    public static final Item CLAY_BALL = register("clay_ball", Item::new, new Item.Properties());
    public static final Item BRICK = register("brick", Item::new, new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", Item::new, new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", Item::new, new Item.Properties());
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", Item::new, new Item.Properties().stacksTo(1));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", Item::new, new Item.Properties().stacksTo(1));
    public static final Item ARROW = register("arrow", Item::new, new Item.Properties());
    public static final Item TIPPED_ARROW = register("tipped_arrow", Item::new, new Item.Properties());
    public static final Item POTION = register("potion", Item::new, new Item.Properties().stacksTo(1).component(DataComponents.CONSUMABLE, Consumable.DEFAULT));
    public static final Item GLOW_BERRIES = register("glow_berries", Item::new, new Item.Properties().component(DataComponents.CONSUMABLE, Consumable.DEFAULT));
    public static final Item NETHER_WART = register("nether_wart", Item::new, new Item.Properties());
    public static final Item REDSTONE = register("redstone", Item::new, new Item.Properties());
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", Item::new, new Item.Properties());
    public static final Item BLAZE_POWDER = register("blaze_powder", Item::new, new Item.Properties());
    public static final Item SHULKER_SHELL = register("shulker_shell", Item::new, new Item.Properties());
    public static final Item GOLD_NUGGET = register("gold_nugget", Item::new, new Item.Properties());
    public static final Item GLOW_INK_SAC = register("glow_ink_sac", Item::new, new Item.Properties());
    public static final Item CHORUS_FRUIT = register("chorus_fruit", Item::new, new Item.Properties());
    public static final Item ECHO_SHARD = register("echo_shard", Item::new, new Item.Properties());

    private Items() {
    }

    /** Loading the class registers the items. */
    public static void bootstrap() {
    }

    public static Item registerBlock(Block block) {
        return registerBlock(block, new Item.Properties());
    }

    public static Item registerBlock(Block block, Item.Properties properties) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), itemProperties -> new BlockItem(block, itemProperties), properties);
    }

    /** Vanilla burn times: planks 300 ticks, wooden slabs 150, coal 1600. */
    private static Item.Properties fuel(int burnTime) {
        return new Item.Properties().component(DataComponents.COOKING_FUEL, new CookingFuel(new ResolvableInt.Constant(burnTime), new ResolvableFloat.Constant(1.0F)));
    }

    public static Item register(String id, Function<Item.Properties, Item> factory, Item.Properties properties) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
    }
}
