// Stand-in for Minecraft's DoorBlock: a two-block door placed facing the player; a hand (not on iron) or a redstone signal opens it, and it stands on a sturdy top face.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.core.Direction;

/**
 * Writes both halves itself and has no shape update, so, unlike Minecraft, breaking one half
 * leaves the other standing; opening and closing also send no game events here.
 */
public class DoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN;
    public static final EnumProperty<DoorHingeSide> HINGE = BlockStateProperties.DOOR_HINGE;
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    private final BlockSetType type;

    public DoorBlock(BlockBehaviour.Properties properties) {
        this(BlockSetType.OAK, properties);
    }

    public DoorBlock(BlockSetType type, BlockBehaviour.Properties properties) {
        super(properties);
        this.type = type;
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH).setValue(OPEN, false).setValue(HINGE, DoorHingeSide.LEFT)
                .setValue(POWERED, false).setValue(HALF, DoubleBlockHalf.LOWER));
    }

    public BlockSetType type() {
        return type;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // Only the room above is checked; Minecraft also refuses the top of the world and sets
        // OPEN and POWERED from a signal already present.
        if (!level.getBlockState(pos.above()).canBeReplaced(context)) {
            return null;
        }
        Direction facing = context.getHorizontalDirection();
        // Next to a door on its counter-clockwise side the hinge goes right, making a double door.
        BlockState ccw = level.getBlockState(pos.relative(facing.getCounterClockWise()));
        // Minecraft's hinge choice also weighs the neighbours' solid shapes and where the click
        // landed on the face; here nothing else is looked at.
        DoorHingeSide hinge = ccw.is(this) && ccw.getValue(HALF) == DoubleBlockHalf.LOWER ? DoorHingeSide.RIGHT : DoorHingeSide.LEFT;
        return defaultBlockState().setValue(FACING, facing).setValue(HINGE, hinge).setValue(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3);
    }

    /** The closed door is a 3-pixel slab on the side it faces from; open, it swings to the hinge side. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.getValue(FACING);
        if (state.getValue(OPEN)) {
            facing = state.getValue(HINGE) == DoorHingeSide.RIGHT ? facing.getCounterClockWise() : facing.getClockWise();
        }
        return switch (facing) {
            case SOUTH -> Block.box(0, 0, 0, 16, 16, 3);
            case WEST -> Block.box(13, 0, 0, 16, 16, 16);
            case EAST -> Block.box(0, 0, 0, 3, 16, 16);
            default -> Block.box(0, 0, 13, 16, 16, 16);
        };
    }

    /** A hand opens or closes the door, unless its set needs redstone (iron). */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!type.canOpenByHand()) {
            return InteractionResult.PASS;
        }
        setBothHalves(level, pos, state.setValue(OPEN, !state.getValue(OPEN)), 10);
        playSound(player, level, pos, !state.getValue(OPEN));
        return InteractionResult.SUCCESS;
    }

    public void setOpen(Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (state.is(this) && state.getValue(OPEN) != open) {
            setBothHalves(level, pos, state.setValue(OPEN, open), 10);
            playSound(entity, level, pos, open);
        }
    }

    /** A signal at either half powers the door, which opens while powered. */
    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, Orientation orientation, boolean movedByPiston) {
        BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        boolean powered = level.hasNeighborSignal(pos) || level.hasNeighborSignal(other);
        if (!defaultBlockState().is(neighborBlock) && powered != state.getValue(POWERED)) {
            if (powered != state.getValue(OPEN)) {
                playSound(null, level, pos, powered);
            }
            setBothHalves(level, pos, state.setValue(POWERED, powered).setValue(OPEN, powered), 2);
        }
    }

    /** The lower half needs a sturdy top face below; the upper half needs the lower one. */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? belowState.isFaceSturdy(level, below, Direction.UP) : belowState.is(this);
    }

    /** The state here and its open and powered values on the other half (the game's shape update does this). */
    private void setBothHalves(Level level, BlockPos pos, BlockState state, int flags) {
        level.setBlock(pos, state, flags);
        BlockPos otherPos = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        BlockState other = level.getBlockState(otherPos);
        if (other.is(this) && other.getValue(HALF) != state.getValue(HALF)) {
            level.setBlock(otherPos, other.setValue(OPEN, state.getValue(OPEN)).setValue(POWERED, state.getValue(POWERED)), flags);
        }
    }

    private void playSound(Entity source, Level level, BlockPos pos, boolean open) {
        level.playSound(source instanceof Player player ? player : null, pos, open ? type.doorOpen() : type.doorClose(), SoundSource.BLOCKS, 1.0F, level.getRandom().nextFloat() * 0.1F + 0.9F);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HALF, FACING, OPEN, HINGE, POWERED);
    }
}
