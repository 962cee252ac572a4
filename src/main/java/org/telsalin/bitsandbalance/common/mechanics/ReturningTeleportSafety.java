/*
 * Finds a spot near a death position where a player can stand: nothing solid at feet or head, no
 * fluid or hazard there, and a solid, dry, non-hazard block below. If the origin fails, a
 * breadth-first search walks the six neighbours of each cell within 10 blocks horizontally and 16
 * vertically. It only passes through cells the player's box fits in, reached by a clear one-block
 * sweep, so the first passing cell is among the fewest steps away. Null means nothing was found.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class ReturningTeleportSafety {
    private static final int HORIZONTAL_SEARCH_RADIUS = 10;
    private static final int VERTICAL_SEARCH_RADIUS = 16;
    private static final Direction[] SEARCH_DIRECTIONS = {
        Direction.NORTH,
        Direction.SOUTH,
        Direction.WEST,
        Direction.EAST,
        Direction.UP,
        Direction.DOWN
    };

    private ReturningTeleportSafety() {
    }

    public static BlockPos findSafeDestination(ServerLevel level, Player player, BlockPos deathPos) {
        BlockPos origin = deathPos.immutable();
        // A safe origin is returned as is, without searching.
        if (isSafeDestination(level, player, origin)) {
            return origin;
        }

        ArrayDeque<BlockPos> pending = new ArrayDeque<>();
        Set<BlockPos> visited = new HashSet<>();
        pending.add(origin);
        visited.add(origin);

        while (!pending.isEmpty()) {
            BlockPos current = pending.removeFirst();
            for (Direction direction : SEARCH_DIRECTIONS) {
                // Made immutable so positions stay stable as keys of the visited set.
                BlockPos candidate = current.relative(direction).immutable();
                if (!isWithinSearchBounds(origin, candidate) || visited.contains(candidate)) {
                    continue;
                }
                // A candidate needs room for the player, and the step to it must sweep clear,
                // except when leaving an origin that has no room itself, so a player whose death
                // spot is inside blocks can still get out.
                if (!hasPlayerSpace(level, player, candidate)
                    || ((!current.equals(origin) || hasPlayerSpace(level, player, origin))
                        && !hasClearPathStep(level, player, current, candidate))) {
                    continue;
                }

                // Only passable cells are marked visited, so a cell rejected from one neighbour
                // can still be reached through another.
                visited.add(candidate);
                if (hasSafeBodyEnvironment(level, candidate) && hasSafeSupport(level, candidate)) {
                    return candidate;
                }
                // Passable cells that fail the fluid, hazard or ground checks still join the
                // queue, so the search crosses open air and reaches ground beyond it.
                pending.addLast(candidate);
            }
        }

        return null;
    }

    /**
     * Limits the search to a box of 21 by 33 by 21 cells around the origin.
     */
    private static boolean isWithinSearchBounds(BlockPos origin, BlockPos candidate) {
        return Math.abs(candidate.getX() - origin.getX()) <= HORIZONTAL_SEARCH_RADIUS
            && Math.abs(candidate.getY() - origin.getY()) <= VERTICAL_SEARCH_RADIUS
            && Math.abs(candidate.getZ() - origin.getZ()) <= HORIZONTAL_SEARCH_RADIUS;
    }

    private static boolean isSafeDestination(ServerLevel level, Player player, BlockPos pos) {
        return hasPlayerSpace(level, player, pos)
            && hasSafeBodyEnvironment(level, pos)
            && hasSafeSupport(level, pos);
    }

    private static boolean hasPlayerSpace(ServerLevel level, Player player, BlockPos pos) {
        int minY = level.getMinY();
        int maxY = level.getMaxY();
        // Rejects y values of maxY - 1 and above, leaving the head block inside the level, and any
        // cell outside the world border.
        if (pos.getY() < minY || pos.getY() >= maxY - 1 || !level.getWorldBorder().isWithinBounds(pos)) {
            return false;
        }

        BlockPos headPos = pos.above();
        BlockState feetState = level.getBlockState(pos);
        BlockState headState = level.getBlockState(headPos);
        if (!feetState.getCollisionShape(level, pos).isEmpty()
            || !headState.getCollisionShape(level, headPos).isEmpty()) {
            return false;
        }

        // Also tests the player's actual bounding box, which can be larger than the two cells
        // checked above.
        return level.noCollision(player, playerBoundsAt(player, pos));
    }

    private static boolean hasClearPathStep(ServerLevel level, Player player, BlockPos from, BlockPos to) {
        // Stretches the player's box one block toward the neighbour, so the sweep covers both
        // cells and the seam between them.
        AABB sweptBounds = playerBoundsAt(player, from)
            .expandTowards(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
        return level.noCollision(player, sweptBounds);
    }

    private static AABB playerBoundsAt(Player player, BlockPos pos) {
        return player.getBoundingBox().move(
            pos.getX() + 0.5D - player.getX(),
            pos.getY() - player.getY(),
            pos.getZ() + 0.5D - player.getZ()
        );
    }

    private static boolean hasSafeBodyEnvironment(ServerLevel level, BlockPos pos) {
        BlockState feetState = level.getBlockState(pos);
        BlockState headState = level.getBlockState(pos.above());
        return feetState.getFluidState().isEmpty()
            && headState.getFluidState().isEmpty()
            && !isHazardous(feetState)
            && !isHazardous(headState);
    }

    private static boolean hasSafeSupport(ServerLevel level, BlockPos pos) {
        BlockPos groundPos = pos.below();
        BlockState groundState = level.getBlockState(groundPos);
        // Any non-empty collision shape counts as ground, so partial blocks qualify, but a block
        // holding fluid does not.
        return !groundState.getCollisionShape(level, groundPos).isEmpty()
            && groundState.getFluidState().isEmpty()
            && !isHazardous(groundState);
    }

    /**
     * Applied to the feet, head and ground blocks alike.
     */
    private static boolean isHazardous(BlockState state) {
        return state.is(Blocks.FIRE)
            || state.is(Blocks.SOUL_FIRE)
            || state.is(Blocks.LAVA)
            || state.is(Blocks.MAGMA_BLOCK)
            || state.is(Blocks.CACTUS)
            || state.is(Blocks.CAMPFIRE)
            || state.is(Blocks.SOUL_CAMPFIRE)
            || state.is(Blocks.SWEET_BERRY_BUSH)
            || state.is(Blocks.WITHER_ROSE)
            || state.is(Blocks.POWDER_SNOW)
            || state.is(Blocks.POINTED_DRIPSTONE)
            || state.is(Blocks.NETHER_PORTAL)
            || state.is(Blocks.END_PORTAL)
            || state.is(Blocks.END_GATEWAY);
    }
}
