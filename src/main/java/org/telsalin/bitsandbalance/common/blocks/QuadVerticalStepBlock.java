/*
 * Keeps up to four quarter-column vertical steps in one block, with each quadrant's material
 * stored by position in EnhancedSlabMaterialSavedData. The shape is read from the block entity's
 * slots when there is one, else from the saved data. A break runs in three steps on one thread.
 * First, playerWillDestroy picks the mined and remaining pieces and stores them in a thread-local
 * cache. Next, destroy rebuilds what is left, once only, as fluid, a single vertical step or a
 * smaller quad. Last, playerDestroy drops one vertical step item per removed piece and clears the
 * cache.
 */
package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.debug.StepPlacementDebug;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

/**
 * Up to four vertical steps in one block. Slot index = (south ? 2 : 0) + (east ? 1 : 0): the east
 * face touches slots 1 and 3, west 0 and 2, south 2 and 3, north 0 and 1. Breaking works as for
 * QuadStepBlock; NeoForge's StepDestroyBlockMixin takes it over there.
 */
public class QuadVerticalStepBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * At most one pending break per thread. playerWillDestroy sets it, destroy marks it applied,
     * and playerDestroy or bitsandbalance$clearCachedBreak removes it.
     */
    private static final ThreadLocal<CachedBreak> cachedBreak = new ThreadLocal<>();

    public QuadVerticalStepBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(WATERLOGGED, false));
    }

    /**
     * For example, east with north gives 1 and west with south gives 2, so bit 0 is east/west and
     * bit 1 is north/south.
     */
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
        // Each quadrant is an 8 by 8 pixel column spanning the full height. For example, index 3
        // gives the box from (8, 0, 8) to (16, 16, 16).
        double minX = isEast(index) ? 8 : 0;
        double minZ = isSouth(index) ? 8 : 0;
        return Block.box(minX, 0, minZ, minX + 8, 16, minZ + 8);
    }

    /** The union of the slots that hold a material; empty when none does. */
    public static VoxelShape bitsandbalance$occupiedShape(BlockState[] slots) {
        VoxelShape shape = Shapes.empty();
        // A null array, or one shorter than four, is tolerated, and entries past index 3 are
        // ignored.
        for (int index = 0; slots != null && index < Math.min(4, slots.length); index++) {
            if (slots[index] != null) {
                shape = Shapes.or(shape, shapeForIndex(index));
            }
        }
        return shape;
    }

    /** The quadrant holding the point (a position inside or on the block at pos). */
    public static int bitsandbalance$indexAt(BlockPos pos, Vec3 point) {
        // Offsets are relative to the block corner, and exactly 0.5 counts as west or north. For
        // example, point (10.7, 64.3, 5.2) at pos (10, 64, 5) gives x 0.7 (east) and z 0.2
        // (north), which is index 1.
        return toIndex(point.x - pos.getX() > 0.5, point.z - pos.getZ() > 0.5);
    }

    /** The quadrant of the clicked block under a click on its face. */
    public static int bitsandbalance$getTargetedIndex(BlockPos pos, Vec3 hit, Direction face) {
        return bitsandbalance$indexAt(pos, EnhancedSlabHelper.getPointInFrontOfFace(hit, face.getOpposite()));
    }

    /** The quadrant under the player's aim; it may be empty (see bitsandbalance$resolveOccupiedIndex). */
    public static int bitsandbalance$getTargetedIndex(Player player, BlockPos pos) {
        return bitsandbalance$indexAt(pos, EnhancedSlabHelper.getAimPointOnFullCube(player, pos));
    }

    /**
     * The preferred quadrant when it is occupied, else its other depth (north/south), its other
     * width (east/west), the diagonal, then the first occupied one; -1 when all are empty.
     */
    public static int bitsandbalance$resolveOccupiedIndex(QuadVerticalStepBlockEntity quad, int preferredIndex) {
        // This reuses the quad step search. XOR 2 flips north/south, XOR 1 flips east/west and XOR
        // 3 is the diagonal. For example, preferred 1 with only slot 2 occupied tries 1, 3 and 0,
        // then returns 2.
        return QuadStepBlock.bitsandbalance$resolveOccupiedIndex(quad.getAllSlabs(), preferredIndex);
    }

    /**
     * Puts back what a break left: nothing leaves the fluid, one piece becomes a single vertical
     * step of that material, more stay a quad vertical step; the materials go to the saved data.
     */
    public static void bitsandbalance$restoreRemaining(Level level, BlockPos pos, CachedBreak cached) {
        // A missing array counts as all empty, so the break then leaves only fluid.
        BlockState[] remaining = cached.remainingSlabs == null ? new BlockState[4] : cached.remainingSlabs;
        int count = 0;
        int lastIndex = -1;
        // When count ends at 1, lastIndex is the single occupied quadrant that the one-piece
        // branch rebuilds.
        for (int index = 0; index < Math.min(4, remaining.length); index++) {
            if (remaining[index] != null) {
                count++;
                lastIndex = index;
            }
        }
        StepPlacementDebug.logRestore("quad_vertical_step_restore", level, pos, remaining, count, lastIndex);
        BlockState restored;
        if (count == 0) {
            // With no pieces left, the result is a water source if the quad was waterlogged, else
            // air, and the saved data is given no materials for this position.
            restored = (cached.waterlogged ? Fluids.WATER.getSource(false) : Fluids.EMPTY.defaultFluidState()).createLegacyBlock();
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong());
        } else if (count == 1) {
            BlockState material = remaining[lastIndex];
            // The slab material maps to its vertical slab and then to that slab's vertical step.
            // If the lookup yields no VerticalStepBlock, the generic VERTICAL_STEP is used, and
            // the material is still recorded below.
            Block step = VerticalStepDynamicRegistry.getVerticalStepForVerticalSlab(VerticalSlabDynamicRegistry.getVerticalForSlab(material.getBlock()));
            // The quadrant fixes both properties. For example, index 2 becomes FACING SOUTH and
            // SIDE WEST.
            restored = (step instanceof VerticalStepBlock ? step : CommonBlocks.VERTICAL_STEP).defaultBlockState()
                    .setValue(VerticalStepBlock.FACING, facingForIndex(lastIndex))
                    .setValue(VerticalStepBlock.SIDE, sideForIndex(lastIndex))
                    .setValue(VerticalStepBlock.WATERLOGGED, cached.waterlogged);
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), material);
        } else {
            // With two or more pieces, a fresh quad state is used, and the whole remaining array
            // is stored, so emptied quadrants stay null at their indexes.
            restored = CommonBlocks.QUAD_VERTICAL_STEP.defaultBlockState().setValue(WATERLOGGED, cached.waterlogged);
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
        // Returns a copy, so callers cannot change the pending break.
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
        // Breaks already applied, and breaks at other positions, give null. The level is not
        // compared here.
        return cached != null && !cached.applied && cached.posLong == pos.asLong() ? cached : null;
    }

    /** As QuadStepBlock: the targeted piece when sneaking, else every piece of its material. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // The slots may be null. In that case the index resolves to -1, nothing is cached, and
        // destroy and playerDestroy fall back to plain block behaviour.
        BlockState[] slots = EnhancedSlabMaterialSavedData.get(level, pos.asLong());
        int index = QuadStepBlock.bitsandbalance$resolveOccupiedIndex(slots, bitsandbalance$getTargetedIndex(player, pos));
        // Clearing first means a leftover break from an earlier block cannot be mistaken for this
        // one.
        cachedBreak.remove();
        if (index >= 0) {
            CachedBreak cached = new CachedBreak();
            cached.posLong = pos.asLong();
            cached.targetedIndex = index;
            cached.minedSlab = slots[index];
            cached.remainingSlabs = new BlockState[4];
            cached.waterlogged = state.getValue(WATERLOGGED);
            for (int slot = 0; slot < Math.min(4, slots.length); slot++) {
                // For example, with slots {stone, oak, stone, null}, target 0 and no sneaking,
                // slots 0 and 2 go (removedCount 2), leaving {null, oak, null, null}. Sneaking
                // removes only slot 0. Null slots never equal the mined material, so they stay
                // null.
                boolean removed = player.isShiftKeyDown() ? slot == index : slots[index].equals(slots[slot]);
                if (removed) {
                    cached.removedCount++;
                } else {
                    cached.remainingSlabs[slot] = slots[slot];
                }
            }
            cached.level = level;
            cachedBreak.set(cached);
            StepPlacementDebug.logBreak("quad_vertical_step_break", level, pos, index, cached.minedSlab, cached.remainingSlabs);
        }
        // super runs after the cache is set.
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
        CachedBreak cached = cachedBreak.get();
        // The applied flag makes the restore run at most once per cached break. The level is
        // matched by identity, so a break in another level is ignored.
        if (cached != null && !cached.applied && cached.level == level && cached.posLong == pos.asLong()) {
            cached.applied = true;
            bitsandbalance$restoreRemaining((Level) level, pos, cached);
        }
    }

    @Override
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        CachedBreak cached = cachedBreak.get();
        // Without a matching cached break, the block drops as an ordinary block.
        if (cached == null || cached.level != level || cached.posLong != pos.asLong()) {
            super.playerDestroy(level, player, pos, state, blockEntity, tool);
            return;
        }
        // The cache is cleared before the drops, so this break cannot be applied again.
        cachedBreak.remove();
        player.awardStat(Stats.BLOCK_MINED.get(this));
        player.causeFoodExhaustion(0.005F);
        // The tool check uses the mined material's requirements rather than this block's. One
        // vertical step item drops for each removed piece.
        if (!cached.minedSlab.requiresCorrectToolForDrops() || player.hasCorrectToolForDrops(cached.minedSlab)) {
            for (int i = 0; i < cached.removedCount; i++) {
                Block.popResource(level, pos, VerticalStepBlock.bitsandbalance$makeVerticalStepDropItem(cached.minedSlab));
            }
        }
    }

    /** The vertical steps its slots hold (the block entity's, else the stored materials); a full block while none are known. */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The block entity's slots are preferred. Otherwise the saved data is peeked only when the
        // getter is a Level. Any other getter gives null, which yields a full cube.
        BlockState[] slots = level.getBlockEntity(pos) instanceof QuadVerticalStepBlockEntity quad ? quad.getAllSlabs()
                : level instanceof Level actualLevel ? EnhancedSlabMaterialSavedData.peek(actualLevel, pos.asLong()) : null;
        VoxelShape shape = bitsandbalance$occupiedShape(slots);
        // While no quadrant is known, the block keeps a full cube rather than an empty shape.
        return shape.isEmpty() ? Shapes.block() : shape;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED);
    }

    /** One break of part of a quad vertical step: what was mined, what is left, how many pieces went. */
    public static class CachedBreak {
        public long posLong;
        /**
         * The slot that resolveOccupiedIndex chose. It keeps its -1 default until
         * playerWillDestroy fills it in.
         */
        public int targetedIndex = -1;
        @Nullable
        public BlockState minedSlab;
        @Nullable
        public BlockState[] remainingSlabs;
        public boolean waterlogged;
        /**
         * The number of quadrants taken by this break, which is also the number of items
         * playerDestroy drops.
         */
        public int removedCount;
        @Nullable
        LevelAccessor level;
        /**
         * Set by destroy, so repeated destroy calls and the peek methods ignore a break that has
         * already been rebuilt.
         */
        boolean applied;

        public CachedBreak() {
        }
    }
}
