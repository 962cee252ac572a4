// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level; block entities are added through setBlockEntity.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos chunkPos) {
        super(chunkPos);
        this.level = level;
    }

    public Level getLevel() {
        return level;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(level);
        BlockEntity old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) {
            old.setRemoved();
        }
    }
}
