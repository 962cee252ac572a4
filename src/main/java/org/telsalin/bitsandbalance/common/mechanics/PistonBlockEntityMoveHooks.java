package org.telsalin.bitsandbalance.common.mechanics;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.MovingPistonBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Moving blocks with block entities: which may move, the data taken from the source, and what a
 * move leaves behind for drawing. The data itself travels in the moving piston's block entity and
 * is loaded into the block entity the landed block makes.
 */
public final class PistonBlockEntityMoveHooks {
    private PistonBlockEntityMoveHooks() {
    }

    /** A block with a block entity that is not a moving piston and not on the blacklist. */
    public static boolean supports(@Nullable BlockState state) {
        if (state == null || !state.hasBlockEntity() || state.getBlock() instanceof MovingPistonBlock) {
            return false;
        }
        String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
        if (PistonBlockEntityMoveRuntime.blacklistBlockIds.contains(id)) {
            return false;
        }
        for (String part : PistonBlockEntityMoveRuntime.blacklistNameContains) {
            if (!part.isBlank() && id.contains(part.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    /** The saved data of the block entity at pos, or null when there is none. */
    @Nullable
    public static CompoundTag capture(Level level, BlockPos pos) {
        BlockEntity blockEntity = level == null || pos == null ? null : level.getBlockEntity(pos);
        return blockEntity == null ? null : blockEntity.saveWithoutMetadata();
    }

    /** A client keeps the tag to draw the block entity while it moves; the server needs nothing more. */
    public static void stage(Level level, BlockPos sourcePos, BlockPos destPos, CompoundTag tag) {
        if (level != null && level.isClientSide()) {
            PistonBlockEntityRenderCache.put(sourcePos.asLong(), destPos.asLong(), tag);
        }
    }
}
