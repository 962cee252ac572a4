/*
 * Tests on NeoForge how EnhancedSlabMaterialSavedData reaches the client cache, which is read by
 * dimension key and packed position. A login gets a bulk window of entries, each later change goes
 * out as an update, and a change too far from the player waits until the player comes near. The
 * second test checks that when a newer change is made, the client ends up with that newer state
 * rather than the older waiting one. remember fills the slots in argument order, and any slot left
 * over stays null.
 */
package org.telsalin.bitsandbalance.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.NeoForgeLauncher;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.blockentity.EnhancedSlabMaterialSavedData;

/** On NeoForge: the same store and client cache, through the game-bus handlers and the registered payloads. */
@Tag("neoforge")
class EnhancedSlabMaterialSyncTest {
    /**
     * The dimension key that getClient expects for the overworld.
     */
    static final String OVERWORLD = "minecraft:overworld";
    static final BlockState OAK = Blocks.OAK_SLAB.defaultBlockState();
    static final BlockState BIRCH = Blocks.BIRCH_SLAB.defaultBlockState();

    @TempDir
    Path configDir;

    @Test
    void loginGetsTheWindowThenEachChangeAndFarUpdatesWait() throws Exception {
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        NeoForgeLauncher.main(new String[0]);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        long mixed = new BlockPos(1, 64, 1).asLong();
        // Two states fill slots 0 and 1.
        EnhancedSlabMaterialSavedData.remember(level, mixed, BIRCH, OAK);

        ServerPlayer player = new ServerPlayer(server, level, "Alex");
        server.getPlayerList().placeNewPlayer(player);
        assertArrayEquals(new BlockState[]{BIRCH, OAK, null, null}, EnhancedSlabMaterialSavedData.getClient(OVERWORLD, mixed), "the login's bulk window");

        // A leading null leaves slot 0 empty, and the three arguments cover slots 0 to 2.
        EnhancedSlabMaterialSavedData.remember(level, mixed, null, OAK, OAK);
        assertArrayEquals(new BlockState[]{null, OAK, OAK, null}, EnhancedSlabMaterialSavedData.getClient(OVERWORLD, mixed), "an update");

        // Out of reach ((10 + 1) * 16 blocks) the update waits; it is sent once the player comes
        // near, though still outside its bulk window (10 chunks).
        long far = new BlockPos(1000, 64, 15).asLong();
        EnhancedSlabMaterialSavedData.remember(level, far, BIRCH);
        assertNull(EnhancedSlabMaterialSavedData.getClient(OVERWORLD, far));
        // Worked example: the entry sits in chunk z 0 (block z 15), and the player moves to chunk
        // z 11 (block z 186). That is 171 blocks away, inside the 176-block reach but 11 chunks
        // out, past the 10-chunk bulk window.
        player.setPos(1000, 64, 186);
        // The tick is what sends the waiting update.
        server.tickServer(() -> true);
        assertArrayEquals(new BlockState[]{BIRCH, null, null, null}, EnhancedSlabMaterialSavedData.getClient(OVERWORLD, far));
    }

    @Test
    void aWaitingUpdateGoesOnceANewerOneReachesThePlayer() throws Exception {
        TestGame.startNeoForge(configDir);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, "Alex");
        server.getPlayerList().placeNewPlayer(player);
        long far = new BlockPos(1000, 64, 15).asLong();
        EnhancedSlabMaterialSavedData.remember(level, far, BIRCH);
        // The player moves close, but no tick runs before the next change.
        player.setPos(1000, 64, 186);
        EnhancedSlabMaterialSavedData.remember(level, far, OAK);
        server.tickServer(() -> true);
        // The client holds only OAK, so the older BIRCH update did not overwrite it.
        assertArrayEquals(new BlockState[]{OAK, null, null, null}, EnhancedSlabMaterialSavedData.getClient(OVERWORLD, far));
    }
}
