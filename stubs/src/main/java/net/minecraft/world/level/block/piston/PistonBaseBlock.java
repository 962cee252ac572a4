// Stand-in for Minecraft's PistonBaseBlock: a redstone signal beside it (not in front) extends it, pushing the line in front by one; losing it retracts, a sticky piston pulling one block back.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.PistonType;
import net.minecraft.world.level.redstone.Orientation;

public class PistonBaseBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    public static final BooleanProperty EXTENDED = BooleanProperty.create("extended");
    public static final int TRIGGER_EXTEND = 0;
    public static final int TRIGGER_CONTRACT = 1;

    private final boolean isSticky;

    public PistonBaseBlock(boolean isSticky, BlockBehaviour.Properties properties) {
        super(properties);
        this.isSticky = isSticky;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(EXTENDED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, EXTENDED);
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
        if (!level.isClientSide()) {
            checkIfExtend(level, pos, state);
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!oldState.is(state.getBlock()) && !level.isClientSide()) {
            checkIfExtend(level, pos, state);
        }
    }

    /** The server queues the move as a block event; it runs at the end of the tick, on the server and the clients. */
    private void checkIfExtend(Level level, BlockPos pos, BlockState state) {
        Direction direction = state.getValue(FACING);
        boolean signal = getNeighborSignal(level, pos, direction);
        if (signal && !state.getValue(EXTENDED)) {
            if (new PistonStructureResolver(level, pos, direction, true).resolve()) {
                level.blockEvent(pos, this, TRIGGER_EXTEND, direction.ordinal());
            }
        } else if (!signal && state.getValue(EXTENDED)) {
            level.blockEvent(pos, this, TRIGGER_CONTRACT, direction.ordinal());
        }
    }

    private boolean getNeighborSignal(Level level, BlockPos pos, Direction facing) {
        for (Direction direction : Direction.values()) {
            if (direction != facing && level.getSignal(pos.relative(direction), direction) > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
        Direction direction = state.getValue(FACING);
        if (id == TRIGGER_EXTEND) {
            if (!moveBlocks(level, pos, direction, true)) {
                return false;
            }
            level.setBlock(pos, state.setValue(EXTENDED, true), 67);
            return true;
        }
        BlockPos headPos = pos.relative(direction);
        if (level.getBlockEntity(headPos) instanceof PistonMovingBlockEntity moving) {
            moving.finalTick();
        }
        level.setBlock(pos, state.setValue(EXTENDED, false), 67);
        BlockPos pulledPos = pos.relative(direction, 2);
        BlockState pulled = level.getBlockState(pulledPos);
        if (isSticky && !pulled.isAir() && !pulled.canBeReplaced()
                && isPushable(pulled, level, pulledPos, direction.getOpposite(), false, direction)) {
            moveBlocks(level, pos, direction, false);
        } else {
            level.removeBlock(headPos, false);
        }
        return true;
    }

    /**
     * Whether a piston may move the block: not outside the build height, not a moving piston, a
     * head or an extended piston; a replaceable block only where it may be broken; never a block
     * with a block entity.
     */
    public static boolean isPushable(BlockState state, Level level, BlockPos pos, Direction movementDirection, boolean allowDestroy, Direction pistonFacing) {
        if (pos.getY() < level.getMinY() || pos.getY() > level.getMaxY()) {
            return false;
        }
        if (state.isAir()) {
            return true;
        }
        if (state.is(Blocks.MOVING_PISTON) || state.is(Blocks.PISTON_HEAD)) {
            return false;
        }
        if (state.getBlock() instanceof PistonBaseBlock && state.getValue(EXTENDED)) {
            return false;
        }
        if (state.canBeReplaced()) {
            return allowDestroy;
        }
        return !state.hasBlockEntity();
    }

    /**
     * Breaks what the line ends on, puts a moving piston carrying each pushed block one block on
     * (the farthest first), the head in front when extending, and air where nothing arrives.
     */
    private boolean moveBlocks(Level level, BlockPos pos, Direction direction, boolean extending) {
        BlockPos headPos = pos.relative(direction);
        if (!extending && level.getBlockState(headPos).is(Blocks.PISTON_HEAD)) {
            level.setBlock(headPos, Blocks.AIR.defaultBlockState(), 20);
        }
        PistonStructureResolver resolver = new PistonStructureResolver(level, pos, direction, extending);
        if (!resolver.resolve()) {
            return false;
        }
        Direction moveDirection = extending ? direction : direction.getOpposite();
        List<BlockPos> toPush = resolver.getToPush();
        List<BlockState> movedStates = new ArrayList<>();
        Map<BlockPos, BlockState> left = new HashMap<>();
        for (BlockPos from : toPush) {
            BlockState moved = level.getBlockState(from);
            movedStates.add(moved);
            left.put(from, moved);
        }
        List<BlockPos> toDestroy = resolver.getToDestroy();
        for (int i = toDestroy.size() - 1; i >= 0; i--) {
            BlockPos broken = toDestroy.get(i);
            Block.dropResources(level.getBlockState(broken), level, broken, level.getBlockEntity(broken), null, ItemStack.EMPTY);
            level.setBlock(broken, Blocks.AIR.defaultBlockState(), 18);
        }
        for (int i = toPush.size() - 1; i >= 0; i--) {
            BlockPos to = toPush.get(i).relative(moveDirection);
            left.remove(to);
            BlockState moving = Blocks.MOVING_PISTON.defaultBlockState().setValue(MovingPistonBlock.FACING, direction);
            level.setBlock(to, moving, 68);
            level.setBlockEntity(MovingPistonBlock.newMovingBlockEntity(to, moving, movedStates.get(i), direction, extending, false));
        }
        if (extending) {
            PistonType type = isSticky ? PistonType.STICKY : PistonType.DEFAULT;
            BlockState head = Blocks.PISTON_HEAD.defaultBlockState().setValue(PistonHeadBlock.FACING, direction).setValue(PistonHeadBlock.TYPE, type);
            BlockState moving = Blocks.MOVING_PISTON.defaultBlockState().setValue(MovingPistonBlock.FACING, direction).setValue(MovingPistonBlock.TYPE, type);
            left.remove(headPos);
            level.setBlock(headPos, moving, 68);
            level.setBlockEntity(MovingPistonBlock.newMovingBlockEntity(headPos, moving, head, direction, true, true));
        }
        for (BlockPos emptied : left.keySet()) {
            level.setBlock(emptied, Blocks.AIR.defaultBlockState(), 82);
        }
        return true;
    }
}
