/*
 * Exercises EnhancedSlabStorageOptimizer.optimizeAt, which looks at a container block together
 * with the per-position slot materials in EnhancedSlabMaterialSavedData. It then either swaps in a
 * plain block or leaves everything alone. Each case writes the container at one shared position,
 * records its slots with remember under pos.asLong(), then calls optimizeAt. The collapse helper
 * bundles those three steps and reports the resulting state, or null when nothing changed. Fabric
 * is launched once for the class with its config directory pointed at a temporary folder, while
 * JUnit builds a fresh server and overworld for every test method.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

/** A container whose parts allow it is replaced by the plain block, and its stored materials go. */
class EnhancedSlabStorageOptimizerTest {
    /**
     * Default slab states serve as the slot materials; the expected results are built from these
     * same blocks.
     */
    static final BlockState OAK = Blocks.OAK_SLAB.defaultBlockState();
    static final BlockState SPRUCE = Blocks.SPRUCE_SLAB.defaultBlockState();

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();
    /**
     * Every case reuses this position, so each one overwrites both the block and its stored slots
     * before optimizing.
     */
    private final BlockPos pos = new BlockPos(2, 64, 2);

    @BeforeAll
    static void start(@TempDir Path configDir) {
        // Set before FabricLauncher.main so the mod reads its config from the temporary folder.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
    }

    @Test
    void quadStepWithOneStepLeftBecomesThatStep() {
        level.setBlockAndUpdate(pos, CommonBlocks.QUAD_STEP.defaultBlockState().setValue(QuadStepBlock.AXIS, Direction.Axis.Z).setValue(QuadStepBlock.WATERLOGGED, true));
        // Four slots with only the last (index 3) filled, so the quad step holds a single spruce
        // step.
        EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), null, null, null, SPRUCE);

        // true means the block at pos was replaced.
        assertTrue(EnhancedSlabStorageOptimizer.optimizeAt(level, pos));
        BlockState step = level.getBlockState(pos);
        assertSame(StepDynamicRegistry.getStepForSlab(Blocks.SPRUCE_SLAB), step.getBlock());
        assertEquals(Direction.SOUTH, step.getValue(StepBlock.FACING), "slot 3 on the Z axis: the south side");
        // Slot 3 ends up as a top step.
        assertTrue(step.getValue(StepBlock.TOP));
        // The container's waterlogging carries over to the replacement.
        assertTrue(step.getValue(StepBlock.WATERLOGGED));
        assertNull(EnhancedSlabMaterialSavedData.get(level, pos.asLong()), "the plain step needs no stored material");
    }

    @Test
    void theCasesThatCollapseAndThoseThatStay() {
        // A mixed slab of one material is that material's double slab; of two, it stays.
        assertEquals(Blocks.OAK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.DOUBLE), collapse(CommonBlocks.MIXED_SLAB.defaultBlockState(), OAK, OAK.setValue(SlabBlock.TYPE, SlabType.TOP)));
        // Two different materials have no single plain block, so optimizeAt reports no change and
        // collapse returns null.
        assertNull(collapse(CommonBlocks.MIXED_SLAB.defaultBlockState(), OAK, SPRUCE));
        // A vertical slab keeps its facing; a double one collapses only with equal halves.
        BlockState vertical = collapse(CommonBlocks.VERTICAL_SLAB.defaultBlockState().setValue(VerticalSlabBlock.FACING, Direction.EAST), SPRUCE);
        // The lone spruce slot becomes the spruce vertical slab found through the dynamic
        // registry, keeping the container's EAST facing.
        assertSame(VerticalSlabDynamicRegistry.getVerticalForSlab(Blocks.SPRUCE_SLAB), vertical.getBlock());
        assertEquals(Direction.EAST, vertical.getValue(VerticalSlabBlock.FACING));
        BlockState doubled = CommonBlocks.VERTICAL_SLAB.defaultBlockState().setValue(VerticalSlabBlock.DOUBLE, true);
        // Equal oak halves give the oak vertical slab with DOUBLE still set.
        assertTrue(collapse(doubled, OAK, OAK).getValue(VerticalSlabBlock.DOUBLE));
        assertNull(collapse(doubled, OAK, SPRUCE));
        // Two steps, even of one material, stay a quad step; a lone vertical step takes its corner.
        assertNull(collapse(CommonBlocks.QUAD_STEP.defaultBlockState(), OAK, OAK));
        // Slot 0 is empty and slot 1 is oak. The oak vertical step is reached in two hops (slab to
        // vertical slab to vertical step), and its NORTH facing with EAST side mark slot 1's
        // corner.
        BlockState verticalStep = collapse(CommonBlocks.QUAD_VERTICAL_STEP.defaultBlockState(), null, OAK);
        assertSame(VerticalStepDynamicRegistry.getVerticalStepForVerticalSlab(VerticalSlabDynamicRegistry.getVerticalForSlab(Blocks.OAK_SLAB)), verticalStep.getBlock());
        assertEquals(Direction.NORTH, verticalStep.getValue(VerticalStepBlock.FACING));
        assertEquals(Direction.EAST, verticalStep.getValue(VerticalStepBlock.SIDE));
        // Nothing stored, or a client level: nothing changes.
        assertNull(collapse(CommonBlocks.QUAD_VERTICAL_STEP.defaultBlockState()));
        assertFalse(EnhancedSlabStorageOptimizer.optimizeAt(new ClientLevel(Level.OVERWORLD), pos));
    }

    /** The block the container becomes, or null when it stays. */
    private BlockState collapse(BlockState container, BlockState... slots) {
        // Place first, then store the slots, then optimize; the saved data is keyed by the packed
        // long of pos.
        level.setBlockAndUpdate(pos, container);
        EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), slots);
        boolean changed = EnhancedSlabStorageOptimizer.optimizeAt(level, pos);
        // Checks that the boolean result agrees with whether the state changed; reference
        // comparison works because block states are shared canonical instances.
        assertEquals(changed, level.getBlockState(pos) != container);
        return changed ? level.getBlockState(pos) : null;
    }
}
