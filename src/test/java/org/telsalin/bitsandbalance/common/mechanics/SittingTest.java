package org.telsalin.bitsandbalance.common.mechanics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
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

/** E5: a player presses the sit key, sits on a seat where they stand, and presses it again to stand up. */
class SittingTest {
    @TempDir
    Path configDir;

    private MinecraftServer server;

    @AfterEach
    void stop() {
        server.stopServer();
    }

    @Test
    void aPlayerSitsAndStandsUp() throws Exception {
        ServerPlayer player = start(true);

        FabricClientState.onSitKey(true);
        FabricClientState.onSitKey(false);

        Entity seat = player.getVehicle();
        assertInstanceOf(SeatEntity.class, seat);
        assertTrue(FabricClientState.sitting);
        assertTrue(FabricClientState.SYNCED_SITTING_PLAYERS.contains(player.getUUID()));

        FabricClientState.onSitKey(true);
        server.tickServer(() -> true);

        assertFalse(player.isPassenger());
        assertTrue(seat.isRemoved());
        assertFalse(FabricClientState.sitting);
        assertFalse(FabricClientState.SYNCED_SITTING_PLAYERS.contains(player.getUUID()));
    }

    @Test
    void noSeatWhenSittingIsOffOrThePlayerIsInWater() throws Exception {
        ServerPlayer player = start(false);
        FabricClientState.onSitKey(true);
        assertFalse(player.isPassenger());

        start(true);
        player.level().setBlockAndUpdate(player.blockPosition(), Blocks.WATER.defaultBlockState());
        FabricClientState.onSitKey(true);
        assertFalse(player.isPassenger());
        assertFalse(FabricClientState.sitting);
    }

    /** A player standing on stone; the Fabric start with enableSitting as given (toggle mode on). */
    private ServerPlayer start(boolean sitting) throws Exception {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        Files.writeString(configDir.resolve("bitsandbalance-tweaks.json"), "{\"enableSitting\": " + sitting + ", \"toggleSitting\": true}");
        FabricLauncher.main(new String[0]);
        if (server != null) {
            return server.getPlayerList().getPlayers().get(0);
        }
        server = new MinecraftServer();
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Steve");
        server.getPlayerList().placeNewPlayer(player);
        player.level().setBlockAndUpdate(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState());
        player.setPos(0.5, 64.0, 0.5);
        player.setOnGround(true);
        return player;
    }
}
