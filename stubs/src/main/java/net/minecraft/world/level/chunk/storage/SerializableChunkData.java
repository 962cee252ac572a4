// Stand-in for Minecraft's SerializableChunkData: a chunk as saved on disk (block states and block-entity tags), read back into a chunk.
package net.minecraft.world.level.chunk.storage;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public record SerializableChunkData(ChunkPos chunkPos, Map<BlockPos, BlockState> blockStates, List<CompoundTag> blockEntities) {
    /**
     * The block states, then the block entities: a tag at a block that has a block entity is made
     * into it (its type found by the tag's id); the tags of other blocks stay pending in the chunk.
     * The chunk is not loaded yet: {@code level.loadChunk(chunk)} puts it in place.
     */
    public LevelChunk read(ServerLevel level) {
        LevelChunk chunk = new LevelChunk(level, chunkPos);
        blockStates.forEach(chunk::setBlockState);
        for (CompoundTag tag : blockEntities) {
            BlockPos pos = new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0));
            BlockState state = chunk.getBlockState(pos);
            BlockEntity blockEntity = state.hasBlockEntity() ? BlockEntity.loadStatic(pos, state, tag) : null;
            if (blockEntity != null) {
                chunk.setBlockEntity(blockEntity);
            } else {
                chunk.setBlockEntityNbt(tag);
            }
        }
        return chunk;
    }
}
