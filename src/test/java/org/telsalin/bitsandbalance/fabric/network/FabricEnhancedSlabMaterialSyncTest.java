/*
 * Launches Fabric, builds a server and its overworld, and follows EnhancedSlabMaterialSavedData
 * from the server to the client copy. A joining player is expected to receive the stored entries
 * around them in one batch. Later remember calls reach the client one at a time, and an empty
 * remember removes the position on both sides. Data survives saving and unloading, and after the
 * player moves, the new window clears client entries the server does not hold.
 */
package org.telsalin.bitsandbalance.fabric.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;

/** On Fabric: the material store reaches the client, a bulk window on join and an update on each change. */
class FabricEnhancedSlabMaterialSyncTest {
    /**
     * The dimension key that getClient and rememberClient look entries up by.
     */
    static final String OVERWORLD = "minecraft:overworld";
    static final BlockState OAK = Blocks.OAK_SLAB.defaultBlockState();
    static final BlockState SPRUCE = Blocks.SPRUCE_SLAB.defaultBlockState();
    static final BlockState COBBLESTONE = Blocks.COBBLESTONE_SLAB.defaultBlockState();

    @TempDir
    Path configDir;

    @Test
    void joinGetsTheWindowThenEachChange() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        long mixed = new BlockPos(3, 64, 5).asLong();
        // Stored before the player joins, so it can only reach the client with the join's batch.
        EnhancedSlabMaterialSavedData.remember(level, mixed, OAK, SPRUCE);

        ServerPlayer player = new ServerPlayer(server, level, "Steve");
        // placeNewPlayer is the step expected to send the join window.
        server.getPlayerList().placeNewPlayer(player);
        assertArrayEquals(new BlockState[]{OAK, SPRUCE, null, null}, EnhancedSlabMaterialSavedData.getClient(OVERWORLD, mixed), "the join's bulk window");

        long step = new BlockPos(-20, 70, 9).asLong();
        // Given after the join, so it has to arrive as a single update.
        EnhancedSlabMaterialSavedData.remember(level, step, COBBLESTONE);
        // Called with no parts, which clears the position.
        EnhancedSlabMaterialSavedData.remember(level, mixed);
        assertArrayEquals(new BlockState[]{COBBLESTONE, null, null, null}, EnhancedSlabMaterialSavedData.getClient(OVERWORLD, step), "an update");
        assertNull(EnhancedSlabMaterialSavedData.getClient(OVERWORLD, mixed), "a position left without parts is dropped");

        // Writes the store out and drops it, so the get calls below read back the saved form.
        level.getDataStorage().saveAndUnload();
        assertArrayEquals(new BlockState[]{COBBLESTONE, null, null, null}, EnhancedSlabMaterialSavedData.get(level, step), "saved and read back");
        assertNull(EnhancedSlabMaterialSavedData.get(level, mixed));

        // A new window (the player moved two chunks) drops what the client holds that the server does not.
        long stale = new BlockPos(40, 64, 40).asLong();
        // Placed only on the client, so the server never held it.
        EnhancedSlabMaterialSavedData.rememberClient(OVERWORLD, stale, OAK);
        player.setPos(40, 64, 40);
        // The tick after the move, with x and z 40 in chunk (2, 2), is expected to send the new
        // window.
        server.tickServer(() -> true);
        assertNull(EnhancedSlabMaterialSavedData.getClient(OVERWORLD, stale));
        // step, at chunk (-2, 0), is still expected on the client after the new window.
        assertNotNull(EnhancedSlabMaterialSavedData.getClient(OVERWORLD, step));
    }
}
