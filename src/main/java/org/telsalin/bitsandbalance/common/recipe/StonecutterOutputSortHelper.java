package org.telsalin.bitsandbalance.common.recipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;

/**
 * Names and orders stonecutter outputs so each slab's vertical slab, step and vertical step sit
 * right after the slab.
 */
public final class StonecutterOutputSortHelper {
    private StonecutterOutputSortHelper() {
    }

    /**
     * "PREFIX_OUTPUT_from_NAMESPACE_PATH": the prefix first, so derived recipes are known by it; the
     * source recipe's id, so each source gives its own name.
     */
    public static String buildDerivedRecipeName(String prefix, Identifier recipeId, Item outputItem) {
        Identifier outputId = BuiltInRegistries.ITEM.getKey(outputItem);
        String output = outputId == null ? "unknown" : outputId.getPath();
        return prefix + "_" + output + "_from_" + recipeId.getNamespace() + "_" + recipeId.getPath().replace('/', '_');
    }

    /**
     * The source slab's item id for a step, vertical slab or vertical step, else the item's own id,
     * then "#" and the shape's place (slab, vertical slab, step, vertical step). "#" sorts before
     * "_", so a family stays together ahead of longer ids.
     */
    public static String sortKeyForOutput(Item item) {
        Block block = item instanceof BlockItem blockItem ? blockItem.getBlock() : null;
        Block sourceSlab = block == null ? null : EnhancedSlabItemSupport.sourceSlabForBlock(block);
        Identifier id = BuiltInRegistries.ITEM.getKey(sourceSlab == null ? item : sourceSlab.asItem());
        int place = switch (sourceSlab == null ? EnhancedSlabItemSupport.ModelType.NONE : EnhancedSlabItemSupport.modelTypeForBlock(block)) {
            case NONE -> 0;
            case VERTICAL_SLAB -> 1;
            case STEP -> 2;
            case VERTICAL_STEP -> 3;
        };
        return (id == null ? "zzzz_unknown" : id.toString()) + "#" + place;
    }
}
