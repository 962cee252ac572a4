package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;

/**
 * Up to four steps in one block, split along AXIS. Slot index = (top ? 2 : 0) + (positive side ? 1 : 0):
 * slots 0 and 1 are the bottom, 2 and 3 the top, odd slots the positive side of the axis.
 */
public class QuadStepBlock extends Block implements SimpleWaterloggedBlock {
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public QuadStepBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X).setValue(WATERLOGGED, false));
    }

    public static int toIndex(boolean positive, boolean top) {
        return (top ? 2 : 0) + (positive ? 1 : 0);
    }

    public static boolean isTop(int index) {
        return index >= 2;
    }

    public static boolean isPositive(int index) {
        return (index & 1) == 1;
    }

    /** The side of the block the slot's step stands on. */
    public static Direction sideForIndex(Direction.Axis axis, int index) {
        if (axis == Direction.Axis.Z) {
            return isPositive(index) ? Direction.SOUTH : Direction.NORTH;
        }
        return isPositive(index) ? Direction.EAST : Direction.WEST;
    }

    public static VoxelShape shapeForIndex(Direction.Axis axis, int index) {
        return StepBlock.shapeFor(sideForIndex(axis, index), isTop(index));
    }

    /** The union of the slots that hold a material; empty when none does. */
    public static VoxelShape bitsandbalance$occupiedShape(Direction.Axis axis, BlockState[] slots) {
        VoxelShape shape = Shapes.empty();
        for (int index = 0; slots != null && index < Math.min(4, slots.length); index++) {
            if (slots[index] != null) {
                shape = Shapes.or(shape, shapeForIndex(axis, index));
            }
        }
        return shape;
    }

    /** The steps its slots hold (the block entity's, else the stored materials); a full block while none are known. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        BlockState[] slots = level.getBlockEntity(pos) instanceof QuadStepBlockEntity quad ? quad.getAllSlabs()
                : level instanceof Level actualLevel ? EnhancedSlabMaterialSavedData.peek(actualLevel, pos.asLong()) : null;
        VoxelShape shape = bitsandbalance$occupiedShape(state.getValue(AXIS), slots);
        return shape.isEmpty() ? Shapes.block() : shape;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AXIS, WATERLOGGED);
    }
}
