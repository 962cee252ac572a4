package org.telsalin.bitsandbalance.common.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Loader-neutral registration of the mod's blocks, items, block-entity types, entity types and potions. Fabric registers into the registries
 * at once ({@link #direct()}); NeoForge hands the suppliers to its deferred registers. Either way
 * the suppliers run in call order, and a block's supplier runs before its item's.
 */
public interface ContentRegistrar {
    String MOD_ID = "bitsandbalance";

    void registerBlock(Identifier id, Supplier<? extends Block> factory);

    void registerItem(Identifier id, Supplier<? extends Item> factory);

    void registerBlockEntityType(Identifier id, Supplier<? extends BlockEntityType<?>> factory);

    default void registerItem(Identifier id, Item item) {
        registerItem(id, () -> item);
    }

    void registerEntityType(Identifier id, Supplier<? extends EntityType<?>> factory);

    void registerPotion(Identifier id, Supplier<? extends Potion> factory);

    /** Registers each block and item into the built-in registries as it is declared. */
    static ContentRegistrar direct() {
        return new ContentRegistrar() {
            @Override
            public void registerBlock(Identifier id, Supplier<? extends Block> factory) {
                Registry.register(BuiltInRegistries.BLOCK, id, factory.get());
            }

            @Override
            public void registerItem(Identifier id, Supplier<? extends Item> factory) {
                Registry.register(BuiltInRegistries.ITEM, id, factory.get());
            }

            @Override
            public void registerBlockEntityType(Identifier id, Supplier<? extends BlockEntityType<?>> factory) {
                Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, factory.get());
            }

            @Override
            public void registerEntityType(Identifier id, Supplier<? extends EntityType<?>> factory) {
                Registry.register(BuiltInRegistries.ENTITY_TYPE, id, factory.get());
            }

            @Override
            public void registerPotion(Identifier id, Supplier<? extends Potion> factory) {
                Registry.register(BuiltInRegistries.POTION, id, factory.get());
            }
        };
    }

    static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    static BlockBehaviour.Properties blockProperties(BlockBehaviour source, Identifier id) {
        return BlockBehaviour.Properties.ofFullCopy(source).setId(ResourceKey.create(Registries.BLOCK, id));
    }

    static Item.Properties itemProperties(Identifier id) {
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id));
    }

    /** The slabs the block registry holds now, in registration order. */
    static List<Block> slabs() {
        List<Block> slabs = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            if (block instanceof SlabBlock) {
                slabs.add(block);
            }
        }
        return slabs;
    }

    /**
     * The id of a slab's variant in this mod's namespace: the slab's path without "_slab", between
     * the prefix and the suffix ("oak_slab" gives "oak_step" and "vertical_oak_slab").
     */
    static Identifier variantId(Block slab, String prefix, String suffix) {
        String path = BuiltInRegistries.BLOCK.getKey(slab).getPath();
        String base = path.endsWith("_slab") ? path.substring(0, path.length() - "_slab".length()) : path;
        return id(prefix + base + suffix);
    }
}
