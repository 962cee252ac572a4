package org.telsalin.bitsandbalance.common.recipe;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * The full block of a slab's family, found by the vanilla naming: "oak_slab" gives "oak_planks",
 * "stone_brick_slab" "stone_bricks", "stone_slab" "stone", "quartz_slab" "quartz_block".
 */
public final class SlabFamilyBlockLookup {
    /** Tried in this order after the slab's base name; "_planks" first, since "bamboo" is a block too. */
    private static final List<String> BASE_SUFFIXES = List.of("_planks", "s", "", "_block");

    private SlabFamilyBlockLookup() {
    }

    /** The family's full block, or null when the block is no "_slab" or no such block is registered. */
    public static @Nullable Block getBaseBlockForSlab(Block slab) {
        Identifier id = slab == null ? null : BuiltInRegistries.BLOCK.getKey(slab);
        if (id == null || !id.getPath().endsWith("_slab")) {
            return null;
        }

        String base = id.getPath().substring(0, id.getPath().length() - "_slab".length());
        for (String suffix : BASE_SUFFIXES) {
            Optional<Block> block = BuiltInRegistries.BLOCK.getOptional(Identifier.fromNamespaceAndPath(id.getNamespace(), base + suffix));
            if (block.isPresent()) {
                return block.get();
            }
        }
        return null;
    }
}
