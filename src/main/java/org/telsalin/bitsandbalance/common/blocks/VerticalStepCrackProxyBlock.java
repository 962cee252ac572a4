/*
 * A plain block whose state holds two restricted direction properties, giving four states, and
 * which renders from its block model.
 */
package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class VerticalStepCrackProxyBlock extends Block {
    /**
     * Restricted to two values each, so setting FACING to EAST, for example, is not a valid state.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH);
    public static final EnumProperty<Direction> SIDE = EnumProperty.create("side", Direction.class, Direction.EAST, Direction.WEST);

    public VerticalStepCrackProxyBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The Block constructor has already called createBlockStateDefinition, so FACING and SIDE
        // exist here. The default state is north/east.
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(SIDE, Direction.EAST));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SIDE);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // MODEL makes the block render through its block model for each of the four states.
        return RenderShape.MODEL;
    }
}
