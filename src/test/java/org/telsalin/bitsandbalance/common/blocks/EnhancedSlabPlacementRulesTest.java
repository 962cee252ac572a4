package org.telsalin.bitsandbalance.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.VerticalStepPlacementGeometry;
import org.telsalin.bitsandbalance.common.mechanics.VerticalStepPlacementGeometry.AdjacentPlacement;

/** The rules placing and breaking rest on: halves and slots from a hit, the vertical-step mirror. */
class EnhancedSlabPlacementRulesTest {
    private static final BlockPos POS = new BlockPos(10, 64, -3);

    @Test
    void targetedHalfIsTopOnlyAboveHalfWay() {
        assertEquals(SlabType.BOTTOM, EnhancedSlabHelper.getTargetedHalf(POS, new Vec3(10.5, 64.5, -2.5)));
        assertEquals(SlabType.TOP, EnhancedSlabHelper.getTargetedHalf(POS, new Vec3(10.5, 64.51, -2.5)));
        assertEquals(SlabType.BOTTOM, EnhancedSlabHelper.getTargetedHalf(POS, new Vec3(10.0, 64.0, -3.0)));
    }

    @Test
    void aPartGoesIntoTheSpaceInFrontOfTheClickedSurface() {
        // The inner (east) face of a west step: the east slot of the same block.
        assertEquals(QuadStepBlock.toIndex(true, false),
                StepBlock.bitsandbalance$getPlacementIndex(POS, new Vec3(10.5, 64.25, -2.5), Direction.EAST, Direction.Axis.X));
        // The east face of the block west of POS: the west slot of POS, touching it.
        assertEquals(QuadStepBlock.toIndex(false, true),
                StepBlock.bitsandbalance$getPlacementIndex(POS, new Vec3(10.0, 64.75, -2.5), Direction.EAST, Direction.Axis.X));
        // The underside of the block above: the top slot.
        assertEquals(QuadStepBlock.toIndex(false, true),
                StepBlock.bitsandbalance$getPlacementIndex(POS, new Vec3(10.25, 65.0, -2.75), Direction.DOWN, Direction.Axis.Z));
        // The south face of the block north of POS: the north-west quadrant of POS.
        assertEquals(QuadVerticalStepBlock.toIndex(false, false),
                VerticalStepBlock.bitsandbalance$getPlacementIndex(POS, new Vec3(10.25, 64.5, -3.0), Direction.SOUTH));
        assertEquals(Direction.EAST, VerticalSlabBlock.bitsandbalance$getTargetedHalf(POS, new Vec3(11.0, 64.5, -2.5), Direction.WEST));
    }

    @Test
    void aMinedSlotFallsBackToItsOtherHeightThenSideThenDiagonal() {
        BlockState oak = Blocks.OAK_SLAB.defaultBlockState();
        assertEquals(2, QuadStepBlock.bitsandbalance$resolveOccupiedIndex(new BlockState[] {null, oak, oak, null}, 0));
        assertEquals(1, QuadStepBlock.bitsandbalance$resolveOccupiedIndex(new BlockState[] {null, oak, null, oak}, 0));
        assertEquals(3, QuadStepBlock.bitsandbalance$resolveOccupiedIndex(new BlockState[] {null, null, null, oak}, 0));
        assertEquals(-1, QuadStepBlock.bitsandbalance$resolveOccupiedIndex(new BlockState[4], 2));
    }

    @Test
    void verticalStepsMirrorAcrossTheClickedFace() {
        int eastNorth = QuadVerticalStepBlock.toIndex(true, false);
        assertEquals(new AdjacentPlacement(Direction.NORTH, Direction.WEST),
                VerticalStepPlacementGeometry.faceConnectedPlacement(Direction.EAST, eastNorth), "east side mirrored to west, north kept");
        assertEquals(new AdjacentPlacement(Direction.SOUTH, Direction.EAST),
                VerticalStepPlacementGeometry.faceConnectedPlacement(Direction.NORTH, eastNorth));
        // A hit on the south half of the east face with only the north quadrant filled picks that quadrant.
        assertEquals(eastNorth, VerticalStepPlacementGeometry.resolveOccupiedSourceIndex(
                Direction.EAST, QuadVerticalStepBlock.toIndex(true, true), 1 << eastNorth));
        assertEquals(-1, VerticalStepPlacementGeometry.resolveOccupiedSourceIndex(
                Direction.WEST, QuadVerticalStepBlock.toIndex(false, true), 1 << eastNorth), "nothing on the west face");
        assertTrue(VerticalStepPlacementGeometry.validatesBoundaryFallbackAndConnectivity());
    }
}
