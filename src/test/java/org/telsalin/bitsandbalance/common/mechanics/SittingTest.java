/*
 * Presses the sit key through the real client keyboard handler and checks both the server-side
 * seat and the Fabric client's sitting state. Each test calls start, which writes the tweaks json
 * with enableSitting and toggleSitting and reruns the Fabric launcher. On the first call only,
 * start also creates a server with one player standing on stone. sitKey then presses or releases
 * the bound key and ticks client and server once each, so every assertion sees both sides updated.
 * After each test the key is released and the server stopped.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.entity.SeatEntity;
import org.telsalin.bitsandbalance.fabric.client.FabricClientState;
import org.telsalin.bitsandbalance.fabric.client.FabricKeyCategories;

/** A player presses the sit key, sits on a seat where they stand, and presses it again to stand up. */
class SittingTest {
    /** One folder for the config and the game (options.txt): the client, made once per JVM, keeps the first. */
    @TempDir
    static Path configDir;

    /**
     * Null until the first start call in a test; later calls in that test reuse it and its first
     * player.
     */
    private MinecraftServer server;

    /** The key comes up and the server stops: the next test's player starts standing. */
    @AfterEach
    void stop() {
        sitKey(false);
        server.stopServer();
    }

    @Test
    void aPlayerSitsAndStandsUp() throws Exception {
        ServerPlayer player = start(true, true);

        // Press and release with toggle on: the player stays seated after the key comes up.
        sitKey(true);
        sitKey(false);

        Entity seat = player.getVehicle();
        assertInstanceOf(SeatEntity.class, seat);
        assertTrue(FabricClientState.sitting);
        // The sitting state has reached the client's set of synced sitting players.
        assertTrue(FabricClientState.SYNCED_SITTING_PLAYERS.contains(player.getUUID()));
        // options.txt lands in configDir because start sets minecraft.gameDir there.
        Minecraft.getInstance().options.save();
        assertTrue(Files.readString(configDir.resolve("options.txt")).contains("key_key.bitsandbalance.sit:key.keyboard.z"), "the controls keep it");

        // A second press with toggle on stands the player up and removes the seat.
        sitKey(true);

        assertFalse(player.isPassenger());
        assertTrue(seat.isRemoved());
        assertFalse(FabricClientState.sitting);
        assertFalse(FabricClientState.SYNCED_SITTING_PLAYERS.contains(player.getUUID()));
    }

    @Test
    void withoutToggleThePlayerSitsOnlyWhileTheKeyIsHeld() throws Exception {
        // Toggle off: the player is seated while the key is held and stands again on release.
        ServerPlayer player = start(true, false);
        sitKey(true);
        assertTrue(player.isPassenger());
        sitKey(false);
        assertFalse(player.isPassenger());
    }

    @Test
    void noSeatWhenSittingIsOffOrThePlayerIsInWater() throws Exception {
        ServerPlayer player = start(false, true);
        sitKey(true);
        assertFalse(player.isPassenger());
        sitKey(false);

        // Restarting with sitting on reloads the config but keeps the same server and player.
        start(true, true);
        // Water in the player's own block rules out a seat even though sitting is now enabled.
        player.level().setBlockAndUpdate(player.blockPosition(), Blocks.WATER.defaultBlockState());
        sitKey(true);
        assertFalse(player.isPassenger());
        assertFalse(FabricClientState.sitting);
    }

    /** The sit key's bound key goes down or up in the window, then a client and a server tick. */
    private void sitKey(boolean down) {
        Minecraft client = Minecraft.getInstance();
        // The sit mapping is the first key mapping in the mod's MAIN category; orElseThrow fails
        // the test if none is registered.
        KeyMapping sit = Arrays.stream(client.options.keyMappings).filter(mapping -> mapping.getCategory() == FabricKeyCategories.MAIN).findFirst().orElseThrow();
        // Goes through the keyboard handler with the window handle, the same path a real key event
        // takes.
        client.keyboardHandler.keyPress(client.getWindow().getWindow(), down ? KeyboardHandler.PRESS : KeyboardHandler.RELEASE, new KeyEvent(sit.getKey().getValue(), 0, 0));
        // The client tick handles the key and the server tick then acts on it, both before the
        // caller asserts.
        client.tick();
        server.tickServer(() -> true);
    }

    /** A player standing on stone; the Fabric start with enableSitting and toggleSitting as given. */
    private ServerPlayer start(boolean sitting, boolean toggle) throws Exception {
        // Both properties point at configDir before launching, so config and game files share one
        // folder.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        System.setProperty("minecraft.gameDir", configDir.toString());
        // Rewritten on each call, so the relaunch below picks up the new flags.
        Files.writeString(configDir.resolve("bitsandbalance-tweaks.json"), "{\"enableSitting\": " + sitting + ", \"toggleSitting\": " + toggle + "}");
        FabricLauncher.main(new String[0]);
        // A second start keeps the running server and returns its existing player.
        if (server != null) {
            return server.getPlayerList().getPlayers().get(0);
        }
        server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Steve");
        server.getPlayerList().placeNewPlayer(player);
        // Stone under the player's feet and onGround set, so the player stands on solid ground.
        player.level().setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        player.setPos(0.5, 64.0, 0.5);
        player.setOnGround(true);
        return player;
    }
}
