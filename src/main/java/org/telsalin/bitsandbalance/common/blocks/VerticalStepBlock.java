/*
 * Builds a block that fills one full-height quarter column of a cell and keeps its slab material
 * per position. A click is turned into a quadrant index by
 * QuadVerticalStepBlock.bitsandbalance$indexAt, and facingForIndex and sideForIndex split that
 * index into FACING and SIDE; getShape maps the pair back through toIndex. The material comes from
 * the held item, either a fixed step's source vertical slab or a VerticalStepDynamicRegistry
 * lookup, and setPlacedBy stores it on the server only. Drops run the chain the other way, from
 * slab to vertical slab to vertical step.
 */
package org.telsalin.bitsandbalance.common.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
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
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabHelper;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabStepPlacementHelper;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

/**
 * A full-height quarter column in the corner named by FACING (north or south) and SIDE (east or
 * west). Its slab material is kept in EnhancedSlabMaterialSavedData (slot 0). Merging into a quad
 * vertical step is VerticalStepPlacementMixin's.
 */
public class VerticalStepBlock extends Block implements SimpleWaterloggedBlock {
    /**
     * Limited to NORTH and SOUTH, so FACING only picks the Z half of the cell; SIDE picks the X
     * half, and together they name one of four corners.
     */
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH);
    public static final EnumProperty<Direction> SIDE = EnumProperty.create("side", Direction.class, Direction.EAST, Direction.WEST);
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public VerticalStepBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(SIDE, Direction.EAST).setValue(WATERLOGGED, false));
    }

    /**
     * The quadrant a vertical step placed by this click takes in the block at pos: the space just
     * in front of the clicked surface.
     */
    public static int bitsandbalance$getPlacementIndex(BlockPos pos, Vec3 hit, Direction face) {
        return QuadVerticalStepBlock.bitsandbalance$indexAt(pos, EnhancedSlabHelper.getPointInFrontOfFace(hit, face));
    }

    /**
     * Recomputes the placement index, so pairing this with bitsandbalance$getSideForPlacement
     * gives one corner only when both get the same pos, hit and face.
     */
    public static Direction bitsandbalance$getFacingForPlacement(BlockPos pos, Vec3 hit, Direction face) {
        return QuadVerticalStepBlock.facingForIndex(bitsandbalance$getPlacementIndex(pos, hit, face));
    }

    public static Direction bitsandbalance$getSideForPlacement(BlockPos pos, Vec3 hit, Direction face) {
        return QuadVerticalStepBlock.sideForIndex(bitsandbalance$getPlacementIndex(pos, hit, face));
    }

    /** The vertical step item of the mined slab material; empty when that slab has none. */
    public static ItemStack bitsandbalance$makeVerticalStepDropItem(BlockState mined) {
        // Looks up the vertical slab for the mined slab, then the vertical step for that vertical
        // slab; a null mined state or no step found gives ItemStack.EMPTY.
        Block step = mined == null ? null
                : VerticalStepDynamicRegistry.getVerticalStepForVerticalSlab(VerticalSlabDynamicRegistry.getVerticalForSlab(mined.getBlock()));
        return step == null ? ItemStack.EMPTY : new ItemStack(step);
    }

    @Nullable
    private static BlockState bitsandbalance$getPlacingMaterial(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem blockItem) || !(blockItem.getBlock() instanceof VerticalStepBlock step)) {
            return null;
        }
        // A fixed step names its vertical slab directly; any other step is looked up, and a miss
        // gives a null material.
        Block verticalSlab = step instanceof FixedVerticalStepBlock fixed
                ? fixed.getSourceVerticalSlab()
                : VerticalStepDynamicRegistry.getVerticalSlabForVerticalStep(step);
        // A null material makes setPlacedBy store nothing, so that position has no entry in
        // EnhancedSlabMaterialSavedData.
        return verticalSlab == null ? null : EnhancedSlabStepPlacementHelper.buildVerticalStepPlacingSlabState(verticalSlab);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The index is computed once and used for both properties, so FACING and SIDE always
        // describe the same quadrant.
        int index = bitsandbalance$getPlacementIndex(context.getClickedPos(), context.getClickLocation(), context.getClickedFace());
        return defaultBlockState()
                .setValue(FACING, QuadVerticalStepBlock.facingForIndex(index))
                .setValue(SIDE, QuadVerticalStepBlock.sideForIndex(index))
                .setValue(WATERLOGGED, context.getLevel().getFluidState(context.getClickedPos()).getType() == Fluids.WATER);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        BlockState material = bitsandbalance$getPlacingMaterial(stack);
        // Only the server writes the material; on the client this method does nothing.
        if (material != null && !level.isClientSide()) {
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong(), material);
        }
    }

    /** Broken for good: its entry goes with it, and the clients are told. */
    @Override
    public void destroy(LevelAccessor level, BlockPos pos, BlockState state) {
        EnhancedSlabMaterialSavedData.forgetBroken(level, pos, VerticalStepBlock.class);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // toIndex takes (east, south), so SIDE WEST with FACING SOUTH becomes toIndex(false,
        // true), the quadrant placement chose from that index.
        return QuadVerticalStepBlock.shapeForIndex(QuadVerticalStepBlock.toIndex(
                state.getValue(SIDE) == Direction.EAST, state.getValue(FACING) == Direction.SOUTH));
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // A waterlogged step reports a water source so the water stays inside it.
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, SIDE, WATERLOGGED);
    }
}
