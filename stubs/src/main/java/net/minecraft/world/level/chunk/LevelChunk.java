// Stand-in for Minecraft's LevelChunk: a loaded chunk of a level; block entities are added through setBlockEntity.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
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

    /** A block-entity tag still pending at the position is first turned into its block entity. */
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.get(pos);
        if (blockEntity == null) {
            CompoundTag tag = pendingBlockEntities.remove(pos);
            if (tag != null) {
                return promotePendingBlockEntity(pos, tag);
            }
        }
        return blockEntity;
    }

    private BlockEntity promotePendingBlockEntity(BlockPos pos, CompoundTag tag) {
        BlockEntity blockEntity = BlockEntity.loadStatic(pos, getBlockState(pos), tag);
        if (blockEntity != null) {
            setBlockEntity(blockEntity);
        }
        return blockEntity;
    }

    /** When the chunk starts ticking: every pending block-entity tag becomes its block entity. */
    public void postProcessGeneration(ServerLevel level) {
        for (BlockPos pos : List.copyOf(pendingBlockEntities.keySet())) {
            getBlockEntity(pos);
        }
        pendingBlockEntities.clear();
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
