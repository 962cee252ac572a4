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
    public static final Item ELYTRA = register("elytra", Item::new, new Item.Properties().stacksTo(1));
    public static final Item OAK_FENCE_GATE = registerBlock(Blocks.OAK_FENCE_GATE);
    public static final Item OAK_PRESSURE_PLATE = registerBlock(Blocks.OAK_PRESSURE_PLATE);
    public static final Item STONE_PRESSURE_PLATE = registerBlock(Blocks.STONE_PRESSURE_PLATE);
    public static final Item LIGHT_WEIGHTED_PRESSURE_PLATE = registerBlock(Blocks.LIGHT_WEIGHTED_PRESSURE_PLATE);
    public static final Item HEAVY_WEIGHTED_PRESSURE_PLATE = registerBlock(Blocks.HEAVY_WEIGHTED_PRESSURE_PLATE);
    public static final Item LANTERN = registerBlock(Blocks.LANTERN);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item RECOVERY_COMPASS = register("recovery_compass", Item::new, new Item.Properties());
    public static final Item SHIELD = register("shield", Item::new, new Item.Properties().stacksTo(1));
    public static final Item WHITE_DYE = register("white_dye", properties -> new DyeItem(DyeColor.WHITE, properties), new Item.Properties());
    public static final Item ORANGE_DYE = register("orange_dye", properties -> new DyeItem(DyeColor.ORANGE, properties), new Item.Properties());
    public static final Item MAGENTA_DYE = register("magenta_dye", properties -> new DyeItem(DyeColor.MAGENTA, properties), new Item.Properties());
    public static final Item LIGHT_BLUE_DYE = register("light_blue_dye", properties -> new DyeItem(DyeColor.LIGHT_BLUE, properties), new Item.Properties());
    public static final Item YELLOW_DYE = register("yellow_dye", properties -> new DyeItem(DyeColor.YELLOW, properties), new Item.Properties());
    public static final Item LIME_DYE = register("lime_dye", properties -> new DyeItem(DyeColor.LIME, properties), new Item.Properties());
    public static final Item PINK_DYE = register("pink_dye", properties -> new DyeItem(DyeColor.PINK, properties), new Item.Properties());
    public static final Item GRAY_DYE = register("gray_dye", properties -> new DyeItem(DyeColor.GRAY, properties), new Item.Properties());
    public static final Item LIGHT_GRAY_DYE = register("light_gray_dye", properties -> new DyeItem(DyeColor.LIGHT_GRAY, properties), new Item.Properties());
    public static final Item CYAN_DYE = register("cyan_dye", properties -> new DyeItem(DyeColor.CYAN, properties), new Item.Properties());
    public static final Item PURPLE_DYE = register("purple_dye", properties -> new DyeItem(DyeColor.PURPLE, properties), new Item.Properties());
    public static final Item BLUE_DYE = register("blue_dye", properties -> new DyeItem(DyeColor.BLUE, properties), new Item.Properties());
    public static final Item BROWN_DYE = register("brown_dye", properties -> new DyeItem(DyeColor.BROWN, properties), new Item.Properties());
    public static final Item GREEN_DYE = register("green_dye", properties -> new DyeItem(DyeColor.GREEN, properties), new Item.Properties());
    public static final Item RED_DYE = register("red_dye", properties -> new DyeItem(DyeColor.RED, properties), new Item.Properties());
    public static final Item BLACK_DYE = register("black_dye", properties -> new DyeItem(DyeColor.BLACK, properties), new Item.Properties());
    public static final Item WHITE_WOOL = registerBlock(Blocks.WHITE_WOOL);
    public static final Item WHITE_CARPET = registerBlock(Blocks.WHITE_CARPET);
    public static final Item WHITE_BED = registerBlock(Blocks.WHITE_BED);
    public static final Item WHITE_CANDLE = registerBlock(Blocks.WHITE_CANDLE);
    public static final Item WHITE_BANNER = registerBlock(Blocks.WHITE_BANNER);
    public static final Item CANDLE = registerBlock(Blocks.CANDLE);
    public static final Item INK_SAC = register("ink_sac", Item::new, new Item.Properties());
    public static final Item GLOW_INK_SAC = register("glow_ink_sac", Item::new, new Item.Properties());
    public static final Item STICK = register("stick", Item::new, new Item.Properties());
    public static final Item BARRIER = register("barrier", Item::new, new Item.Properties());
    public static final Item PALE_OAK_PLANKS = registerBlock(Blocks.PALE_OAK_PLANKS);
    public static final Item PALE_OAK_LOG = registerBlock(Blocks.PALE_OAK_LOG);
    public static final Item PALE_OAK_WOOD = registerBlock(Blocks.PALE_OAK_WOOD);
    public static final Item STRIPPED_PALE_OAK_LOG = registerBlock(Blocks.STRIPPED_PALE_OAK_LOG);
    public static final Item STRIPPED_PALE_OAK_WOOD = registerBlock(Blocks.STRIPPED_PALE_OAK_WOOD);
    public static final Item PALE_OAK_SLAB = registerBlock(Blocks.PALE_OAK_SLAB);
    public static final Item PALE_OAK_STAIRS = registerBlock(Blocks.PALE_OAK_STAIRS);
    public static final Item PALE_OAK_FENCE = registerBlock(Blocks.PALE_OAK_FENCE);
    public static final Item PALE_OAK_FENCE_GATE = registerBlock(Blocks.PALE_OAK_FENCE_GATE);
    public static final Item PALE_OAK_BUTTON = registerBlock(Blocks.PALE_OAK_BUTTON);
    public static final Item PALE_OAK_PRESSURE_PLATE = registerBlock(Blocks.PALE_OAK_PRESSURE_PLATE);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item IRON_CHAIN = registerBlock(Blocks.IRON_CHAIN);
    public static final Item PALE_OAK_DOOR = registerBlock(Blocks.PALE_OAK_DOOR);
    public static final Item PALE_OAK_TRAPDOOR = register("pale_oak_trapdoor", Item::new, new Item.Properties());
    public static final Item PALE_OAK_SIGN = register("pale_oak_sign", Item::new, new Item.Properties());
    public static final Item PALE_OAK_HANGING_SIGN = register("pale_oak_hanging_sign", Item::new, new Item.Properties());
    public static final Item PALE_OAK_BOAT = register("pale_oak_boat", Item::new, new Item.Properties());
    public static final Item PALE_OAK_CHEST_BOAT = register("pale_oak_chest_boat", Item::new, new Item.Properties());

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
    public static final Item CHORUS_FRUIT = register("chorus_fruit", Item::new, new Item.Properties());
    public static final Item ECHO_SHARD = register("echo_shard", Item::new, new Item.Properties());
    static {
        // The other colours' wool, carpets, beds, candles and banners, by their vanilla ids.
        for (DyeColor color : DyeColor.values()) {
            for (String kind : new String[] {"wool", "carpet", "bed", "candle", "banner"}) {
                Identifier id = Identifier.withDefaultNamespace(color.getName() + "_" + kind);
                if (!BuiltInRegistries.ITEM.containsKey(id)) {
                    registerBlock(BuiltInRegistries.BLOCK.getValue(id));
                }
            }
        }
    }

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
