/*
 * Static helpers for the vanilla WATERLOGGED block-state property, with doors, fence gates and
 * pressure plates treated as the added family. Reading and clearing the flag both accept states
 * that lack the property. getFluidState turns the flag into a water source or an empty fluid.
 * preserveWaterloggedUpdateShape keeps the water when a neighbor update reshapes or removes a
 * waterlogged member of that family.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.world.level.block.BasePressurePlateBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class AutoWaterloggingBlockSupport {
    private AutoWaterloggingBlockSupport() {
    }

    public static void addWaterloggedProperty(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.WATERLOGGED);
    }

    /**
     * The hasProperty guard returns false for blocks without the property, because getValue throws
     * when asked for a property the state does not have.
     */
    public static boolean isWaterlogged(BlockState state) {
        return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED);
    }

    public static boolean isAddedWaterloggingBlockFamily(Block block) {
        return block instanceof DoorBlock
                || block instanceof FenceGateBlock
                || block instanceof BasePressurePlateBlock;
    }

    public static BlockState asDry(BlockState state) {
        return state.hasProperty(BlockStateProperties.WATERLOGGED)
                ? state.setValue(BlockStateProperties.WATERLOGGED, false)
                : state;
    }

    public static FluidState getFluidState(BlockState state) {
        return isWaterlogged(state) ? Fluids.WATER.getSource(false) : Fluids.EMPTY.defaultFluidState();
    }

    /**
     * Applies only to a waterlogged door, gate or plate. If the update turned it into air, a water
     * source takes its place so the water is not lost. If it is still the same block, the flag is
     * forced back on. Any other result, such as a different block, passes through unchanged.
     */
    public static BlockState preserveWaterloggedUpdateShape(BlockState original, BlockState updated) {
        if (!isAddedWaterloggingBlockFamily(original.getBlock()) || !isWaterlogged(original)) {
            return updated;
        }

        if (updated.isAir()) {
            return Blocks.WATER.defaultBlockState();
        }

        if (updated.getBlock() == original.getBlock() && updated.hasProperty(BlockStateProperties.WATERLOGGED)) {
            return updated.setValue(BlockStateProperties.WATERLOGGED, true);
        }

        return updated;
    }
}
