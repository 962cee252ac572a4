// Stand-in for Minecraft's FallingBlockEntity: a block that falls, then sets itself down where it lands.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.AIR.defaultBlockState();

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** The block at pos starts falling: it leaves its place (to air) and becomes this entity. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        entity.blockState = state;
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        level.addFreshEntity(entity);
        return entity;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** Falls with gravity; on reaching a block below, sets its block down in the space above it and goes. */
    @Override
    public void tick() {
        if (blockState.isAir()) {
            discard();
            return;
        }
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        double nextY = getY() + getDeltaMovement().y;
        BlockPos below = BlockPos.containing(getX(), nextY, getZ());
        if (level().isClientSide() || level().getBlockState(below).isAir()) {
            setPos(getX(), nextY, getZ());
            return;
        }
        setPos(getX(), below.getY() + 1, getZ());
        level().setBlock(blockPosition(), blockState, 3);
        discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }
}
