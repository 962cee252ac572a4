package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Up to four vertical steps in one block. Slot index = (south ? 2 : 0) + (east ? 1 : 0): the east
 * face touches slots 1 and 3, west 0 and 2, south 2 and 3, north 0 and 1.
 */
public class QuadVerticalStepBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public QuadVerticalStepBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(WATERLOGGED, false));
    }

    public static int toIndex(boolean east, boolean south) {
        return (south ? 2 : 0) + (east ? 1 : 0);
    }

    public static boolean isEast(int index) {
        return (index & 1) == 1;
    }

    public static boolean isSouth(int index) {
        return index >= 2;
    }

    /** The slot's side on the Z axis: the vertical step's FACING. */
    public static Direction facingForIndex(int index) {
        return isSouth(index) ? Direction.SOUTH : Direction.NORTH;
    }

    /** The slot's side on the X axis: the vertical step's SIDE. */
    public static Direction sideForIndex(int index) {
        return isEast(index) ? Direction.EAST : Direction.WEST;
    }

    public static VoxelShape shapeForIndex(int index) {
        double minX = isEast(index) ? 8 : 0;
        double minZ = isSouth(index) ? 8 : 0;
        return Block.box(minX, 0, minZ, minX + 8, 16, minZ + 8);
    }

    /** The union of the slots that hold a material; empty when none does. */
    public static VoxelShape bitsandbalance$occupiedShape(BlockState[] slots) {
        VoxelShape shape = Shapes.empty();
        for (int index = 0; slots != null && index < Math.min(4, slots.length); index++) {
            if (slots[index] != null) {
                shape = Shapes.or(shape, shapeForIndex(index));
            }
        }
        return shape;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED);
    }
}
