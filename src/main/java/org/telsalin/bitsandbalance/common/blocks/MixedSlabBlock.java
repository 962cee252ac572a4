package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.debug.SlabPlacementDebug;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabStepPlacementHelper;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;

/**
 * A full block made of two slabs of different materials, bottom and top, kept in
 * EnhancedSlabMaterialSavedData (slot 0 the bottom, slot 1 the top).
 * <p>
 * A slab placed into the free half of a slab of another material makes one (through
 * MixedSlabPlacementMixin). Mining it takes the targeted half and leaves the other as a plain slab.
 */
public class MixedSlabBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    private static final ThreadLocal<CachedBreak> cachedBreak = new ThreadLocal<>();

    public MixedSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(WATERLOGGED, false));
    }

    /**
     * Places the held slab into the free half of a single slab of another material: the clicked
     * one when the click is on the side of its free half (as a slab of the same material would
     * double), else the one in front of the clicked face. Null when there is none.
     */
    @Nullable
    public static InteractionResult bitsandbalance$tryPlaceMixed(BlockPlaceContext context, BlockPos clickedPos) {
        if (!(context.getItemInHand().getItem() instanceof BlockItem blockItem) || !(blockItem.getBlock() instanceof SlabBlock slab)) {
            return null;
        }
        Level level = context.getLevel();
        Direction face = context.getClickedFace();
        BlockPos pos = clickedPos;
        BlockState existing = level.getBlockState(pos);
        if (!bitsandbalance$isOtherSingleSlab(existing, slab) || !bitsandbalance$clicksFreeHalf(existing, context, pos)) {
            pos = clickedPos.relative(face);
            existing = level.getBlockState(pos);
            if (!bitsandbalance$isOtherSingleSlab(existing, slab)) {
                return null;
            }
        }
        boolean existingBottom = existing.getValue(SlabBlock.TYPE) == SlabType.BOTTOM;
        BlockState existingMaterial = EnhancedSlabStepPlacementHelper.buildStepPlacingSlabState(existing.getBlock());
        BlockState placing = EnhancedSlabStepPlacementHelper.buildStepPlacingSlabState(slab);
        SlabPlacementDebug.log("common", "mixed_slab", clickedPos, pos, face, context.getClickLocation(), existing, "placing=" + placing);
        if (!level.isClientSide()) {
            BlockState mixed = CommonBlocks.MIXED_SLAB.defaultBlockState();
            level.setBlock(pos, mixed, Block.UPDATE_ALL);
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(),
                    existingBottom ? existingMaterial : placing,
                    existingBottom ? placing : existingMaterial);
            EnhancedSlabStepPlacementHelper.playPlaceSound(level, pos, placing, mixed);
            Player player = context.getPlayer();
            if (player == null || !player.isCreative()) {
                context.getItemInHand().shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }

    private static boolean bitsandbalance$isOtherSingleSlab(BlockState state, SlabBlock placed) {
        return state.getBlock() instanceof SlabBlock && state.getBlock() != placed && !EnhancedSlabHelper.isDoubleSlab(state);
    }

    /** The vanilla rule for doubling a clicked slab: its top (bottom) face, or a side above (below) half way. */
    private static boolean bitsandbalance$clicksFreeHalf(BlockState slab, BlockPlaceContext context, BlockPos pos) {
        Direction face = context.getClickedFace();
        boolean upper = EnhancedSlabHelper.getTargetedHalf(pos, context.getClickLocation()) == SlabType.TOP;
        return slab.getValue(SlabBlock.TYPE) == SlabType.BOTTOM
                ? face == Direction.UP || upper && face.getAxis().isHorizontal()
                : face == Direction.DOWN || !upper && face.getAxis().isHorizontal();
    }

    /** The targeted half goes; the other stays as a plain slab (see destroy and playerDestroy). */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        cachedBreak.remove();
        BlockState[] stored = EnhancedSlabMaterialSavedData.get(level, pos.asLong());
        if (stored != null && stored.length >= 2 && stored[0] != null && stored[1] != null) {
            SlabType mined = EnhancedSlabHelper.getTargetedHalfFromRayToFullCube(player, pos);
            CachedBreak cached = new CachedBreak();
            cached.posLong = pos.asLong();
            cached.minedSlab = mined == SlabType.TOP ? stored[1] : stored[0];
            BlockState remaining = mined == SlabType.TOP ? stored[0] : stored[1];
            cached.remainingState = EnhancedSlabHelper.getRemainingHalfState(remaining, mined)
                    .setValue(SlabBlock.WATERLOGGED, state.getValue(WATERLOGGED));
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
            EnhancedSlabMaterialSavedData.remember((Level) level, pos.asLong());
            level.setBlock(pos, cached.remainingState, Block.UPDATE_ALL);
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
            Block.popResource(level, pos, new ItemStack(cached.minedSlab.getBlock()));
        }
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED);
    }

    /** One half mined from a mixed slab, and the plain slab that stays. */
    private static final class CachedBreak {
        long posLong;
        BlockState minedSlab;
        BlockState remainingState;
        LevelAccessor level;
        boolean applied;
    }
}
