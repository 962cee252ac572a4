/*
 * Checks the waterlogging mixins through real placements by a player on a Fabric server. Each test
 * writes a mechanics file with the keys under a "waterlogging" object, or none, launches Fabric,
 * then uses place() to click the top of a stone block with a door, fence gate or pressure plate
 * over water or air, and reads the WATERLOGGED value and the fluid left behind. After every test
 * the full default set of keys is written and loaded again.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A player places doors, gates and plates; the mixins waterlog them as the configs say. */
class AutoWaterloggingTest {
    @TempDir
    Path configDir;

    /**
     * These fields are built when JUnit creates the test instance, so the server exists before the
     * test's own startFabric call.
     */
    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();
    private final ServerPlayer player = new ServerPlayer(server, level, "Steve");

    /** The config fields outlive a start without a file, so the defaults are written back. */
    @AfterEach
    void restoreDefaults() throws Exception {
        // Writes every key with its default value, including an empty block list in BLACKLIST
        // mode.
        startFabric("\"enableWaterlogging\": true, \"waterloggingDoors\": true, \"waterloggingFenceGates\": true, "
                + "\"waterloggingPressurePlates\": true, \"waterloggingMode\": \"BLACKLIST\", \"waterloggingBlockIds\": []");
    }

    @Test
    void doorPlacedIntoWaterIsWaterlogged() throws Exception {
        // No file is written, and the temporary folder is new for this test, so the launch runs
        // with the default settings.
        startFabric(null);
        BlockState door = place(Items.OAK_DOOR, new BlockPos(0, 64, 0), true);

        assertTrue(door.getValue(BlockStateProperties.WATERLOGGED));
        assertEquals(Fluids.WATER, level.getFluidState(new BlockPos(0, 64, 0)).getType());
        // The door is used up, showing the placement went through the normal item path.
        assertTrue(player.getMainHandItem().isEmpty(), "the door was used up");
    }

    @Test
    void doorExcludedByTheListStaysDryAndGateOnLandIsDry() throws Exception {
        // The id carries spaces and mixed case, yet it still excludes the oak door, so the list
        // entries are matched after trimming and without regard to case.
        startFabric("\"waterloggingMode\": \"BLACKLIST\", \"waterloggingBlockIds\": [\" Minecraft:Oak_Door \"]");
        BlockState door = place(Items.OAK_DOOR, new BlockPos(0, 64, 0), true);
        // On land the gate is dry whatever the list says, since there is no water to take in.
        BlockState gate = place(Items.OAK_FENCE_GATE, new BlockPos(4, 64, 0), false);

        assertFalse(door.getValue(BlockStateProperties.WATERLOGGED));
        assertTrue(level.getFluidState(new BlockPos(0, 64, 0)).isEmpty());
        assertFalse(gate.getValue(BlockStateProperties.WATERLOGGED));
        assertTrue(level.getFluidState(new BlockPos(4, 64, 0)).isEmpty());
    }

    @Test
    void familyToggleOffKeepsGatesDryAndSwitchOffStopsAll() throws Exception {
        // Only the gate family is off; the pressure plate that follows, with its family untouched,
        // is still waterlogged.
        startFabric("\"waterloggingFenceGates\": false");
        assertFalse(place(Items.OAK_FENCE_GATE, new BlockPos(0, 64, 0), true).getValue(BlockStateProperties.WATERLOGGED));
        assertTrue(place(Items.LIGHT_WEIGHTED_PRESSURE_PLATE, new BlockPos(4, 64, 0), true).getValue(BlockStateProperties.WATERLOGGED));

        // This file replaces the one before it and holds only the master switch, so the door's own
        // family key is at its default; the master switch off keeps the door dry anyway.
        startFabric("\"enableWaterlogging\": false");
        assertFalse(place(Items.OAK_DOOR, new BlockPos(8, 64, 0), true).getValue(BlockStateProperties.WATERLOGGED));
        assertTrue(level.getFluidState(new BlockPos(8, 64, 0)).isEmpty());
    }

    /** The Fabric start, with the mechanics file holding these waterlogging keys (or none). */
    private void startFabric(String waterloggingKeys) throws Exception {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        if (waterloggingKeys != null) {
            // The keys are wrapped as a "waterlogging" object in bitsandbalance-mechanics.json;
            // null leaves any existing file as it is.
            Files.writeString(configDir.resolve("bitsandbalance-mechanics.json"), "{\"waterlogging\": {" + waterloggingKeys + "}}");
        }
        FabricLauncher.main(new String[0]);
    }

    /** The player clicks the top of a stone block below pos holding the item; pos holds water or air. */
    BlockState place(Item item, BlockPos pos, boolean water) {
        // Stone goes below pos and the clicked face is UP, so the item lands at pos, in the water
        // or air set just before.
        BlockPos ground = pos.below();
        level.setBlockAndUpdate(ground, Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(pos, (water ? Blocks.WATER : Blocks.AIR).defaultBlockState());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        BlockState placed = level.getBlockState(pos);
        // Fails the test early if nothing was placed; the cast requires the item to be a block
        // item.
        assertEquals(((net.minecraft.world.item.BlockItem) item).getBlock(), placed.getBlock());
        return placed;
    }
}
