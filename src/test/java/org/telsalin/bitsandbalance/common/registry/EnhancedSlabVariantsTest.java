/*
 * Starts the Fabric side with a temporary config directory, then looks up the generated oak step,
 * vertical slab and vertical step by id through variant, which also requires an item under the
 * same id. Each block is checked for its type and its link back to its source. The lookup
 * registries and the item support helpers must then return these same objects in both directions.
 * A stone brick lookup shows that generation is not limited to oak.
 */
package org.telsalin.bitsandbalance.common.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blocks.FixedStepBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.FixedVerticalStepBlock;
import org.telsalin.bitsandbalance.common.items.EnhancedSlabItemSupport;

/** The Fabric start gives every slab a step, a vertical slab and a vertical step, with items. */
class EnhancedSlabVariantsTest {
    @TempDir
    Path configDir;

    @Test
    void fabricStartRegistersTheVariantsOfEverySlab() {
        // Set before FabricLauncher.main so that this start reads and writes its config in the
        // per-test temporary directory.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);

        Block step = variant("oak_step");
        Block verticalSlab = variant("vertical_oak_slab");
        Block verticalStep = variant("vertical_oak_step");
        // assertInstanceOf returns the cast block, so the type check and the getter share one
        // line; assertSame needs the very same registered object, not an equal one.
        assertSame(Blocks.OAK_SLAB, assertInstanceOf(FixedStepBlock.class, step).getSourceSlab());
        assertSame(Blocks.OAK_SLAB, assertInstanceOf(FixedVerticalSlabBlock.class, verticalSlab).getSourceSlab());
        assertSame(verticalSlab, assertInstanceOf(FixedVerticalStepBlock.class, verticalStep).getSourceVerticalSlab());

        // The registries must agree with what is registered under the ids: the step lookup works
        // both ways, and the vertical step is reached from the vertical slab, not from the plain
        // slab.
        assertSame(step, StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB));
        assertSame(Blocks.OAK_SLAB, StepDynamicRegistry.getSlabForStep(step));
        assertSame(verticalSlab, VerticalSlabDynamicRegistry.getVerticalForSlab(Blocks.OAK_SLAB));
        assertSame(verticalStep, VerticalStepDynamicRegistry.getVerticalStepForVerticalSlab(verticalSlab));
        // The vertical step resolves past its vertical slab to the original oak slab and is
        // classed as the VERTICAL_STEP model type.
        assertSame(Blocks.OAK_SLAB, EnhancedSlabItemSupport.sourceSlabForBlock(verticalStep));
        assertEquals(EnhancedSlabItemSupport.ModelType.VERTICAL_STEP, EnhancedSlabItemSupport.modelTypeForBlock(verticalStep));
        // Every slab has them, not only oak.
        assertSame(variant("stone_brick_step"), StepDynamicRegistry.getStepForSlab(Blocks.STONE_BRICK_SLAB));
    }

    /** The block under the id, checked to have its item. */
    static Block variant(String path) {
        Identifier id = Identifier.fromNamespaceAndPath("bitsandbalance", path);
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        // The item under the same id must be a BlockItem that places exactly this block; the path
        // serves as the failure message.
        assertSame(block, assertInstanceOf(BlockItem.class, BuiltInRegistries.ITEM.getValue(id), path).getBlock());
        return block;
    }
}
