/*
 * Makes a vertical slab block and item for each slab the registrar lists, and a two-way map
 * between slab and vertical slab. The maps fill only as the block suppliers run, so a lookup
 * before then gives null.
 */
package org.telsalin.bitsandbalance.common.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.items.VerticalSlabBlockItem;

/**
 * The vertical slab made for each slab ("oak_slab" gives "bitsandbalance:vertical_oak_slab"), and
 * back.
 */
public final class VerticalSlabDynamicRegistry {
    /**
     * Inverses of each other: only remember writes them, and it writes both.
     */
    private static final Map<Block, Block> VERTICAL_BY_SLAB = new ConcurrentHashMap<>();
    private static final Map<Block, Block> SLAB_BY_VERTICAL = new ConcurrentHashMap<>();

    private VerticalSlabDynamicRegistry() {
    }

    /** Declares a vertical slab block and its item for every slab the block registry holds. */
    public static void register(ContentRegistrar registrar) {
        for (Block slab : ContentRegistrar.slabs()) {
            Identifier id = ContentRegistrar.variantId(slab, "vertical_", "_slab");
            // Builds the vertical slab, records it in both maps and returns it as the supplier's
            // result.
            registrar.registerBlock(id, () -> remember(slab, new FixedVerticalSlabBlock(slab, ContentRegistrar.blockProperties(slab, id))));
            // The block is read back from the map, so its supplier must have run first.
            registrar.registerItem(id, () -> new VerticalSlabBlockItem(getVerticalForSlab(slab), ContentRegistrar.itemProperties(id)));
        }
    }

    private static Block remember(Block slab, Block vertical) {
        VERTICAL_BY_SLAB.put(slab, vertical);
        SLAB_BY_VERTICAL.put(vertical, slab);
        return vertical;
    }

    @Nullable
    public static Block getVerticalForSlab(Block slab) {
        // A null slab gives null without a lookup, as ConcurrentHashMap.get throws on a null key.
        return slab == null ? null : VERTICAL_BY_SLAB.get(slab);
    }

    @Nullable
    public static Block getSlabForVertical(Block vertical) {
        return vertical == null ? null : SLAB_BY_VERTICAL.get(vertical);
    }
}
