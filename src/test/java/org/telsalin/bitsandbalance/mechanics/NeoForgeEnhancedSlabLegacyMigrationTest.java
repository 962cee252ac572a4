/*
 * Tests on NeoForge how the legacy block-entity tags of enhanced slab blocks are carried into
 * EnhancedSlabMaterialSavedData. The first test loads one chunk that holds a double vertical slab,
 * a quad step and a mixed slab along with their old tags, then ticks once. It checks the stored
 * slot arrays, that a quad with a single filled slot turns into a plain step with no saved entry,
 * and the diagnostic counters. The second test calls EnhancedSlabLegacyTagMigration.readSlots
 * directly on the tag shapes it accepts. The launch runs once for the whole class.
 */
package org.telsalin.bitsandbalance.mechanics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.storage.SerializableChunkData;
import net.neoforged.fml.loading.NeoForgeLauncher;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blocks.StepBlock;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabLegacyTagMigration;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;

/** On NeoForge: the pending tags of a loaded chunk move into the saved data; a lone step collapses. */
@Tag("neoforge")
class NeoForgeEnhancedSlabLegacyMigrationTest {
    /**
     * The plain oak slab state, used both as an expected slot value and as the fallback readSlots
     * returns.
     */
    static final BlockState OAK = Blocks.OAK_SLAB.defaultBlockState();

    @BeforeAll
    static void start(@TempDir Path configDir) throws Exception {
        // @BeforeAll is static, so the temp dir arrives as a parameter, and it must be set before
        // the single launch.
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        NeoForgeLauncher.main(new String[0]);
    }

    @Test
    void pendingTagsOfALoadedChunkMoveIntoTheSavedData() {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        BlockPos vertical = new BlockPos(-5, 64, 7);
        // All three blocks sit in one column (x −5, z 7), so they fall in the one chunk loaded
        // below.
        BlockPos quad = vertical.above();
        CompoundTag verticalTag = tag("bitsandbalance:vertical_slab", vertical);
        // FacingSlab and OppositeSlab are expected in slots 0 and 1 of the stored array.
        verticalTag.putString("FacingSlab", "minecraft:cobblestone_slab");
        verticalTag.putString("OppositeSlab", "minecraft:oak_slab");
        CompoundTag quadTag = tag("bitsandbalance:quad_step", quad);
        // Only Slot1 is filled, so this quad holds a single step.
        quadTag.putString("Slot1", "minecraft:oak_slab");
        BlockPos mixed = quad.above();
        CompoundTag mixedTag = tag("bitsandbalance:mixed_slab", mixed);
        mixedTag.putString("BottomSlab", "minecraft:birch_slab");
        // The tag names a top-typed spruce slab, yet the stored slot is expected to hold the
        // spruce default state.
        mixedTag.putString("TopSlab", "minecraft:spruce_slab[type=top]");

        // The chunk is read with its block states and with the three tags as its pending
        // block-entity tags.
        level.loadChunk(new SerializableChunkData(new ChunkPos(vertical), Map.of(
                vertical, CommonBlocks.VERTICAL_SLAB.defaultBlockState().setValue(org.telsalin.bitsandbalance.common.blocks.VerticalSlabBlock.DOUBLE, true),
                quad, CommonBlocks.QUAD_STEP.defaultBlockState(), mixed, CommonBlocks.MIXED_SLAB.defaultBlockState()),
                List.of(verticalTag, quadTag, mixedTag)).read(level));
        // The tick is what lets the queued tags be migrated before the assertions read the store.
        server.tickServer(() -> true);

        // Result for the vertical slab: facing slab in slot 0, opposite slab in slot 1, and the
        // last two slots empty.
        assertArrayEquals(new BlockState[]{Blocks.COBBLESTONE_SLAB.defaultBlockState(), OAK, null, null}, EnhancedSlabMaterialSavedData.get(level, vertical.asLong()));
        BlockState step = level.getBlockState(quad);
        // A quad whose only filled slot is Slot1 collapses to the step registered for the oak
        // slab.
        assertSame(StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB), step.getBlock(), "one step left in the quad: the plain oak step");
        // The test pins a lone Slot1 to an east-facing step.
        assertEquals(Direction.EAST, step.getValue(StepBlock.FACING));
        // The collapsed block keeps no entry in the saved data.
        assertNull(EnhancedSlabMaterialSavedData.get(level, quad.asLong()));
        assertArrayEquals(new BlockState[] {Blocks.BIRCH_SLAB.defaultBlockState(), Blocks.SPRUCE_SLAB.defaultBlockState(), null, null},
                EnhancedSlabMaterialSavedData.get(level, mixed.asLong()), "an old mixed slab's bottom and top, as the block entity held them");
        String summary = NeoForgeEnhancedSlabLegacyMigration.diagnosticSummary();
        // All three tags were both queued and migrated as live block entities.
        assertTrue(summary.contains("queuedPendingTags=3") && summary.contains("migratedLiveBEs=3"), summary);
    }

    @Test
    void theLegacyTagForms() {
        CompoundTag mixed = tag("bitsandbalance:mixed_slab", BlockPos.ZERO);
        // A slot given as a compound with Name and Properties, the block-state tag form.
        CompoundTag bottom = new CompoundTag();
        bottom.putString("Name", "minecraft:spruce_slab");
        CompoundTag properties = new CompoundTag();
        properties.putString("type", "double");
        properties.putString("waterlogged", "true");
        bottom.put("Properties", properties);
        mixed.put("BottomSlab", bottom);
        // A slot given as a string naming a step rather than a slab.
        mixed.putString("TopSlab", "bitsandbalance:oak_step");
        // Type double and waterlogged true in the compound are not kept: the bottom slot reads as
        // the spruce default state. The oak step resolves to its oak slab, typed top because it
        // sits in the top slot.
        assertArrayEquals(new BlockState[]{Blocks.SPRUCE_SLAB.defaultBlockState(), OAK.setValue(SlabBlock.TYPE, SlabType.TOP)},
                EnhancedSlabLegacyTagMigration.readSlots(mixed), "compound or string; a step names its slab; type and water follow the slot");

        CompoundTag step = tag("bitsandbalance:step", BlockPos.ZERO);
        // Stone is not a slab, so the step reads as the oak default.
        step.putString("Slab", "minecraft:stone");
        assertArrayEquals(new BlockState[]{OAK}, EnhancedSlabLegacyTagMigration.readSlots(step), "no slab named: the oak default");

        CompoundTag quad = tag("bitsandbalance:quad_vertical_step", BlockPos.ZERO);
        // An empty compound reads as an empty slot. Slot1 and Slot3 are absent and read as null,
        // while Slot2's string loses its type=top and gives the birch default.
        quad.put("Slot0", new CompoundTag());
        quad.putString("Slot2", "minecraft:birch_slab[type=top]");
        assertArrayEquals(new BlockState[]{null, null, Blocks.BIRCH_SLAB.defaultBlockState(), null}, EnhancedSlabLegacyTagMigration.readSlots(quad), "quad slots may be empty");

        CompoundTag other = tag("minecraft:chest", BlockPos.ZERO);
        // A tag whose id is not an enhanced slab block gives null slots and fails the predicate.
        assertNull(EnhancedSlabLegacyTagMigration.readSlots(other));
        assertFalse(EnhancedSlabLegacyTagMigration.isEnhancedSlabBlockEntityTag(other));
        assertTrue(EnhancedSlabLegacyTagMigration.isEnhancedSlabBlockEntityTag(quad));
    }

    /**
     * Builds the minimal block-entity tag the migration reads: an id plus x, y and z.
     */
    private static CompoundTag tag(String id, BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", id);
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }
}
