/*
 * Nudges water to re-flow after a block's stored shape changes, and only on a server level. The
 * block at pos must still be the owner's block, and water must sit at pos or at one of its six
 * neighbours. Then the neighbours are notified and each of those seven positions holding water
 * gets a fluid tick.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;

/**
 * Refreshes water at and around a position after a stored shape change, so adjacent water
 * re-evaluates its flow.
 */
public final class EnhancedSlabFluidGeometryRefresh {
    private EnhancedSlabFluidGeometryRefresh() {
    }

    public static void afterStoredShapeChange(@Nullable Level level, BlockPos pos, BlockState ownerState) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        BlockState current = serverLevel.getBlockState(pos);
        // Only the block type is compared, not the full state, so a reshaped block of the same
        // type passes; if the block was replaced, nothing is refreshed.
        if (current.getBlock() != ownerState.getBlock()) {
            return;
        }

        if (!bitsandbalance$hasNearbyWater(serverLevel, pos)) {
            return;
        }

        // Neighbour notification goes out first; then each position holding water gets a tick
        // delayed by that fluid's own tick delay.
        serverLevel.updateNeighborsAt(pos, current.getBlock());
        bitsandbalance$scheduleWaterTick(serverLevel, pos);
        for (Direction direction : Direction.values()) {
            bitsandbalance$scheduleWaterTick(serverLevel, pos.relative(direction));
        }
    }

    private static boolean bitsandbalance$hasNearbyWater(ServerLevel level, BlockPos pos) {
        if (bitsandbalance$isWater(level.getFluidState(pos))) {
            return true;
        }

        for (Direction direction : Direction.values()) {
            if (bitsandbalance$isWater(level.getFluidState(pos.relative(direction)))) {
                return true;
            }
        }

        return false;
    }

    private static void bitsandbalance$scheduleWaterTick(ServerLevel level, BlockPos pos) {
        FluidState fluidState = level.getFluidState(pos);
        if (bitsandbalance$isWater(fluidState)) {
            level.scheduleTick(pos, fluidState.getType(), fluidState.getType().getTickDelay(level));
        }
    }

    /**
     * Both still and flowing water count, and other fluids such as lava never trigger a refresh.
     */
    private static boolean bitsandbalance$isWater(FluidState fluidState) {
        return fluidState.getType() == Fluids.WATER
                || fluidState.getType() == Fluids.FLOWING_WATER;
    }
}
