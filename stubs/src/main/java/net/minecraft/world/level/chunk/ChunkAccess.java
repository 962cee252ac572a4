// Stand-in for Minecraft's ChunkAccess: a chunk's block states, block entities and the block-entity tags not yet turned into block entities.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess {
    protected final ChunkPos chunkPos;
    protected final Map<BlockPos, BlockState> blockStates = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<BlockPos, CompoundTag> pendingBlockEntities = new LinkedHashMap<>();

    protected ChunkAccess(ChunkPos chunkPos) {
        this.chunkPos = chunkPos;
    }

    /** The overworld's height: sections from y -64 up. */
    private static final int MIN_SECTION = -4;
    private final Map<Integer, LevelChunkSection> sections = new HashMap<>();

    public int getSectionIndex(int y) {
        // The lowest section is fixed at -4, unlike Minecraft, which takes it from the level's
        // height; y 0 gives index 4.
        return (y >> 4) - MIN_SECTION;
    }

    public LevelChunkSection getSection(int index) {
        return sections.computeIfAbsent(index, ignored -> new LevelChunkSection());
    }

    /** The 24 sections from y -64 to 319. */
    public LevelChunkSection[] getSections() {
        LevelChunkSection[] all = new LevelChunkSection[24];
        for (int index = 0; index < all.length; index++) {
            all[index] = getSection(index);
        }
        return all;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blockStates.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /** Stores the state and returns the one it replaced. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        // Returns the old state even when it is the same as the new one, unlike Minecraft's
        // LevelChunk, which then returns null.
        BlockState old = state.isAir() ? blockStates.remove(pos) : blockStates.put(pos, state);
        return old == null ? Blocks.AIR.defaultBlockState() : old;
    }

    public Map<BlockPos, BlockState> getBlockStates() {
        return Collections.unmodifiableMap(blockStates);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public void setBlockEntityNbt(CompoundTag tag) {
        pendingBlockEntities.put(new BlockPos(tag.getIntOr("x", 0), tag.getIntOr("y", 0), tag.getIntOr("z", 0)), tag);
    }

    public CompoundTag getBlockEntityNbt(BlockPos pos) {
        return pendingBlockEntities.get(pos);
    }
}
