// Stand-in for Minecraft's FlowingFluid: a source fluid and its flowing form, each with amounts; a scheduled tick spreads it.
package net.minecraft.world.level.material;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private FlowingFluid other;

    FlowingFluid(boolean source) {
        this.source = source;
    }

    static void pair(FlowingFluid sourceFluid, FlowingFluid flowingFluid) {
        sourceFluid.other = flowingFluid;
        flowingFluid.other = sourceFluid;
    }

    public Fluid getSource() {
        return source ? this : other;
    }

    public Fluid getFlowing() {
        return source ? other : this;
    }

    /** The source state: a full block of this fluid. */
    public FluidState getSource(boolean falling) {
        return new FluidState(getSource(), 8, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return new FluidState(getFlowing(), amount, falling);
    }

    @Override
    public int getTickDelay(LevelReader level) {
        return this == Fluids.LAVA || this == Fluids.FLOWING_LAVA ? 30 : 5;
    }

    @Override
    public boolean isSame(Fluid fluid) {
        return fluid == this || fluid == other;
    }

    @Override
    protected void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
        spread(level, pos, blockState, fluidState);
    }

    /**
     * Down when the block below takes the fluid (falling, full); otherwise to the four sides, one
     * less than here (7 from a falling column), where the wall between lets it pass.
     */
    protected void spread(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {
        BlockPos below = pos.below();
        if (canSpreadTo(level, pos, blockState, Direction.DOWN, below, level.getBlockState(below), 8)) {
            spreadTo(level, below, getFlowing(8, true));
            return;
        }
        int amount = fluidState.falling() ? 7 : fluidState.getAmount() - getDropOff(level);
        if (amount <= 0) {
            return;
        }
        for (Direction direction : List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST)) {
            BlockPos side = pos.relative(direction);
            if (canSpreadTo(level, pos, blockState, direction, side, level.getBlockState(side), amount)) {
                spreadTo(level, side, getFlowing(amount, false));
            }
        }
    }

    /** Water loses one amount a block, lava two. */
    protected int getDropOff(LevelReader level) {
        return this == Fluids.LAVA || this == Fluids.FLOWING_LAVA ? 2 : 1;
    }

    /** An empty replaceable block, or less of this fluid flowing, takes it; the shapes between must leave a gap. */
    private boolean canSpreadTo(BlockGetter level, BlockPos pos, BlockState state, Direction direction, BlockPos toPos, BlockState toState, int amount) {
        FluidState toFluid = toState.getFluidState();
        boolean holds = toFluid.isEmpty()
                ? toState.canBeReplaced()
                : isSame(toFluid.getType()) && !toFluid.isSource() && toFluid.getAmount() < amount;
        return holds && canPassThroughWall(direction, level, pos, state, toPos, toState);
    }

    private void spreadTo(ServerLevel level, BlockPos pos, FluidState fluidState) {
        level.setBlock(pos, fluidState.createLegacyBlock(), Block.UPDATE_ALL);
        level.scheduleTick(pos, fluidState.getType(), getTickDelay(level));
    }

    /** The fluid passes from pos to spreadPos unless their collision shapes together close the face between. */
    private static boolean canPassThroughWall(Direction direction, BlockGetter level, BlockPos pos, BlockState state, BlockPos spreadPos, BlockState spreadState) {
        return !Shapes.mergedFaceOccludes(state.getCollisionShape(level, pos), spreadState.getCollisionShape(level, spreadPos), direction);
    }

    /** Water's block for water, lava's for lava, at the level of the amount (see LiquidBlock). */
    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        int legacyLevel = state.isSource() ? 0 : state.falling() ? 8 : 8 - state.getAmount();
        return (getSource() == Fluids.LAVA ? Blocks.LAVA : Blocks.WATER).defaultBlockState().setValue(LiquidBlock.LEVEL, legacyLevel);
    }
}
