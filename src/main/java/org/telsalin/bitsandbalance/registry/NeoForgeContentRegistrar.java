/*
 * Each register method only queues a named supplier. Nothing is constructed until NeoForge fires
 * the matching registry event, so callers must not read the objects while declaring them. The
 * constructor attaches all five registers to the given bus up front, which is what makes the
 * queued entries take effect.
 */
package org.telsalin.bitsandbalance.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;

/**
 * The NeoForge side of {@link ContentRegistrar}: blocks, items, block-entity types, entity types
 * and potions go into deferred registers on the mod bus, which create them in declaration order
 * when their registry's event fires (blocks before items).
 */
public final class NeoForgeContentRegistrar implements ContentRegistrar {
    /**
     * All five registers use MOD_ID from ContentRegistrar as their namespace.
     */
    private final DeferredRegister<Block> blocks = DeferredRegister.create(Registries.BLOCK, MOD_ID);
    private final DeferredRegister<Item> items = DeferredRegister.create(Registries.ITEM, MOD_ID);
    private final DeferredRegister<BlockEntityType<?>> blockEntityTypes = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
    private final DeferredRegister<EntityType<?>> entityTypes = DeferredRegister.create(Registries.ENTITY_TYPE, MOD_ID);
    private final DeferredRegister<Potion> potions = DeferredRegister.create(Registries.POTION, MOD_ID);

    /**
     * The registers are attached here at construction, and entries declared afterwards are still
     * collected until each register's event fires.
     */
    public NeoForgeContentRegistrar(IEventBus modEventBus) {
        blocks.register(modEventBus);
        items.register(modEventBus);
        blockEntityTypes.register(modEventBus);
        entityTypes.register(modEventBus);
        potions.register(modEventBus);
    }

    @Override
    public void registerBlock(Identifier id, Supplier<? extends Block> factory) {
        // Only the path is kept: the namespace of id is dropped for MOD_ID's, so an id such as
        // other:stone would register as MOD_ID:stone. The same holds for every register method
        // below.
        blocks.register(id.getPath(), factory);
    }

    @Override
    public void registerItem(Identifier id, Supplier<? extends Item> factory) {
        items.register(id.getPath(), factory);
    }

    @Override
    public void registerBlockEntityType(Identifier id, Supplier<? extends BlockEntityType<?>> factory) {
        blockEntityTypes.register(id.getPath(), factory);
    }

    @Override
    public void registerEntityType(Identifier id, Supplier<? extends EntityType<?>> factory) {
        entityTypes.register(id.getPath(), factory);
    }

    @Override
    public void registerPotion(Identifier id, Supplier<? extends Potion> factory) {
        potions.register(id.getPath(), factory);
    }
}
