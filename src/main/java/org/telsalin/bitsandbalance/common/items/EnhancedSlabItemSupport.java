package org.telsalin.bitsandbalance.common.items;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

/**
 * Which enhanced-slab part an item or block is, and the slab it was made from.
 */
public final class EnhancedSlabItemSupport {
    private EnhancedSlabItemSupport() {
    }

    /** The part shape a slab model is cut to; NONE for anything else. */
    public enum ModelType {
        NONE, STEP, VERTICAL_STEP, VERTICAL_SLAB
    }

    public static ModelType modelTypeForStack(ItemStack stack) {
        return stack != null && stack.getItem() instanceof BlockItem blockItem ? modelTypeForBlock(blockItem.getBlock()) : ModelType.NONE;
    }

    public static ModelType modelTypeForBlock(Block block) {
        if (block instanceof StepBlock) {
            return ModelType.STEP;
        }
        if (block instanceof VerticalStepBlock) {
            return ModelType.VERTICAL_STEP;
        }
        return block instanceof VerticalSlabBlock ? ModelType.VERTICAL_SLAB : ModelType.NONE;
    }

    /** The slab a generated step, vertical slab or vertical step was made from, or null. */
    @Nullable
    public static Block sourceSlabForBlock(Block block) {
        Block slab = StepDynamicRegistry.getSlabForStep(block);
        if (slab != null) {
            return slab;
        }
        Block verticalSlab = VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(block);
        return VerticalSlabDynamicRegistry.getSlabForVertical(verticalSlab != null ? verticalSlab : block);
    }
}
