/*
 * Static helpers for placing steps and vertical steps made from slab materials. A placement state
 * comes from a slab's default state with its type set to bottom and waterlogging cleared; a
 * vertical slab is first mapped back to its source slab. Per-position material slots, four per
 * block, come from saved data keyed by the packed position, and the matching quad block entity
 * fills any gaps. Counting and indexed lookups work on those arrays, and a place sound is played
 * from whichever state is available.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.QuadVerticalStepBlockEntity;
import org.telsalin.bitsandbalance.common.registry.VerticalSlabDynamicRegistry;

public final class EnhancedSlabStepPlacementHelper {
   private EnhancedSlabStepPlacementHelper() {
   }

   public static BlockState buildStepPlacingSlabState(Block slabBlock) {
      return normalizePlacingSlabState(slabBlock.defaultBlockState());
   }

   /**
    * If the registry has no source slab for this vertical slab, the vertical slab's own default
    * state is normalized instead. Normalizing only changes the properties that state actually has.
    */
   public static BlockState buildVerticalStepPlacingSlabState(Block sourceVerticalSlab) {
      Block sourceSlab = VerticalSlabDynamicRegistry.getSlabForVertical(sourceVerticalSlab);
      BlockState state = sourceSlab != null ? sourceSlab.defaultBlockState() : sourceVerticalSlab.defaultBlockState();
      return normalizePlacingSlabState(state);
   }

   /**
    * Returns the stored array for the packed position as is, which may be null; copy it before
    * changing it.
    */
   @Nullable
   public static BlockState[] getStoredSlots(Level level, BlockPos pos) {
      return EnhancedSlabMaterialSavedData.get(level, pos.asLong());
   }

   /**
    * Always returns a fresh array of length 4. A longer stored array is cut to its first four
    * entries, and a shorter one leaves the tail null, so [a, b] becomes [a, b, null, null]. A null
    * input gives four nulls.
    */
   public static BlockState[] copySlots(@Nullable BlockState[] stored) {
      BlockState[] copy = new BlockState[4];
      if (stored != null) {
         System.arraycopy(stored, 0, copy, 0, Math.min(4, stored.length));
      }

      return copy;
   }

   /**
    * Stored entries take priority, and the block entity only fills slots that are still null. If
    * the entity is not a QuadStepBlockEntity, the copy comes back unchanged.
    */
   public static BlockState[] copyOrCreateStepSlots(@Nullable BlockState[] stored, @Nullable BlockEntity blockEntity) {
      BlockState[] copy = copySlots(stored);
      if (blockEntity instanceof QuadStepBlockEntity quad) {
         for(int i = 0; i < 4; ++i) {
            if (copy[i] == null) {
               copy[i] = quad.getSlabAt(i);
            }
         }
      }

      return copy;
   }

   public static BlockState[] copyOrCreateVerticalStepSlots(@Nullable BlockState[] stored, @Nullable BlockEntity blockEntity) {
      BlockState[] copy = copySlots(stored);
      if (blockEntity instanceof QuadVerticalStepBlockEntity quad) {
         for(int i = 0; i < 4; ++i) {
            if (copy[i] == null) {
               copy[i] = quad.getSlabAt(i);
            }
         }
      }

      return copy;
   }

   /**
    * Counts non-null entries over the whole array, whatever its length.
    */
   public static int countSlots(BlockState[] slots) {
      int count = 0;

      for(BlockState slot : slots) {
         if (slot != null) {
            ++count;
         }
      }

      return count;
   }

   /**
    * An index outside 0 to 3 returns null. If a stored array reaches the index, its entry is
    * returned even when it is null, and the block entity is not consulted. For stored [x, null],
    * index 1 gives null, while index 2 falls back to the entity.
    */
   @Nullable
   public static BlockState getStepSlot(@Nullable BlockState[] stored, @Nullable BlockEntity blockEntity, int index) {
      if (index >= 0 && index < 4) {
         if (stored != null && index < stored.length) {
            return stored[index];
         } else {
            return blockEntity instanceof QuadStepBlockEntity quad ? quad.getSlabAt(index) : null;
         }
      } else {
         return null;
      }
   }

   @Nullable
   public static BlockState getVerticalStepSlot(@Nullable BlockState[] stored, @Nullable BlockEntity blockEntity, int index) {
      if (index >= 0 && index < 4) {
         if (stored != null && index < stored.length) {
            return stored[index];
         } else {
            return blockEntity instanceof QuadVerticalStepBlockEntity quad ? quad.getSlabAt(index) : null;
         }
      } else {
         return null;
      }
   }

   /**
    * The preferred state wins over the fallback, and with both null nothing plays. Volume is (v +
    * 1) / 2 and pitch is scaled by 0.8, so a volume and pitch of 1.0 play at 1.0 and 0.8. A null
    * player excludes no listener. Any exception is discarded, so callers never see one.
    */
   public static void playPlaceSound(Level level, BlockPos pos, @Nullable BlockState preferredState, @Nullable BlockState fallbackState) {
      try {
         BlockState soundState = preferredState != null ? preferredState : fallbackState;
         if (soundState == null) {
            return;
         }

         SoundType sound = soundState.getSoundType();
         level.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS, (sound.getVolume() + 1.0F) / 2.0F, sound.getPitch() * 0.8F);
      } catch (Throwable e) {
      }

   }

   /**
    * The placing state is always a bottom half and never waterlogged. States without these
    * properties pass through unchanged.
    */
   private static BlockState normalizePlacingSlabState(BlockState state) {
      if (state.hasProperty(SlabBlock.TYPE)) {
         state = state.setValue(SlabBlock.TYPE, SlabType.BOTTOM);
      }

      if (state.hasProperty(SlabBlock.WATERLOGGED)) {
         state = state.setValue(SlabBlock.WATERLOGGED, false);
      }

      return state;
   }
}
