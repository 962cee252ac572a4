package org.telsalin.bitsandbalance.registry;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.telsalin.bitsandbalance.common.registry.ContentRegistrar;

/**
 * The NeoForge side of {@link ContentRegistrar}: blocks, items and block-entity types go into deferred registers on the
 * mod bus, which create them in declaration order when their registry's event fires (blocks
 * before items).
 */
public final class NeoForgeContentRegistrar implements ContentRegistrar {
    private final DeferredRegister<Block> blocks = DeferredRegister.create(Registries.BLOCK, MOD_ID);
    private final DeferredRegister<Item> items = DeferredRegister.create(Registries.ITEM, MOD_ID);
    private final DeferredRegister<BlockEntityType<?>> blockEntityTypes = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);

    public NeoForgeContentRegistrar(IEventBus modEventBus) {
        blocks.register(modEventBus);
        items.register(modEventBus);
        blockEntityTypes.register(modEventBus);
    }

    @Override
    public void registerBlock(Identifier id, Supplier<? extends Block> factory) {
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
}
