package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.debug.StepPlacementDebug;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;

/**
 * Up to four steps in one block, split along AXIS. Slot index = (top ? 2 : 0) + (positive side ? 1 : 0):
 * slots 0 and 1 are the bottom, 2 and 3 the top, odd slots the positive side of the axis. The
 * materials of the slots are kept in EnhancedSlabMaterialSavedData.
 * <p>
 * Breaking: playerWillDestroy works out which piece goes (the targeted one when sneaking, else
 * every piece of the targeted material) and caches it; after the block is removed, destroy puts
 * the rest back and playerDestroy drops the removed pieces as step items. NeoForge's
 * StepDestroyBlockMixin takes the break over before any of that runs.
 */
public class QuadStepBlock extends Block implements SimpleWaterloggedBlock {
    public static final EnumProperty<Direction.Axis> AXIS = EnumProperty.create("axis", Direction.Axis.class, Direction.Axis.X, Direction.Axis.Z);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /** The break playerWillDestroy worked out; peeked by the NeoForge destroy mixin. */
    private static final ThreadLocal<CachedBreak> cachedBreak = new ThreadLocal<>();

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

    /** The slot holding the point (a position inside or on the block at pos). */
    public static int bitsandbalance$indexAt(BlockPos pos, Vec3 point, Direction.Axis axis) {
        double along = axis == Direction.Axis.Z ? point.z - pos.getZ() : point.x - pos.getX();
        return toIndex(along > 0.5, point.y - pos.getY() > 0.5);
    }

    /** The slot under the player's aim; it may be empty (see bitsandbalance$resolveOccupiedIndex). */
    public static int bitsandbalance$getTargetedIndex(Player player, BlockPos pos, Direction.Axis axis) {
        return bitsandbalance$indexAt(pos, EnhancedSlabHelper.getAimPointOnFullCube(player, pos), axis);
    }

    /**
     * The preferred slot when it is occupied, else its other height, its other side, the
     * diagonal, then the first occupied slot; -1 when all are empty.
     */
    public static int bitsandbalance$resolveOccupiedIndex(QuadStepBlockEntity quad, int preferredIndex) {
        return bitsandbalance$resolveOccupiedIndex(quad.getAllSlabs(), preferredIndex);
    }

    public static int bitsandbalance$resolveOccupiedIndex(@Nullable BlockState[] slots, int preferredIndex) {
        if (preferredIndex >= 0 && preferredIndex < 4) {
            for (int candidate : new int[] {preferredIndex, preferredIndex ^ 2, preferredIndex ^ 1, preferredIndex ^ 3}) {
                if (slot(slots, candidate) != null) {
                    return candidate;
                }
            }
        }
        for (int index = 0; index < 4; index++) {
            if (slot(slots, index) != null) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Puts back what a break left: nothing leaves the fluid (air or water), one piece becomes a
     * single step of that material, more stay a quad step. The materials go to the saved data (the
     * client's copy on a client level).
     */
    public static void bitsandbalance$restoreRemaining(Level level, BlockPos pos, CachedBreak cached) {
        BlockState[] remaining = cached.remainingSlabs == null ? new BlockState[4] : cached.remainingSlabs;
        int count = 0;
        int lastIndex = -1;
        for (int index = 0; index < Math.min(4, remaining.length); index++) {
            if (remaining[index] != null) {
                count++;
                lastIndex = index;
            }
        }
        StepPlacementDebug.logRestore("quad_step_restore", level, pos, remaining, count, lastIndex);
        Direction.Axis axis = cached.axis == null ? Direction.Axis.X : cached.axis;
        BlockState restored;
        if (count == 0) {
            restored = (cached.waterlogged ? Fluids.WATER.getSource(false) : Fluids.EMPTY.defaultFluidState()).createLegacyBlock();
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong());
        } else if (count == 1) {
            BlockState material = remaining[lastIndex];
            Block step = StepDynamicRegistry.getStepForSlab(material.getBlock());
            restored = (step instanceof StepBlock ? step : CommonBlocks.STEP).defaultBlockState()
                    .setValue(StepBlock.FACING, sideForIndex(axis, lastIndex))
                    .setValue(StepBlock.TOP, isTop(lastIndex))
                    .setValue(StepBlock.WATERLOGGED, cached.waterlogged);
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), material);
        } else {
            restored = CommonBlocks.QUAD_STEP.defaultBlockState().setValue(AXIS, axis).setValue(WATERLOGGED, cached.waterlogged);
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), remaining);
        }
        level.setBlock(pos, restored, Block.UPDATE_ALL);
    }

    @Nullable
    public static BlockState bitsandbalance$peekCachedMinedSlab(BlockPos pos) {
        CachedBreak cached = peek(pos);
        return cached == null ? null : cached.minedSlab;
    }

    @Nullable
    public static BlockState[] bitsandbalance$peekCachedRemainingSlabs(BlockPos pos) {
        CachedBreak cached = peek(pos);
        return cached == null || cached.remainingSlabs == null ? null : cached.remainingSlabs.clone();
    }

    public static int bitsandbalance$peekCachedRemovedCount(BlockPos pos) {
        CachedBreak cached = peek(pos);
        return cached == null ? 0 : cached.removedCount;
    }

    public static void bitsandbalance$clearCachedBreak() {
        cachedBreak.remove();
    }

    @Nullable
    private static CachedBreak peek(BlockPos pos) {
        CachedBreak cached = cachedBreak.get();
        return cached != null && !cached.applied && cached.posLong == pos.asLong() ? cached : null;
    }

    @Nullable
    private static BlockState slot(@Nullable BlockState[] slots, int index) {
        return slots == null || index < 0 || index >= slots.length ? null : slots[index];
    }

    /**
     * Sneaking takes the targeted piece only; otherwise every piece of the targeted material goes,
     * which is the whole block when it holds one material.
     */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockState[] slots = EnhancedSlabMaterialSavedData.get(level, pos.asLong());
        Direction.Axis axis = state.getValue(AXIS);
        int index = bitsandbalance$resolveOccupiedIndex(slots, bitsandbalance$getTargetedIndex(player, pos, axis));
        cachedBreak.remove();
        if (index >= 0) {
            CachedBreak cached = new CachedBreak();
            cached.posLong = pos.asLong();
            cached.targetedIndex = index;
            cached.minedSlab = slots[index];
            cached.remainingSlabs = new BlockState[4];
            cached.waterlogged = state.getValue(WATERLOGGED);
            cached.axis = axis;
            for (int slot = 0; slot < Math.min(4, slots.length); slot++) {
                boolean removed = player.isShiftKeyDown() ? slot == index : slots[index].equals(slots[slot]);
                if (removed) {
                    cached.removedCount++;
                } else {
                    cached.remainingSlabs[slot] = slots[slot];
                }
            }
            cached.level = level;
            cachedBreak.set(cached);
            StepPlacementDebug.logBreak("quad_step_break", level, pos, index, cached.minedSlab, cached.remainingSlabs);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
        CachedBreak cached = cachedBreak.get();
        if (cached != null && !cached.applied && cached.level == level && cached.posLong == pos.asLong()) {
            cached.applied = true;
            bitsandbalance$restoreRemaining((Level) level, pos, cached);
        }
    }

    @Override
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        CachedBreak cached = cachedBreak.get();
        if (cached == null || cached.level != level || cached.posLong != pos.asLong()) {
            super.playerDestroy(level, player, pos, state, blockEntity, tool);
            return;
        }
        cachedBreak.remove();
        player.awardStat(Stats.BLOCK_MINED.get(this));
        player.causeFoodExhaustion(0.005F);
        if (!cached.minedSlab.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(cached.minedSlab)) {
            for (int i = 0; i < cached.removedCount; i++) {
                Block.popResource(level, pos, StepBlock.bitsandbalance$makeStepDropItem(cached.minedSlab));
            }
        }
    }

    /** A step item aimed at an empty slot replaces this block (StepBlockItem then fills the slot). */
    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        if (StepBlock.bitsandbalance$getPlacingMaterial(context.getItemInHand()) == null) {
            return false;
        }
        int index = StepBlock.bitsandbalance$getPlacementIndex(context.getClickedPos(), context.getClickLocation(), context.getClickedFace(), state.getValue(AXIS));
        return slot(EnhancedSlabMaterialSavedData.get(context.getLevel(), context.getClickedPos().asLong()), index) == null;
    }

    /** One break of part of a quad step: what was mined, what is left, how many pieces went. */
    public static class CachedBreak {
        public long posLong;
        public int targetedIndex = -1;
        @Nullable
        public BlockState minedSlab;
        @Nullable
        public BlockState[] remainingSlabs;
        public boolean waterlogged;
        @Nullable
        public Direction.Axis axis;
        public int removedCount;
        @Nullable
        LevelAccessor level;
        boolean applied;

        public CachedBreak() {
        }
    }
}
