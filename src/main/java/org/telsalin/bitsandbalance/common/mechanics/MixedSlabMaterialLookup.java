/*
 * Looks up the two block states stored at a mixed slab position: saved data in a Level first,
 * otherwise the render slots from EnhancedSlabCreateCompat. Slot 0 is read as the bottom half and
 * slot 1 as the top.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;

public final class MixedSlabMaterialLookup {
    private MixedSlabMaterialLookup() {
    }

    @Nullable
    public static BlockState[] get(BlockGetter level, BlockPos pos) {
        // A BlockGetter that is not a Level skips the saved data and goes straight to the render
        // slots.
        if (level instanceof Level actualLevel) {
            BlockState[] saved = EnhancedSlabMaterialSavedData.get(actualLevel, pos.asLong());
            if (saved != null) {
                return saved;
            }
        }
        return EnhancedSlabCreateCompat.getRenderSlots(level, pos);
    }

    @Nullable
    public static BlockState bottom(@Nullable BlockState[] slots) {
        // Both accessors return null instead of throwing when the array is null or too short.
        return slots != null && slots.length > 0 ? slots[0] : null;
    }

    @Nullable
    public static BlockState top(@Nullable BlockState[] slots) {
        return slots != null && slots.length > 1 ? slots[1] : null;
    }
}
