/*
 * Tests the mod's own Create and Litematica helpers on a NeoForge test level. Before each test,
 * start() places an X-axis quad step at source and records four material slots for it, oak, empty,
 * stone and empty, in EnhancedSlabMaterialSavedData, keyed by the position's long value. The
 * Create test carries those slots through a captured tag to a second position, then rotates them
 * onto a Z-axis quad at a third. The Litematica test exports a tag, lists the step items it
 * yields, and restores it at an origin plus the relative offset.
 */
package org.telsalin.bitsandbalance.common.compat;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;
import org.telsalin.bitsandbalance.common.blocks.QuadStepBlock;
import org.telsalin.bitsandbalance.common.compat.litematica.LitematicaEnhancedSlabCompat;
import org.telsalin.bitsandbalance.common.mechanics.EnhancedSlabCreateCompat;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;
import org.telsalin.bitsandbalance.common.registry.StepDynamicRegistry;

/**
 * The mod's own helpers that Create and Litematica reach (those mods can't be had),
 * on a quad step of oak and stone in a level of the NeoForge start.
 */
@Tag("neoforge")
class EnhancedSlabOtherModCompatTest {
    /**
     * Slab states stand for materials here: the saved data stores them, and the step items are
     * looked up from their slab blocks.
     */
    private static final BlockState OAK = Blocks.OAK_SLAB.defaultBlockState();
    private static final BlockState STONE = Blocks.STONE_SLAB.defaultBlockState();

    /**
     * JUnit makes a fresh temporary folder for each test, so every NeoForge start reads an empty
     * config directory.
     */
    @TempDir
    Path configDir;
    private ServerLevel level;
    /**
     * Fixed home of the quad that start() writes; the tests read its materials back through
     * source.asLong().
     */
    private final BlockPos source = new BlockPos(0, 64, 0);
    private BlockState quadX;

    /**
     * Runs before every test, so each test starts from a new level with a freshly remembered quad
     * at source.
     */
    @BeforeEach
    void start() throws Exception {
        TestGame.startNeoForge(configDir);
        level = new TestGame(1).level;
        // The X axis matters: the rotation step later turns this state into a Z-axis quad, and the
        // slot order changes with it.
        quadX = CommonBlocks.QUAD_STEP.defaultBlockState().setValue(QuadStepBlock.AXIS, Direction.Axis.X);
        level.setBlockAndUpdate(source, quadX);
        // The four arguments fill the slots in order, with null as an empty slot; the asserts
        // below expect exactly {OAK, null, STONE, null} when nothing is turned.
        EnhancedSlabMaterialSavedData.remember(level, source.asLong(), OAK, null, STONE, null);
    }

    /** Create's Contraption.StructureTransform keeps its turn in a "rotation" field. */
    private record StructureTransform(Rotation rotation) {
    }

    @Test
    void contraptionTagCarriesTheMaterialsToAnotherPlaceAndTurnsThem() {
        // The tag is the only carrier of the materials: the moved position has no saved entry
        // until restoreMovedSlots writes one from it.
        CompoundTag tag = EnhancedSlabCreateCompat.withCapturedMaterials(level, source, quadX, null);
        BlockPos moved = new BlockPos(5, 64, 0);
        level.setBlockAndUpdate(moved, quadX);
        // The same state at both ends means no turn is applied, so the slot array arrives in its
        // original order.
        EnhancedSlabCreateCompat.restoreMovedSlots(level, moved, quadX, tag);
        assertArrayEquals(new BlockState[] {OAK, null, STONE, null}, EnhancedSlabMaterialSavedData.get(level, moved.asLong()));

        // Turned a quarter counter-clockwise: the west steps face south, on the Z axis.
        BlockState quadZ = quadX.setValue(QuadStepBlock.AXIS, Direction.Axis.Z);
        BlockPos turned = new BlockPos(5, 64, 5);
        level.setBlockAndUpdate(turned, quadZ);
        // The slots are captured again from the moved position, so this step also checks that the
        // copy written above can be read back. Worked example: with COUNTERCLOCKWISE_90 and X
        // becoming Z, {OAK, null, STONE, null} comes out as {null, OAK, null, STONE}, so each
        // material moves up one slot.
        BlockState[] slots = EnhancedSlabCreateCompat.transformMovedSlots(quadX, quadZ,
                EnhancedSlabCreateCompat.captureMaterialSlots(level, moved, quadX), new StructureTransform(Rotation.COUNTERCLOCKWISE_90));
        EnhancedSlabCreateCompat.restoreMaterialSlots(level, turned, quadZ, slots);
        assertArrayEquals(new BlockState[] {null, OAK, null, STONE}, EnhancedSlabMaterialSavedData.get(level, turned.asLong()));
        assertTrue(EnhancedSlabCreateCompat.supportsMovement(quadZ));
        assertFalse(EnhancedSlabCreateCompat.supportsMovement(STONE));
    }

    @Test
    void litematicaTagExportedFromAQuadStepRestoresTheSameSlots() {
        BlockPos rel = new BlockPos(1, 0, 2);
        // Exported with its position relative to the schematic; isCompatTag then recognises the
        // tag as one of the mod's own.
        CompoundTag tag = LitematicaEnhancedSlabCompat.exportTag(level, source, rel, quadX);
        assertTrue(LitematicaEnhancedSlabCompat.isCompatTag(tag));
        // A plain stone block with no remembered materials gets no tag at all.
        assertNull(LitematicaEnhancedSlabCompat.exportTag(level, source.below(), rel, Blocks.STONE.defaultBlockState()));
        // Only filled slots yield items: from {OAK, null, STONE, null} come two step items, oak
        // then stone, in slot order.
        List<ItemStack> items = LitematicaEnhancedSlabCompat.materialItems(quadX, LitematicaEnhancedSlabCompat.slotsFromTag(tag));
        assertEquals(List.of(StepDynamicRegistry.getStepForSlab(Blocks.OAK_SLAB).asItem(), StepDynamicRegistry.getStepForSlab(Blocks.STONE_SLAB).asItem()),
                items.stream().map(ItemStack::getItem).toList());

        // Placed elsewhere by Litematica (its placement objects are absent: placed unturned at origin + rel).
        BlockPos origin = new BlockPos(10, 64, 10);
        level.setBlockAndUpdate(origin.offset(rel), quadX);
        // The map sends the tag to its relative position, so the restore writes at
        // origin.offset(rel), which is (11, 64, 12), where a matching unturned quad already
        // stands.
        LitematicaEnhancedSlabCompat.restorePlacedTags(level, "region", null, Map.of(rel, tag), origin, null, null);
        assertArrayEquals(new BlockState[] {OAK, null, STONE, null}, EnhancedSlabMaterialSavedData.get(level, origin.offset(rel).asLong()));
    }

}
