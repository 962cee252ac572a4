// Stand-in for Minecraft's SupportType: how much of a face must be solid to hold a block (only the full face here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public enum SupportType {
    FULL;

    /** The face is solid when the block's collision shape covers the whole side. */
    public boolean isSupporting(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return Block.isFaceFull(state.getCollisionShape(level, pos), direction);
    }
}
