// Stand-in for Minecraft's PistonMovingBlockEntity: a block in motion, half a block a tick; the tick after it arrives it becomes the moved block.
package net.minecraft.world.level.block.piston;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PistonMovingBlockEntity extends BlockEntity {
    private BlockState movedState;
    private Direction direction;
    private boolean extending;
    private boolean isSourcePiston;
    private float progress;
    private float progressO;

    public PistonMovingBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlockEntityType.PISTON, pos, blockState);
    }

    public PistonMovingBlockEntity(BlockPos pos, BlockState blockState, BlockState movedState, Direction direction, boolean extending, boolean isSourcePiston) {
        this(pos, blockState);
        this.movedState = movedState;
        this.direction = direction;
        this.extending = extending;
        this.isSourcePiston = isSourcePiston;
    }

    public BlockState getMovedState() {
        return movedState;
    }

    public Direction getDirection() {
        return direction;
    }

    public boolean isExtending() {
        return extending;
    }

    /** The piston's own head (or base), not a block it moves. */
    public boolean isSourcePiston() {
        return isSourcePiston;
    }

    public float getProgress(float partialTick) {
        return Math.min(1.0F, progressO + (progress - progressO) * partialTick);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, PistonMovingBlockEntity blockEntity) {
        blockEntity.progressO = blockEntity.progress;
        if (blockEntity.progressO >= 1.0F) {
            level.removeBlockEntity(pos);
            blockEntity.setRemoved();
            if (level.getBlockState(pos).is(Blocks.MOVING_PISTON)) {
                level.setBlock(pos, blockEntity.movedState, 67);
            }
        } else {
            blockEntity.progress = Math.min(1.0F, blockEntity.progress + 0.5F);
        }
    }

    /** The move ends at once (the piston is moved again): the block lands now. */
    public void finalTick() {
        if (level != null && progressO < 1.0F) {
            progress = 1.0F;
            progressO = progress;
            level.removeBlockEntity(worldPosition);
            setRemoved();
            if (level.getBlockState(worldPosition).is(Blocks.MOVING_PISTON)) {
                level.setBlock(worldPosition, movedState, 3);
            }
        }
    }
}
