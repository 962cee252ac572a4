package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.debug.StepPlacementDebug;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabStepPlacementHelper;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;

/**
 * A quarter block: the lower or upper half (TOP) of the half block on the FACING side. Its slab
 * material is kept in EnhancedSlabMaterialSavedData (slot 0).
 * <p>
 * Placing a step into the free part of a step or quad step (StepBlockItem) merges them into a quad
 * step split along the first step's axis; each piece keeps its material.
 */
public class StepBlock extends Block implements SimpleWaterloggedBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty TOP = BooleanProperty.create("top");
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public StepBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(TOP, false).setValue(WATERLOGGED, false));
    }

    /** The shape of a step on the given side, in the lower or upper half. */
    public static VoxelShape shapeFor(Direction facing, boolean top) {
        double minY = top ? 8 : 0;
        return switch (facing) {
            case SOUTH -> Block.box(0, minY, 8, 16, minY + 8, 16);
            case WEST -> Block.box(0, minY, 0, 8, minY + 8, 16);
            case EAST -> Block.box(8, minY, 0, 16, minY + 8, 16);
            default -> Block.box(0, minY, 0, 16, minY + 8, 8);
        };
    }

    /** The quad-step slot a single step takes. */
    public static int bitsandbalance$getIndex(BlockState step) {
        Direction facing = step.getValue(FACING);
        return QuadStepBlock.toIndex(facing == Direction.EAST || facing == Direction.SOUTH, step.getValue(TOP));
    }

    /**
     * The slot a step placed by this click takes in the block at pos: the space just in front of
     * the clicked surface.
     */
    public static int bitsandbalance$getPlacementIndex(BlockPos pos, Vec3 hit, Direction face, Direction.Axis axis) {
        return QuadStepBlock.bitsandbalance$indexAt(pos, EnhancedSlabHelper.getPointInFrontOfFace(hit, face), axis);
    }

    /** The slab state a step item places as its material, or null when it is no step item. */
    @Nullable
    public static BlockState bitsandbalance$getPlacingMaterial(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem) || !(blockItem.getBlock() instanceof StepBlock step)) {
            return null;
        }
        Block slab = step instanceof FixedStepBlock fixed ? fixed.getSourceSlab() : StepDynamicRegistry.getSlabForStep(step);
        return slab == null ? null : EnhancedSlabStepPlacementHelper.buildStepPlacingSlabState(slab);
    }

    /** The material of the step at pos: its stored slot, else the source slab of a fixed step. */
    @Nullable
    public static BlockState bitsandbalance$getMaterial(Level level, BlockPos pos, BlockState step) {
        BlockState[] stored = EnhancedSlabMaterialSavedData.get(level, pos.asLong());
        if (stored != null && stored.length > 0 && stored[0] != null) {
            return stored[0];
        }
        return step.getBlock() instanceof FixedStepBlock fixed
                ? EnhancedSlabStepPlacementHelper.buildStepPlacingSlabState(fixed.getSourceSlab())
                : null;
    }

    /** The step item of the mined slab material; empty when that slab has no step. */
    public static ItemStack bitsandbalance$makeStepDropItem(BlockState mined) {
        Block step = mined == null ? null : StepDynamicRegistry.getStepForSlab(mined.getBlock());
        return step == null ? ItemStack.EMPTY : new ItemStack(step);
    }

    /**
     * Places the held step into the free part of the step or quad step at the context's position.
     * Null when there is nothing to merge with (the step is then placed as a block of its own).
     */
    @Nullable
    public static InteractionResult bitsandbalance$tryMerge(BlockPlaceContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState existing = level.getBlockState(pos);
        BlockState placing = bitsandbalance$getPlacingMaterial(context.getItemInHand());
        if (placing == null) {
            return null;
        }
        BlockState[] slots;
        BlockState merged;
        int index;
        if (existing.getBlock() instanceof StepBlock) {
            Direction.Axis axis = existing.getValue(FACING).getAxis();
            int existingIndex = bitsandbalance$getIndex(existing);
            index = bitsandbalance$getPlacementIndex(pos, context.getClickLocation(), context.getClickedFace(), axis);
            BlockState existingMaterial = bitsandbalance$getMaterial(level, pos, existing);
            if (index == existingIndex || existingMaterial == null) {
                return null;
            }
            slots = new BlockState[4];
            slots[existingIndex] = existingMaterial;
            merged = CommonBlocks.QUAD_STEP.defaultBlockState()
                    .setValue(QuadStepBlock.AXIS, axis)
                    .setValue(QuadStepBlock.WATERLOGGED, existing.getValue(WATERLOGGED));
        } else if (existing.getBlock() instanceof QuadStepBlock) {
            slots = EnhancedSlabStepPlacementHelper.copySlots(EnhancedSlabStepPlacementHelper.getStoredSlots(level, pos));
            index = bitsandbalance$getPlacementIndex(pos, context.getClickLocation(), context.getClickedFace(), existing.getValue(QuadStepBlock.AXIS));
            if (slots[index] != null) {
                return null;
            }
            merged = existing;
        } else {
            return null;
        }
        slots[index] = placing;
        // A full block leaves no room for water.
        if (EnhancedSlabStepPlacementHelper.countSlots(slots) == 4) {
            merged = merged.setValue(QuadStepBlock.WATERLOGGED, false);
        }
        StepPlacementDebug.logPlacement("step_merge", level, pos, context.getItemInHand(), merged, existing, placing, -1, index);
        if (!level.isClientSide()) {
            if (merged != existing) {
                level.setBlock(pos, merged, Block.UPDATE_ALL);
            }
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), slots);
            if (merged == existing) {
                level.sendBlockUpdated(pos, existing, merged, Block.UPDATE_ALL);
            }
            EnhancedSlabStepPlacementHelper.playPlaceSound(level, pos, placing, merged);
            Player player = context.getPlayer();
            if (player == null || !player.isCreative()) {
                context.getItemInHand().shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** A step item that would fill the other part of this block replaces it (to merge). */
    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return bitsandbalance$getPlacingMaterial(context.getItemInHand()) != null
                && bitsandbalance$getPlacementIndex(context.getClickedPos(), context.getClickLocation(), context.getClickedFace(),
                        state.getValue(FACING).getAxis()) != bitsandbalance$getIndex(state);
    }

    /**
     * A new step goes into the space in front of the clicked surface, split along the clicked
     * face's axis (the player's facing axis for a top or bottom face).
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        Direction.Axis axis = face.getAxis().isHorizontal() ? face.getAxis() : context.getHorizontalDirection().getAxis();
        int index = bitsandbalance$getPlacementIndex(context.getClickedPos(), context.getClickLocation(), face, axis);
        return defaultBlockState()
                .setValue(FACING, QuadStepBlock.sideForIndex(axis, index))
                .setValue(TOP, QuadStepBlock.isTop(index))
                .setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        BlockState material = bitsandbalance$getPlacingMaterial(stack);
        if (material != null && !level.isClientSide()) {
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), material);
        }
    }

    /** Broken for good: its entry goes with it, and the clients are told. */
    @Override
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
        EnhancedSlabMaterialSavedData.forgetBroken(level, pos, StepBlock.class);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state.getValue(FACING), state.getValue(TOP));
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, TOP, WATERLOGGED);
    }
}
