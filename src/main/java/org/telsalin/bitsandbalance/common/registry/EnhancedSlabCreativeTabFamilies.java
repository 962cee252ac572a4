package org.telsalin.bitsandbalance.common.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The slab families the creative tabs list together: each slab that has variants, with its
 * vertical slab, step and vertical step, read from the dynamic registries.
 */
public final class EnhancedSlabCreativeTabFamilies {
    private EnhancedSlabCreativeTabFamilies() {
    }

    /**
     * The families as they stand now, in block-registry order. A variant is null when its feature
     * is off or the slab has none.
     */
    public static List<Family> snapshot(boolean verticalSlabs, boolean steps) {
        List<Family> families = new ArrayList<>();
        for (Block slab : ContentRegistrar.slabs()) {
            Block verticalSlab = verticalSlabs ? VerticalSlabDynamicRegistry.getVerticalForSlab(slab) : null;
            Block step = steps ? StepDynamicRegistry.getStepForSlab(slab) : null;
            Block verticalStep = steps ? VerticalStepDynamicRegistry.getVerticalStepForVerticalSlab(verticalSlab) : null;
            if (verticalSlab != null || step != null || verticalStep != null) {
                families.add(new Family(slab, verticalSlab, step, verticalStep));
            }
        }
        return families;
    }

    public record Family(Block sourceSlab, @Nullable Block verticalSlab, @Nullable Block step, @Nullable Block verticalStep) {
    }
}
