package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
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
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabStepPlacementHelper;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;

/**
 * A half block standing on the FACING side; DOUBLE fills the block with a second half (the
 * opposite slab). The materials are kept in EnhancedSlabMaterialSavedData: slot 0 the FACING half,
 * slot 1 the opposite one.
 * <p>
 * A vertical slab placed into the free half of another (VerticalSlabBlockItem) makes a double one;
 * halves of different materials stand in the generic vertical slab. Mining a double one while
 * sneaking, or one of two materials, takes the targeted half only (NeoForge's
 * VerticalSlabDestroyBlockMixin does that before the block is touched).
 */
public class VerticalSlabBlock extends Block implements SimpleWaterloggedBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty DOUBLE = BooleanProperty.create("double");
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    private static final ThreadLocal<CachedBreak> cachedBreak = new ThreadLocal<>();

    public VerticalSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(DOUBLE, false).setValue(WATERLOGGED, false));
    }

    /** The half (FACING or its opposite) that holds the point, along FACING's axis. */
    public static Direction bitsandbalance$getTargetedHalf(BlockPos pos, Vec3 hit, Direction facing) {
        double along = facing.getAxis() == Direction.Axis.Z ? hit.z - pos.getZ() : hit.x - pos.getX();
        Direction positive = facing.getAxis() == Direction.Axis.Z ? Direction.SOUTH : Direction.EAST;
        return along > 0.5 ? positive : positive.getOpposite();
    }

    /** The half under the player's aim. */
    public static Direction bitsandbalance$getTargetedHalf(Player player, BlockPos pos, Direction facing) {
        return bitsandbalance$getTargetedHalf(pos, EnhancedSlabHelper.getAimPointOnFullCube(player, pos), facing);
    }

    public static boolean bitsandbalance$shouldTargetHalf(Player player, BlockState state, @Nullable VerticalSlabBlockEntity blockEntity) {
        return bitsandbalance$shouldTargetHalf(player, state, blockEntity, null);
    }

    /**
     * A double vertical slab loses one half only when the player sneaks or its halves differ in
     * material (the stored slots, else the block entity's); otherwise it goes whole.
     */
    public static boolean bitsandbalance$shouldTargetHalf(Player player, BlockState state, @Nullable VerticalSlabBlockEntity blockEntity,
                                                         @Nullable BlockState[] stored) {
        if (!(state.getBlock() instanceof VerticalSlabBlock) || !state.getValue(DOUBLE)) {
            return false;
        }
        BlockState facingSlab = stored != null ? slot(stored, 0) : blockEntity != null ? blockEntity.getFacingSlab() : null;
        BlockState oppositeSlab = stored != null ? slot(stored, 1) : blockEntity != null ? blockEntity.getOppositeSlab() : null;
        if (facingSlab == null || oppositeSlab == null) {
            return false;
        }
        return (player != null && player.isShiftKeyDown()) || !facingSlab.equals(oppositeSlab);
    }

    /** The vertical slab item of the mined half's material; empty when that slab has none. */
    public static ItemStack bitsandbalance$makeHalfDropItem(BlockState mined) {
        Block vertical = mined == null ? null : VerticalSlabDynamicRegistry.getVerticalForSlab(mined.getBlock());
        return vertical == null ? ItemStack.EMPTY : new ItemStack(vertical);
    }

    @Nullable
    public static BlockState bitsandbalance$peekCachedMinedSlab(BlockPos pos) {
        CachedBreak cached = peek(pos);
        return cached == null ? null : cached.minedSlab;
    }

    @Nullable
    public static BlockState bitsandbalance$peekCachedRemainingSlab(BlockPos pos) {
        CachedBreak cached = peek(pos);
        return cached == null ? null : cached.remainingSlab;
    }

    @Nullable
    public static BlockState bitsandbalance$peekCachedRemainingState(BlockPos pos) {
        CachedBreak cached = peek(pos);
        return cached == null ? null : cached.remainingState;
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

    /** The slab state a vertical slab item places as its material, or null when it is none. */
    @Nullable
    public static BlockState bitsandbalance$getPlacingMaterial(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem) || !(blockItem.getBlock() instanceof VerticalSlabBlock vertical)) {
            return null;
        }
        Block slab = vertical instanceof FixedVerticalSlabBlock fixed ? fixed.getSourceSlab() : VerticalSlabDynamicRegistry.getSlabForVertical(vertical);
        return slab == null ? null : EnhancedSlabStepPlacementHelper.buildStepPlacingSlabState(slab);
    }

    /** The materials at pos: the stored slots, else the source slab of a fixed block (twice when double). */
    @Nullable
    public static BlockState[] bitsandbalance$getMaterials(Level level, BlockPos pos, BlockState state) {
        BlockState[] stored = EnhancedSlabMaterialSavedData.get(level, pos.asLong());
        if (stored != null && slot(stored, 0) != null) {
            return stored;
        }
        if (!(state.getBlock() instanceof FixedVerticalSlabBlock fixed)) {
            return null;
        }
        BlockState material = EnhancedSlabStepPlacementHelper.buildStepPlacingSlabState(fixed.getSourceSlab());
        return state.getValue(DOUBLE) ? new BlockState[] {material, material} : new BlockState[] {material};
    }

    /** The half a vertical slab placed by this click takes: the space in front of the clicked surface. */
    private static Direction bitsandbalance$getPlacementHalf(BlockPlaceContext context, Direction.Axis axis) {
        Vec3 point = EnhancedSlabHelper.getPointInFrontOfFace(context.getClickLocation(), context.getClickedFace());
        Direction positive = axis == Direction.Axis.Z ? Direction.SOUTH : Direction.EAST;
        return bitsandbalance$getTargetedHalf(context.getClickedPos(), point, positive);
    }

    /**
     * Places the held vertical slab into the free half of the single vertical slab at the context's
     * position. Null when there is none (the vertical slab is then placed as a block of its own).
     */
    @Nullable
    public static InteractionResult bitsandbalance$tryMerge(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState existing = level.getBlockState(pos);
        BlockState placing = bitsandbalance$getPlacingMaterial(context.getItemInHand());
        if (placing == null || !(existing.getBlock() instanceof VerticalSlabBlock) || existing.getValue(DOUBLE)) {
            return null;
        }
        Direction facing = existing.getValue(FACING);
        BlockState[] materials = bitsandbalance$getMaterials(level, pos, existing);
        if (materials == null || bitsandbalance$getPlacementHalf(context, facing.getAxis()) == facing) {
            return null;
        }
        // Two halves of one material stay that material's block; two materials need the generic one.
        Block owner = placing.equals(materials[0]) ? existing.getBlock() : CommonBlocks.VERTICAL_SLAB;
        BlockState merged = owner.defaultBlockState().setValue(FACING, facing).setValue(DOUBLE, true).setValue(WATERLOGGED, false);
        if (!level.isClientSide()) {
            level.setBlock(pos, merged, Block.UPDATE_ALL);
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), materials[0], placing);
            EnhancedSlabStepPlacementHelper.playPlaceSound(level, pos, placing, merged);
            Player player = context.getPlayer();
            if (player == null || !player.isCreative()) {
                context.getItemInHand().shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** A vertical slab item that would fill the free half replaces this block (to merge). */
    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return !state.getValue(DOUBLE)
                && bitsandbalance$getPlacingMaterial(context.getItemInHand()) != null
                && bitsandbalance$getPlacementHalf(context, state.getValue(FACING).getAxis()) != state.getValue(FACING);
    }

    /**
     * A new vertical slab goes into the half in front of the clicked surface, split along the
     * clicked face's axis (the player's facing axis for a top or bottom face).
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        Direction.Axis axis = face.getAxis().isHorizontal() ? face.getAxis() : context.getHorizontalDirection().getAxis();
        return defaultBlockState()
                .setValue(FACING, bitsandbalance$getPlacementHalf(context, axis))
                .setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        BlockState material = bitsandbalance$getPlacingMaterial(stack);
        if (material != null && !level.isClientSide()) {
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), material);
        }
    }

    /** A double vertical slab that loses one half caches the break (see the class comment). */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        cachedBreak.remove();
        BlockState[] materials = state.getValue(DOUBLE) ? bitsandbalance$getMaterials(level, pos, state) : null;
        if (materials != null && bitsandbalance$shouldTargetHalf(player, state, null, materials)) {
            Direction facing = state.getValue(FACING);
            boolean facingMined = bitsandbalance$getTargetedHalf(player, pos, facing) == facing;
            CachedBreak cached = new CachedBreak();
            cached.posLong = pos.asLong();
            cached.minedSlab = facingMined ? materials[0] : materials[1];
            cached.remainingSlab = facingMined ? materials[1] : materials[0];
            Block owner = VerticalSlabDynamicRegistry.getVerticalForSlab(cached.remainingSlab.getBlock());
            cached.remainingState = (owner instanceof VerticalSlabBlock ? owner : state.getBlock()).defaultBlockState()
                    .setValue(FACING, facingMined ? facing.getOpposite() : facing)
                    .setValue(WATERLOGGED, state.getValue(WATERLOGGED));
            cached.level = level;
            cachedBreak.set(cached);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
        CachedBreak cached = cachedBreak.get();
        if (cached != null && !cached.applied && cached.level == level && cached.posLong == pos.asLong()) {
            cached.applied = true;
            level.setBlock(pos, cached.remainingState, Block.UPDATE_ALL);
            EnhancedSlabMaterialSavedData.remember((Level) level, pos.asLong(), cached.remainingSlab);
        } else {
            EnhancedSlabMaterialSavedData.forgetBroken(level, pos, VerticalSlabBlock.class);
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
            Block.popResource(level, pos, bitsandbalance$makeHalfDropItem(cached.minedSlab));
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.getValue(DOUBLE)) {
            return Shapes.block();
        }
        return switch (state.getValue(FACING)) {
            case SOUTH -> Block.box(0, 0, 8, 16, 16, 16);
            case WEST -> Block.box(0, 0, 0, 8, 16, 16);
            case EAST -> Block.box(8, 0, 0, 16, 16, 16);
            default -> Block.box(0, 0, 0, 16, 16, 8);
        };
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, DOUBLE, WATERLOGGED);
    }

    /** One half mined from a double vertical slab, and what stays. */
    private static final class CachedBreak {
        long posLong;
        BlockState minedSlab;
        BlockState remainingSlab;
        BlockState remainingState;
        LevelAccessor level;
        boolean applied;
    }
}
