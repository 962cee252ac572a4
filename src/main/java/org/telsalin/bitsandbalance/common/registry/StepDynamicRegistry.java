/*
 * Makes a step block and item for each slab the registrar lists, and a two-way map between slab
 * and step. register only hands over suppliers, and the maps fill as the block suppliers run.
 */
package org.telsalin.bitsandbalance.common.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.items.StepBlockItem;

/**
 * The step made for each slab ("oak_slab" gives "bitsandbalance:oak_step"), and back.
 */
public final class StepDynamicRegistry {
    private static final Map<Block, Block> STEP_BY_SLAB = new ConcurrentHashMap<>();
    private static final Map<Block, Block> SLAB_BY_STEP = new ConcurrentHashMap<>();

    private StepDynamicRegistry() {
    }

    /** Declares a step block and its item for every slab the block registry holds. */
    public static void register(ContentRegistrar registrar) {
        for (Block slab : ContentRegistrar.slabs()) {
            Identifier id = ContentRegistrar.variantId(slab, "", "_step");
            // Builds the step, records it in both maps and returns it as the supplier's result.
            registrar.registerBlock(id, () -> remember(slab, new FixedStepBlock(slab, ContentRegistrar.blockProperties(slab, id))));
            // Reads the block back from the map, so the block supplier must have run first or this
            // gets null.
            registrar.registerItem(id, () -> new StepBlockItem(getStepForSlab(slab), ContentRegistrar.itemProperties(id)));
        }
    }

    private static Block remember(Block slab, Block step) {
        STEP_BY_SLAB.put(slab, step);
        SLAB_BY_STEP.put(step, slab);
        return step;
    }

    @Nullable
    public static Block getStepForSlab(Block slab) {
        // ConcurrentHashMap.get throws on a null key, so a null slab is answered without a lookup.
        return slab == null ? null : STEP_BY_SLAB.get(slab);
    }

    @Nullable
    public static Block getSlabForStep(Block step) {
        return step == null ? null : SLAB_BY_STEP.get(step);
    }
}
