/*
 * Replaces a multi-material slab or step block with a plain single-block equivalent when its
 * contents allow it, on the server side only. optimizeAt reads the block state and entity, using
 * the SableCompat plot view when it returns one, loads the saved slot array for the position, and
 * dispatches by block class to a routine for each shape. Each routine checks that the occupied
 * slots hold one material; the vertical and step shapes also require its default variant. It then
 * builds the fixed state through the dynamic registries and passes it to setCollapsed. A false
 * result means the block was left as it was.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.MixedSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.blocks.QuadVerticalStepBlock;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock;
import org.telsalin.bitsandbalance.common.blocks.VerticalStepBlock;
import org.telsalin.bitsandbalance.common.compat.SableCompat;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;
import org.telsalin.bitsandbalance.common.registry.VerticalStepDynamicRegistry;

public final class EnhancedSlabStorageOptimizer {
   private EnhancedSlabStorageOptimizer() {
   }

   /**
    * Client levels and a null level return false straight away. Block classes other than the four
    * handled shapes also return false.
    */
   public static boolean optimizeAt(Level level, BlockPos pos) {
      if (level != null && !level.isClientSide()) {
         BlockState plotState = SableCompat.plotBlockState(level, pos);
         BlockState state = plotState == null ? level.getBlockState(pos) : plotState;
         BlockEntity plotBlockEntity = SableCompat.plotBlockEntity(level, pos);
         BlockEntity be = plotBlockEntity == null ? level.getBlockEntity(pos) : plotBlockEntity;
         Block block = state.getBlock();
         BlockState[] savedSlots = EnhancedSlabMaterialSavedData.get(level, pos.asLong());
         if (block instanceof MixedSlabBlock) {
            return optimizeMixedSlab(level, pos, savedSlots);
         } else if (block instanceof VerticalSlabBlock) {
            // A vertical slab entity supplies facing and opposite halves in slots 0 and 1, padded
            // with nulls. Without that entity, the saved slots are used.
            BlockState[] slots = be instanceof VerticalSlabBlockEntity vertical ? new BlockState[]{vertical.getFacingSlab(), vertical.getOppositeSlab(), null, null} : savedSlots;
            return optimizeVerticalSlab(level, pos, state, slots);
         } else if (block instanceof QuadStepBlock) {
            BlockState[] slots = be instanceof QuadStepBlockEntity quad ? quad.getAllSlabs() : savedSlots;
            return optimizeQuadStep(level, pos, state, slots);
         } else if (block instanceof QuadVerticalStepBlock) {
            BlockState[] slots = be instanceof QuadVerticalStepBlockEntity quad ? quad.getAllSlabs() : savedSlots;
            return optimizeQuadVerticalStep(level, pos, state, slots);
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Slot 0 is treated as the bottom and slot 1 as the top. When both hold the same material,
    * ignoring type and waterlogging, they become one double slab of the bottom's block. Null slots
    * fail the comparison, so nothing happens.
    */
   private static boolean optimizeMixedSlab(Level level, BlockPos pos, @Nullable BlockState[] slots) {
      BlockState bottom = slot(slots, 0);
      BlockState top = slot(slots, 1);
      if (!sameSlabState(bottom, top)) {
         return false;
      } else {
         return setCollapsed(level, pos, slabState(bottom, SlabType.DOUBLE, false));
      }
   }

   /**
    * A single vertical slab collapses when its facing material is in its default variant. A double
    * one also needs both halves to match. Facing and waterlogging are carried over from the
    * current state.
    */
   private static boolean optimizeVerticalSlab(Level level, BlockPos pos, BlockState state, @Nullable BlockState[] slots) {
      if (!state.hasProperty(VerticalSlabBlock.DOUBLE)) {
         return false;
      } else {
         BlockState facingSlab = slot(slots, 0);
         BlockState oppositeSlab = slot(slots, 1);
         Direction facing = state.getValue(VerticalSlabBlock.FACING);
         boolean waterlogged = state.hasProperty(VerticalSlabBlock.WATERLOGGED) && state.getValue(VerticalSlabBlock.WATERLOGGED);
         if (!state.getValue(VerticalSlabBlock.DOUBLE)) {
            if (!isDefaultSlabVariant(facingSlab)) {
               return false;
            } else {
               BlockState collapsed = fixedVerticalSlabState(facingSlab, facing, false, waterlogged);
               return collapsed != null && setCollapsed(level, pos, collapsed);
            }
         } else if (sameSlabState(facingSlab, oppositeSlab) && isDefaultSlabVariant(facingSlab)) {
            BlockState collapsed = fixedVerticalSlabState(facingSlab, facing, true, waterlogged);
            return collapsed != null && setCollapsed(level, pos, collapsed);
         } else {
            return false;
         }
      }
   }

   /**
    * Only a block with exactly one occupied quarter collapses, and that material must be in its
    * default variant. Two or more matching quarters return false.
    */
   private static boolean optimizeQuadStep(Level level, BlockPos pos, BlockState state, @Nullable BlockState[] slabs) {
      if (slabs == null) {
         return false;
      } else {
         BlockState first = firstOccupied(slabs);
         if (first != null && allOccupiedSame(slabs, first)) {
            boolean waterlogged = state.hasProperty(QuadStepBlock.WATERLOGGED) && state.getValue(QuadStepBlock.WATERLOGGED);
            Direction.Axis axis = state.getValue(QuadStepBlock.AXIS);
            int count = occupiedCount(slabs);
            if (count == 1 && isDefaultSlabVariant(first)) {
               // With a count of one, the last occupied index is that single slot. QuadStepBlock
               // turns that index and the axis into the step's facing and top flag.
               int index = lastOccupiedIndex(slabs);
               BlockState collapsed = fixedStepState(first, QuadStepBlock.sideForIndex(axis, index), QuadStepBlock.isTop(index), waterlogged);
               return collapsed != null && setCollapsed(level, pos, collapsed);
            } else {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   private static boolean optimizeQuadVerticalStep(Level level, BlockPos pos, BlockState state, @Nullable BlockState[] slabs) {
      if (slabs == null) {
         return false;
      } else {
         BlockState first = firstOccupied(slabs);
         if (first != null && allOccupiedSame(slabs, first)) {
            boolean waterlogged = state.hasProperty(QuadVerticalStepBlock.WATERLOGGED) && state.getValue(QuadVerticalStepBlock.WATERLOGGED);
            int count = occupiedCount(slabs);
            if (count == 1 && isDefaultSlabVariant(first)) {
               // The single occupied index is mapped by QuadVerticalStepBlock to both the facing
               // and the side of the vertical step.
               int index = lastOccupiedIndex(slabs);
               BlockState collapsed = fixedVerticalStepState(first, QuadVerticalStepBlock.facingForIndex(index), QuadVerticalStepBlock.sideForIndex(index), waterlogged);
               return collapsed != null && setCollapsed(level, pos, collapsed);
            } else {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   /**
    * A DOUBLE type always forces waterlogged to false. For example, DOUBLE with waterlogged true
    * gives false, while BOTTOM with true keeps true.
    */
   private static BlockState slabState(BlockState source, SlabType type, boolean waterlogged) {
      BlockState state = source;
      if (source.hasProperty(SlabBlock.TYPE)) {
         state = source.setValue(SlabBlock.TYPE, type);
      }

      if (state.hasProperty(SlabBlock.WATERLOGGED)) {
         state = state.setValue(SlabBlock.WATERLOGGED, type != SlabType.DOUBLE && waterlogged);
      }

      return state;
   }

   /**
    * Returns null when the slab has no registered step, when that step is not a StepBlock, or when
    * it is an EntityBlock. In those cases the collapse is skipped.
    */
   @Nullable
   private static BlockState fixedStepState(BlockState source, Direction facing, boolean top, boolean waterlogged) {
      Block step = StepDynamicRegistry.getStepForSlab(source.getBlock());
      if (step instanceof StepBlock && !(step instanceof EntityBlock)) {
         return step.defaultBlockState().setValue(StepBlock.FACING, facing).setValue(StepBlock.TOP, top).setValue(StepBlock.WATERLOGGED, waterlogged);
      } else {
         return null;
      }
   }

   @Nullable
   private static BlockState fixedVerticalSlabState(BlockState source, Direction facing, boolean isDouble, boolean waterlogged) {
      Block vertical = VerticalSlabDynamicRegistry.getVerticalForSlab(source.getBlock());
      if (vertical instanceof VerticalSlabBlock && !(vertical instanceof EntityBlock)) {
         return vertical.defaultBlockState().setValue(VerticalSlabBlock.FACING, facing).setValue(VerticalSlabBlock.DOUBLE, isDouble).setValue(VerticalSlabBlock.WATERLOGGED, waterlogged);
      } else {
         return null;
      }
   }

   /**
    * Looks up in two steps, slab to vertical slab and then vertical slab to vertical step. A
    * missing link or an EntityBlock result gives null.
    */
   @Nullable
   private static BlockState fixedVerticalStepState(BlockState source, Direction facing, Direction side, boolean waterlogged) {
      Block vertical = VerticalSlabDynamicRegistry.getVerticalForSlab(source.getBlock());
      if (vertical == null) {
         return null;
      } else {
         Block verticalStep = VerticalStepDynamicRegistry.getVerticalStepForVerticalSlab(vertical);
         if (verticalStep instanceof VerticalStepBlock && !(verticalStep instanceof EntityBlock)) {
            return verticalStep.defaultBlockState().setValue(VerticalStepBlock.FACING, facing).setValue(VerticalStepBlock.SIDE, side).setValue(VerticalStepBlock.WATERLOGGED, waterlogged);
         } else {
            return null;
         }
      }
   }

   /**
    * An unchanged state reports false without writing. UPDATE_ALL sends block updates and syncs
    * clients, and saved data is touched only after a successful write.
    */
   private static boolean setCollapsed(Level level, BlockPos pos, BlockState collapsed) {
      // When SableCompat reports a plot state, both the comparison and the write go through
      // SableCompat. Otherwise they go through the level directly.
      BlockState plotState = SableCompat.plotBlockState(level, pos);
      BlockState current = plotState == null ? level.getBlockState(pos) : plotState;
      if (collapsed == null || collapsed.equals(current)) {
         return false;
      } else {
         boolean changed = plotState == null ? level.setBlock(pos, collapsed, Block.UPDATE_ALL) : SableCompat.setPlotBlockState(level, pos, collapsed, Block.UPDATE_ALL);
         if (changed) {
            EnhancedSlabMaterialSavedData.remember(level, pos.asLong());
         }

         return changed;
      }
   }

   @Nullable
   private static BlockState slot(@Nullable BlockState[] slots, int index) {
      // Tolerates a null array and any index, and returns null for anything out of range.
      return slots != null && index >= 0 && index < slots.length ? slots[index] : null;
   }

   /**
    * Empty slots are skipped. Because first is itself one of the entries, comparing it with itself
    * passes.
    */
   private static boolean allOccupiedSame(BlockState[] slabs, BlockState first) {
      for(BlockState slab : slabs) {
         if (slab != null && !sameSlabState(first, slab)) {
            return false;
         }
      }

      return true;
   }

   @Nullable
   private static BlockState firstOccupied(BlockState[] slabs) {
      for(BlockState slab : slabs) {
         if (slab != null) {
            return slab;
         }
      }

      return null;
   }

   /**
    * Returns -1 for an all-null array. Callers only reach it after confirming exactly one occupied
    * slot.
    */
   private static int lastOccupiedIndex(BlockState[] slabs) {
      for(int i = slabs.length - 1; i >= 0; --i) {
         if (slabs[i] != null) {
            return i;
         }
      }

      return -1;
   }

   private static int occupiedCount(BlockState[] slabs) {
      int count = 0;

      for(BlockState slab : slabs) {
         if (slab != null) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Only SlabBlock states qualify. They must equal their block's default state on every property
    * except slab type and waterlogging, so a slab whose other property differs from its default
    * returns false.
    */
   private static boolean isDefaultSlabVariant(BlockState state) {
      return state != null && state.getBlock() instanceof SlabBlock ? sameSlabState(state, state.getBlock().defaultBlockState()) : false;
   }

   // Compares two states of the same block, ignoring slab type and waterlogging.
   private static boolean sameSlabState(BlockState left, BlockState right) {
      // Null arguments or different blocks return false. The first loop checks that each of left's
      // properties exists in right with an equal value. The second loop catches properties that
      // only right has.
      if (left != null && right != null && left.getBlock() == right.getBlock()) {
         for(Property<?> property : left.getProperties()) {
            if (isIgnoredSlabProperty(property) || right.hasProperty(property) && samePropertyValue(left, right, property)) {
               continue;
            }

            return false;
         }

         for(Property<?> property : right.getProperties()) {
            if (!isIgnoredSlabProperty(property) && !left.hasProperty(property)) {
               return false;
            }
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Properties are matched by identity against SlabBlock's own constants. Any other property
    * instance, even with the same name, is compared.
    */
   private static boolean isIgnoredSlabProperty(Property<?> property) {
      return property == SlabBlock.TYPE || property == SlabBlock.WATERLOGGED;
   }

   /**
    * Binding T lets both getValue calls share one type, so equals compares values of the same
    * property type.
    */
   private static <T extends Comparable<T>> boolean samePropertyValue(BlockState left, BlockState right, Property<T> property) {
      return left.getValue(property).equals(right.getValue(property));
   }
}
