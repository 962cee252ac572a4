/*
 * Checks how quad steps behave with fluids, face support and redstone once their slots are stored
 * in EnhancedSlabMaterialSavedData. One test runs real server ticks: water inside an X-axis quad
 * step must stay put while a waterlogged oak slab elsewhere spreads. Another calls
 * EnhancedStepFluidWallGeometry.blocksAxisFlow through the blocks helper to pin down which slot
 * layouts and faces count as a wall. The last checks isFaceSturdy for a quad step and a single
 * step, and that a top slab passes on a ceiling lever's power. Fabric is launched once per class,
 * and each test instance gets its own server.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.Fluids;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;

/** On Fabric: quad steps wall water in along their axis and hold blocks on their full faces. */
class EnhancedStepFluidWallTest {
    private static final BlockState OAK = Blocks.OAK_SLAB.defaultBlockState();

    @TempDir
    static Path configDir;

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();

    @BeforeAll
    static void start() throws Exception {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
    }

    @Test
    void waterInAQuadStepStopsAtItsWallWhileAWaterloggedSlabSpreads() {
        // Two steps on the west side of an X quad step, water in its open east half, stone below.
        BlockPos quad = new BlockPos(0, 64, 0);
        // Stone under the quad step gives its water a floor, so only sideways spread is in play.
        level.setBlockAndUpdate(quad.below(), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(quad, CommonBlocks.QUAD_STEP.defaultBlockState().setValue(QuadStepBlock.AXIS, Direction.Axis.X).setValue(QuadStepBlock.WATERLOGGED, true));
        // Storing the steps re-flows the water around them (EnhancedSlabFluidGeometryRefresh).
        EnhancedSlabMaterialSavedData.remember(level, quad.asLong(), OAK, null, OAK, null);
        // Twenty blocks south, beyond the seven-block reach of flowing water, so the two setups
        // cannot meet.
        BlockPos slab = new BlockPos(0, 64, 20);
        level.setBlockAndUpdate(slab, OAK.setValue(SlabBlock.WATERLOGGED, true));
        // Schedules the slab's water to tick five ticks from now, inside the twelve-tick loop
        // below.
        level.scheduleTick(slab, Fluids.WATER, 5);

        for (int tick = 0; tick < 12; tick++) {
            server.tickServer(() -> true);
        }

        assertEquals(7, level.getFluidState(slab.relative(Direction.EAST)).getAmount(), "the slab's water flows out, one less");
        // Each horizontal neighbour stays empty, including the east one beside the quad step's
        // open half.
        for (Direction side : new Direction[] {Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.WEST}) {
            assertTrue(level.getFluidState(quad.relative(side)).isEmpty(), side + " stays dry");
        }
    }

    @Test
    void twoStepsOnOneSideBlockFlowAlongTheAxisOnly() {
        BlockPos pos = new BlockPos(8, 64, 8);
        BlockState quad = CommonBlocks.QUAD_STEP.defaultBlockState().setValue(QuadStepBlock.AXIS, Direction.Axis.X);
        level.setBlockAndUpdate(pos, quad);
        // With no slots stored, nothing walls the face, even along the axis.
        assertFalse(blocks(pos, quad, Direction.EAST), "no slots stored");
        // On the X axis, slots 0 and 2 together wall the east face and slots 1 and 3 the west
        // face.
        assertTrue(blocks(pos, quad, Direction.EAST, OAK, null, OAK, null));
        assertTrue(blocks(pos, quad, Direction.WEST, null, OAK, null, OAK));
        // The same east pair does not block a face across the axis or the top.
        assertFalse(blocks(pos, quad, Direction.NORTH, OAK, null, OAK, null), "across the axis");
        assertFalse(blocks(pos, quad, Direction.UP, OAK, null, OAK, null));
        // A lower pair, diagonal corners, three steps or four steps: none of these count as a wall
        // on the east face.
        assertFalse(blocks(pos, quad, Direction.EAST, OAK, OAK, null, null), "a lower pair");
        assertFalse(blocks(pos, quad, Direction.EAST, OAK, null, null, OAK), "opposite corners");
        assertFalse(blocks(pos, quad, Direction.EAST, OAK, OAK, OAK, null), "three");
        assertFalse(blocks(pos, quad, Direction.EAST, OAK, OAK, OAK, OAK), "four");
        // A plain oak slab state is passed in, so the answer is false even though slots are still
        // stored at pos.
        assertFalse(EnhancedStepFluidWallGeometry.blocksAxisFlow(level, pos, OAK, Direction.EAST), "not a quad step");
    }

    @Test
    void fullFacesAreSturdyAndASlabPassesOnAHangingLeversPower() {
        BlockPos quad = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(quad, CommonBlocks.QUAD_STEP.defaultBlockState().setValue(QuadStepBlock.AXIS, Direction.Axis.X));
        // Stores the slots with set on the saved data directly rather than through remember.
        EnhancedSlabMaterialSavedData.get(level).set(quad.asLong(), OAK, null, OAK, null);
        // Re-read after storing, because sturdiness is asked of the state in the level.
        BlockState quadState = level.getBlockState(quad);
        assertTrue(quadState.isFaceSturdy(level, quad, Direction.WEST), "the steps fill the west face");
        // The open east half and the top are not full faces.
        assertFalse(quadState.isFaceSturdy(level, quad, Direction.EAST));
        assertFalse(quadState.isFaceSturdy(level, quad, Direction.UP));

        // A single step holds on its facing side and its full lower face, which the game alone would not allow.
        BlockPos step = new BlockPos(4, 64, 0);
        level.setBlockAndUpdate(step, StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB).defaultBlockState().setValue(StepBlock.FACING, Direction.NORTH));
        BlockState stepState = level.getBlockState(step);
        // A north-facing step is sturdy on its north and bottom faces but not on the open south
        // face.
        assertTrue(stepState.isFaceSturdy(level, step, Direction.NORTH));
        assertTrue(stepState.isFaceSturdy(level, step, Direction.DOWN));
        assertFalse(stepState.isFaceSturdy(level, step, Direction.SOUTH));

        // A top slab one block up, with a lever hanging from its underside in the block below.
        BlockPos topSlab = new BlockPos(8, 65, 0);
        level.setBlockAndUpdate(topSlab, OAK.setValue(SlabBlock.TYPE, SlabType.TOP));
        BlockState lever = Blocks.LEVER.defaultBlockState().setValue(FaceAttachedHorizontalDirectionalBlock.FACE, AttachFace.CEILING);
        level.setBlockAndUpdate(topSlab.below(), lever);
        // With the lever off, the slab gives no signal upward.
        assertEquals(0, level.getBlockState(topSlab).getSignal(level, topSlab, Direction.UP));
        level.setBlockAndUpdate(topSlab.below(), lever.setValue(LeverBlock.POWERED, true));
        // Once the lever is powered, the slab reports itself a signal source and emits the full
        // strength of 15 upward.
        assertTrue(level.getBlockState(topSlab).isSignalSource());
        assertEquals(15, level.getBlockState(topSlab).getSignal(level, topSlab, Direction.UP));
    }

    private boolean blocks(BlockPos pos, BlockState quad, Direction face, BlockState... slots) {
        // Overwrites the slots at pos on each call, so a case never inherits the layout of the one
        // before; the first call passes none.
        EnhancedSlabMaterialSavedData.get(level).set(pos.asLong(), slots);
        return EnhancedStepFluidWallGeometry.blocksAxisFlow(level, pos, quad, face);
    }
}
