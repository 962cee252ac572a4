/*
 * Launches Fabric, builds a chunk that holds an old quad step block entity and an old mixed slab
 * block entity, loads it and ticks the server once. Afterwards the slab materials from those tags
 * are expected in EnhancedSlabMaterialSavedData, the old block entities are expected to be gone
 * from the chunk, and the quad step block is expected to remain.
 */
package org.telsalin.bitsandbalance.fabric.mechanics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.storage.SerializableChunkData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;

/** On Fabric: an old slab block entity saved in a chunk moves into the material saved data. */
class FabricEnhancedSlabLegacyMigrationTest {
    @TempDir
    Path configDir;

    @Test
    void oldQuadStepBlockEntityEndsInTheSavedData() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        // x 37 and z 40 both fall in chunk (2, 2), and the position above stays in that chunk, so
        // one chunk holds both tags.
        BlockPos pos = new BlockPos(37, 64, 40);
        CompoundTag tag = blockEntityTag("bitsandbalance:quad_step", pos);
        CompoundTag oak = new CompoundTag();
        oak.putString("Name", "minecraft:oak_slab");
        // Slot 0 is given as a compound with a Name and slot 3 as a state string; both forms are
        // expected to be read.
        tag.put("Slot0", oak);
        // The expected result holds the spruce slab's default state, so the type=top in this
        // string is not expected to carry over.
        tag.putString("Slot3", "minecraft:spruce_slab[type=top]");

        BlockPos mixedPos = pos.above();
        CompoundTag mixed = blockEntityTag("bitsandbalance:mixed_slab", mixedPos);
        // The mixed slab keeps its two halves under BottomSlab and TopSlab rather than in numbered
        // slots.
        mixed.putString("BottomSlab", "minecraft:birch_slab");
        mixed.putString("TopSlab", "minecraft:spruce_slab[type=top]");

        // The block states and both tags are turned into chunk data and read back as a live chunk
        // for this level.
        LevelChunk chunk = new SerializableChunkData(new ChunkPos(pos), Map.of(pos, CommonBlocks.QUAD_STEP.defaultBlockState(),
                mixedPos, CommonBlocks.MIXED_SLAB.defaultBlockState()), List.of(tag, mixed)).read(level);
        level.loadChunk(chunk);
        // One tick is expected to be enough for the move into saved data to have happened.
        server.tickServer(() -> true);

        // SlotN lands at array index N: Slot0 at 0 and Slot3 at 3, with the empty slots null.
        assertArrayEquals(new BlockState[]{Blocks.OAK_SLAB.defaultBlockState(), null, null, Blocks.SPRUCE_SLAB.defaultBlockState()},
                EnhancedSlabMaterialSavedData.get(level, pos.asLong()));
        // BottomSlab is expected at index 0 and TopSlab at index 1.
        assertArrayEquals(new BlockState[]{Blocks.BIRCH_SLAB.defaultBlockState(), Blocks.SPRUCE_SLAB.defaultBlockState(), null, null},
                EnhancedSlabMaterialSavedData.get(level, mixedPos.asLong()), "an old mixed slab's bottom and top, as the block entity held them");
        assertTrue(chunk.getBlockEntities().isEmpty(), "the old block entities are not kept");
        assertSame(CommonBlocks.QUAD_STEP, level.getBlockState(pos).getBlock());
    }

    /**
     * A minimal block entity tag: the type id plus the x, y and z the chunk reader places it by.
     */
    static CompoundTag blockEntityTag(String id, BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id);
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }
}
