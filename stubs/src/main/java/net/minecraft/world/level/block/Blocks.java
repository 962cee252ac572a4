// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under their vanilla ids.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().air().replaceable().noCollision());
    public static final Block STONE = register("stone", Block::new, BlockBehaviour.Properties.of());
    public static final Block DIRT = register("dirt", Block::new, BlockBehaviour.Properties.of());
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, BlockBehaviour.Properties.of());
    public static final Block SPRUCE_PLANKS = register("spruce_planks", Block::new, BlockBehaviour.Properties.of());
    public static final Block BIRCH_PLANKS = register("birch_planks", Block::new, BlockBehaviour.Properties.of());
    public static final Block COBBLESTONE = register("cobblestone", Block::new, BlockBehaviour.Properties.of());
    public static final Block STONE_BRICKS = register("stone_bricks", Block::new, BlockBehaviour.Properties.of());
    public static final Block SMOOTH_STONE = register("smooth_stone", Block::new, BlockBehaviour.Properties.of());
    public static final Block OAK_SLAB = register("oak_slab", SlabBlock::new, BlockBehaviour.Properties.of());
    public static final Block SPRUCE_SLAB = register("spruce_slab", SlabBlock::new, BlockBehaviour.Properties.of());
    public static final Block BIRCH_SLAB = register("birch_slab", SlabBlock::new, BlockBehaviour.Properties.of());
    public static final Block STONE_SLAB = register("stone_slab", SlabBlock::new, BlockBehaviour.Properties.of());
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", SlabBlock::new, BlockBehaviour.Properties.of());
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", SlabBlock::new, BlockBehaviour.Properties.of());
    public static final Block SMOOTH_STONE_SLAB = register("smooth_stone_slab", SlabBlock::new, BlockBehaviour.Properties.of());
    public static final Block WATER = register("water", properties -> new LiquidBlock(Fluids.WATER, properties), BlockBehaviour.Properties.of().replaceable().noCollision());
    public static final Block LAVA = register("lava", properties -> new LiquidBlock(Fluids.LAVA, properties), BlockBehaviour.Properties.of().replaceable().noCollision());
    public static final Block OAK_DOOR = register("oak_door", DoorBlock::new, BlockBehaviour.Properties.of().noOcclusion());
    public static final Block IRON_DOOR = register("iron_door", DoorBlock::new, BlockBehaviour.Properties.of().noOcclusion());
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", FenceGateBlock::new, BlockBehaviour.Properties.of());
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", PressurePlateBlock::new, BlockBehaviour.Properties.of().noCollision());
    public static final Block STONE_PRESSURE_PLATE = register("stone_pressure_plate", PressurePlateBlock::new, BlockBehaviour.Properties.of().noCollision());
    public static final Block LIGHT_WEIGHTED_PRESSURE_PLATE = register("light_weighted_pressure_plate", WeightedPressurePlateBlock::new, BlockBehaviour.Properties.of().noCollision());
    public static final Block HEAVY_WEIGHTED_PRESSURE_PLATE = register("heavy_weighted_pressure_plate", WeightedPressurePlateBlock::new, BlockBehaviour.Properties.of().noCollision());

    private Blocks() {
    }

    /** Loading the class registers the blocks. */
    public static void bootstrap() {
    }

    public static Block register(String id, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
