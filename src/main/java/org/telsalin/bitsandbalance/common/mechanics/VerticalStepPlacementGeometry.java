/*
 * Geometry for placing a vertical step beside an occupied quarter of a quad vertical step block,
 * clicked on a horizontal face. Quarters are indexes 0 to 3 built from east and south flags
 * through QuadVerticalStepBlock. resolveOccupiedSourceIndex maps a click to an occupied quarter,
 * faceConnectedPlacement turns it into a facing and side for the new piece, and sharesClickedFace
 * checks that the new piece meets the source across the clicked face.
 * validatesBoundaryFallbackAndConnectivity runs all three on each single-quarter case as a
 * self-check.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.core.Direction;

import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;

public final class VerticalStepPlacementGeometry {
    private VerticalStepPlacementGeometry() {
    }

    /**
     * On a Z face the facing becomes the opposite of the clicked face and the side comes from the
     * source; on an X face the reverse. For example, clicking EAST gives side WEST and the
     * source's facing. Throws on a null or vertical face or an index outside 0 to 3.
     */
    public static AdjacentPlacement faceConnectedPlacement(Direction clickedFace, int occupiedSourceIndex) {
        if (clickedFace == null || !clickedFace.getAxis().isHorizontal() || occupiedSourceIndex < 0 || occupiedSourceIndex >= 4) {
            throw new IllegalArgumentException("A horizontal face and occupied vertical-step index are required");
        }
        Direction facing = clickedFace.getAxis() == Direction.Axis.Z
            ? clickedFace.getOpposite()
            : QuadVerticalStepBlock.facingForIndex(occupiedSourceIndex);
        Direction side = clickedFace.getAxis() == Direction.Axis.X
            ? clickedFace.getOpposite()
            : QuadVerticalStepBlock.sideForIndex(occupiedSourceIndex);
        return new AdjacentPlacement(facing, side);
    }

    /**
     * The clicked face fixes one flag (east when the EAST face is clicked, south when SOUTH is)
     * and the hit index gives the other. If that quarter is empty, the other quarter on the same
     * face is tried, else -1. For example, EAST face, a southern hit and only the east-north
     * quarter occupied: the preferred east-south quarter is empty, so the east-north index is
     * returned.
     */
    public static int resolveOccupiedSourceIndex(Direction clickedFace, int rawHitIndex, int occupiedMask) {
        if (clickedFace == null || !clickedFace.getAxis().isHorizontal() || rawHitIndex < 0 || rawHitIndex >= 4) {
            return -1;
        }
        final boolean east;
        final boolean south;
        if (clickedFace.getAxis() == Direction.Axis.X) {
            east = clickedFace == Direction.EAST;
            south = QuadVerticalStepBlock.isSouth(rawHitIndex);
        } else {
            east = QuadVerticalStepBlock.isEast(rawHitIndex);
            south = clickedFace == Direction.SOUTH;
        }
        int preferred = QuadVerticalStepBlock.toIndex(east, south);
        // Bit n of the mask is set when quarter n is occupied.
        if ((occupiedMask & (1 << preferred)) != 0) {
            return preferred;
        }

        int pairedOnFace = clickedFace.getAxis() == Direction.Axis.X
            ? QuadVerticalStepBlock.toIndex(east, !south)
            : QuadVerticalStepBlock.toIndex(!east, south);
        return (occupiedMask & (1 << pairedOnFace)) != 0 ? pairedOnFace : -1;
    }

    /**
     * Returns false rather than throwing on bad input, unlike faceConnectedPlacement.
     */
    public static boolean sharesClickedFace(Direction clickedFace, int occupiedSourceIndex, AdjacentPlacement target) {
        if (clickedFace == null || !clickedFace.getAxis().isHorizontal() || occupiedSourceIndex < 0 || occupiedSourceIndex >= 4 || target == null) {
            return false;
        }
        Direction sourceFacing = QuadVerticalStepBlock.facingForIndex(occupiedSourceIndex);
        Direction sourceSide = QuadVerticalStepBlock.sideForIndex(occupiedSourceIndex);
        return clickedFace.getAxis() == Direction.Axis.X
            ? sourceSide == clickedFace && target.side() == clickedFace.getOpposite() && target.facing() == sourceFacing
            : sourceFacing == clickedFace && target.facing() == clickedFace.getOpposite() && target.side() == sourceSide;
    }

    /**
     * For each single occupied quarter, clicks its own X face and Z face with a hit on the other
     * half of that face, so the result must be found through the mask; returns false at the first
     * case that resolves wrongly or does not connect.
     */
    public static boolean validatesBoundaryFallbackAndConnectivity() {
        for (int sourceIndex = 0; sourceIndex < 4; sourceIndex++) {
            int occupiedMask = 1 << sourceIndex;
            Direction xFace = QuadVerticalStepBlock.sideForIndex(sourceIndex);
            int oppositeDepthHit = QuadVerticalStepBlock.toIndex(
                QuadVerticalStepBlock.isEast(sourceIndex),
                !QuadVerticalStepBlock.isSouth(sourceIndex)
            );
            int resolvedX = resolveOccupiedSourceIndex(xFace, oppositeDepthHit, occupiedMask);
            if (resolvedX != sourceIndex || !sharesClickedFace(xFace, resolvedX, faceConnectedPlacement(xFace, resolvedX))) {
                return false;
            }

            Direction zFace = QuadVerticalStepBlock.facingForIndex(sourceIndex);
            int oppositeWidthHit = QuadVerticalStepBlock.toIndex(
                !QuadVerticalStepBlock.isEast(sourceIndex),
                QuadVerticalStepBlock.isSouth(sourceIndex)
            );
            int resolvedZ = resolveOccupiedSourceIndex(zFace, oppositeWidthHit, occupiedMask);
            if (resolvedZ != sourceIndex || !sharesClickedFace(zFace, resolvedZ, faceConnectedPlacement(zFace, resolvedZ))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Facing and side of the piece to place.
     */
    public record AdjacentPlacement(Direction facing, Direction side) {
    }
}
