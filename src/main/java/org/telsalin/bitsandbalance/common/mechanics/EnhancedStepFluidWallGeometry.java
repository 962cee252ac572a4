/*
 * Decides whether a quad step block stops fluid crossing a horizontal face along its axis. It
 * reads the four material slots from the block's QuadStepBlockEntity or, failing that and only on
 * a full Level, from saved data. It reports a wall only when exactly two slots are filled as the
 * pair 0 and 2 or the pair 1 and 3.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;

public final class EnhancedStepFluidWallGeometry {
   private EnhancedStepFluidWallGeometry() {
   }

   public static boolean blocksAxisFlow(BlockGetter level, BlockPos pos, BlockState state, Direction face) {
      // Vertical faces, a null face and faces on the other horizontal axis never block.
      if (!(state.getBlock() instanceof QuadStepBlock) || face == null || !face.getAxis().isHorizontal() || face.getAxis() != state.getValue(QuadStepBlock.AXIS)) {
         return false;
      } else {
         BlockState[] slots = getSlots(level, pos);
         if (slots == null) {
            return false;
         } else {
            int occupied = 0;

            for(int index = 0; index < 4; ++index) {
               if (slotAt(slots, index) != null) {
                  ++occupied;
               }
            }

            // Slots [a, null, b, null] block, as does [null, a, null, b]. Slots [a, b, null, null]
            // do not, nor do one, three or four filled slots.
            if (occupied != 2) {
               return false;
            } else {
               return slotAt(slots, 0) != null && slotAt(slots, 2) != null || slotAt(slots, 1) != null && slotAt(slots, 3) != null;
            }
         }
      }
   }

   private static BlockState[] getSlots(BlockGetter level, BlockPos pos) {
      BlockEntity blockEntity = level.getBlockEntity(pos);
      if (blockEntity instanceof QuadStepBlockEntity) {
         QuadStepBlockEntity quad = (QuadStepBlockEntity)blockEntity;
         return quad.getAllSlabs();
      } else {
         // A plain BlockGetter has no saved data, so without the entity the result is null and the
         // face does not block.
         return level instanceof Level ? EnhancedSlabMaterialSavedData.get((Level)level, pos.asLong()) : null;
      }
   }

   private static BlockState slotAt(BlockState[] slots, int index) {
      // Guards against arrays shorter than four, so missing slots count as empty.
      return index >= 0 && index < slots.length ? slots[index] : null;
   }
}
