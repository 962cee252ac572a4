/*
 * Checks enhanced-slab block entities at the data level, without placing anything in a world. A
 * quad step's four material slots are saved and read back into a fresh entity, step and
 * vertical-slab entities read hand-written tags with odd or unknown block names, and the static
 * slot-to-geometry helpers on QuadStepBlock and QuadVerticalStepBlock are checked. The game starts
 * once for the class, and each test builds its own entities at BlockPos.ZERO, so no test depends
 * on another's state.
 */
package org.telsalin.bitsandbalance.common.blocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.blockentity.QuadStepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.StepBlockEntity;
import org.telsalin.bitsandbalance.common.blockentity.VerticalSlabBlockEntity;
import org.telsalin.bitsandbalance.common.registry.CommonBlocks;

/** The slab materials a part keeps through save and load, and the quad-step slot geometry. */
class EnhancedSlabPartsTest {
    /** The Fabric start registers the block entity types on their blocks. */
    @BeforeAll
    static void start(@TempDir Path configDir) {
        // Runs once before all tests, so every test shares one started game that reads its config
        // from a fresh temporary folder.
        TestGame.startFabric(configDir);
    }

    @Test
    void quadStepSlotsSurviveSaveAndLoadNormalisedWithEmptySlotsKept() {
        QuadStepBlockEntity saved = new QuadStepBlockEntity(BlockPos.ZERO, CommonBlocks.QUAD_STEP.defaultBlockState());
        // Slot 0 holds a waterlogged top oak slab and slots 1 and 3 stay null, so one round trip
        // covers a state that must be normalised and empty slots that must keep their places.
        saved.bitsandbalance$setAllSlabsSilent(new BlockState[] {
                Blocks.OAK_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP).setValue(SlabBlock.WATERLOGGED, true),
                null, Blocks.COBBLESTONE_SLAB.defaultBlockState(), null});

        QuadStepBlockEntity loaded = new QuadStepBlockEntity(BlockPos.ZERO, CommonBlocks.QUAD_STEP.defaultBlockState());
        // The saved tag goes straight into a second entity, so the loaded slots can only come from
        // what saveWithoutMetadata wrote.
        loaded.loadWithComponents(TagValueInput.create(saved.saveWithoutMetadata()));

        // assertSame works because each block state combination is one shared instance; matching
        // the default instance proves TYPE and WATERLOGGED were dropped.
        assertSame(Blocks.OAK_SLAB.defaultBlockState(), loaded.getSlabAt(0), "stored as a dry bottom slab");
        assertNull(loaded.getSlabAt(1));
        assertSame(Blocks.COBBLESTONE_SLAB.defaultBlockState(), loaded.getSlabAt(2));
        assertNull(loaded.getSlabAt(3));
    }

    @Test
    void legacyAndUnknownStoredSlabsResolve() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Slab", "minecraft:spruce_slab[type=top]");
        StepBlockEntity step = new StepBlockEntity(BlockPos.ZERO, CommonBlocks.STEP.defaultBlockState());
        step.loadWithComponents(TagValueInput.create(tag));
        assertSame(Blocks.SPRUCE_SLAB.defaultBlockState(), step.getSlabState(), "the string form names the block");

        // The same tag and entity are reused, so this load overwrites the spruce result; stone is
        // a block but not a slab.
        tag.putString("Slab", "minecraft:stone");
        step.loadWithComponents(TagValueInput.create(tag));
        assertSame(Blocks.STONE_SLAB.defaultBlockState(), step.getSlabState(), "a non-slab falls back to the default slab");

        CompoundTag vertical = new CompoundTag();
        vertical.putString("FacingSlab", "minecraft:birch_slab");
        // The facing half names a plain slab id and the opposite half an id with no registered
        // block, so one tag covers both the normal and the empty outcome.
        vertical.putString("OppositeSlab", "minecraft:not_a_block");
        VerticalSlabBlockEntity verticalSlab = new VerticalSlabBlockEntity(BlockPos.ZERO, CommonBlocks.VERTICAL_SLAB.defaultBlockState());
        verticalSlab.loadWithComponents(TagValueInput.create(vertical));
        assertSame(Blocks.BIRCH_SLAB.defaultBlockState(), verticalSlab.getFacingSlab());
        assertNull(verticalSlab.getOppositeSlab(), "an optional half that names no slab stays empty");
    }

    @Test
    void quadStepSlotsMapToTheirQuarters() {
        // AABBs are compared through toString, here and below, so the check reads the exact corner
        // numbers; on axis X this slot is the quarter from x 0.5 and y 0.5 to the far corner,
        // spanning all of z.
        assertEquals(List.of(new AABB(0.5, 0.5, 0, 1, 1, 1).toString()),
                QuadStepBlock.shapeForIndex(Direction.Axis.X, QuadStepBlock.toIndex(true, true)).toAabbs().stream().map(AABB::toString).toList());
        assertEquals(Direction.NORTH, QuadStepBlock.sideForIndex(Direction.Axis.Z, 2));
        assertTrue(QuadStepBlock.isTop(2) && !QuadStepBlock.isPositive(2));
        // With only slot 1 filled on axis Z, the bounds are the bottom half of the z range from
        // 0.5 to 1.
        assertEquals(new AABB(0, 0, 0.5, 1, 0.5, 1).toString(),
                QuadStepBlock.bitsandbalance$occupiedShape(Direction.Axis.Z, new BlockState[] {null, Blocks.OAK_SLAB.defaultBlockState(), null, null}).bounds().toString());
        // An all-null array, which is what new BlockState[4] holds, must give an empty shape.
        assertTrue(QuadStepBlock.bitsandbalance$occupiedShape(Direction.Axis.X, new BlockState[4]).isEmpty());
        // Vertical quadrant 3 spans full height and the x and z halves from 0.5 to 1.
        assertEquals(new AABB(0.5, 0, 0.5, 1, 1, 1).toString(), QuadVerticalStepBlock.shapeForIndex(3).bounds().toString());
        assertEquals(Direction.WEST, QuadVerticalStepBlock.sideForIndex(QuadVerticalStepBlock.toIndex(false, true)));
    }
}
