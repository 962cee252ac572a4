/*
 * Makes a vertical step block and item for each slab, mapped both ways against that slab's
 * vertical slab rather than the slab itself. It reads VerticalSlabDynamicRegistry, so those
 * suppliers must run first.
 */
package org.telsalin.bitsandbalance.common.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.items.VerticalStepBlockItem;

/**
 * The vertical step made for each vertical slab ("vertical_oak_slab" gives
 * "bitsandbalance:vertical_oak_step"), and back. It follows the vertical slabs, so those are
 * declared first.
 */
public final class VerticalStepDynamicRegistry {
    private static final Map<Block, Block> STEP_BY_VERTICAL_SLAB = new ConcurrentHashMap<>();
    private static final Map<Block, Block> VERTICAL_SLAB_BY_STEP = new ConcurrentHashMap<>();

    private VerticalStepDynamicRegistry() {
    }

    /** Declares a vertical step block and its item for the vertical slab of every slab. */
    public static void register(ContentRegistrar registrar) {
        for (Block slab : ContentRegistrar.slabs()) {
            Identifier id = ContentRegistrar.variantId(slab, "vertical_", "_step");
            // The vertical slab is looked up when the supplier runs, not when register is called,
            // because it exists only after its own supplier has run.
            registrar.registerBlock(id, () -> {
                Block verticalSlab = VerticalSlabDynamicRegistry.getVerticalForSlab(slab);
                // ConcurrentHashMap rejects null keys, so verticalSlab must already exist; the
                // block properties still come from the source slab.
                return remember(verticalSlab, new FixedVerticalStepBlock(verticalSlab, ContentRegistrar.blockProperties(slab, id)));
            });
            // Two lookups, slab to vertical slab and then vertical slab to this step, so the block
            // supplier must have run first.
            registrar.registerItem(id, () -> new VerticalStepBlockItem(
                    getVerticalStepForVerticalSlab(VerticalSlabDynamicRegistry.getVerticalForSlab(slab)), ContentRegistrar.itemProperties(id)));
        }
    }

    private static Block remember(Block verticalSlab, Block verticalStep) {
        STEP_BY_VERTICAL_SLAB.put(verticalSlab, verticalStep);
        VERTICAL_SLAB_BY_STEP.put(verticalStep, verticalSlab);
        return verticalStep;
    }

    @Nullable
    public static Block getVerticalStepForVerticalSlab(Block verticalSlab) {
        // A null vertical slab gives null without a lookup; snapshot relies on this when vertical
        // slabs are off.
        return verticalSlab == null ? null : STEP_BY_VERTICAL_SLAB.get(verticalSlab);
    }

    @Nullable
    public static Block getVerticalSlabForVerticalStep(Block verticalStep) {
        return verticalStep == null ? null : VERTICAL_SLAB_BY_STEP.get(verticalStep);
    }
}
