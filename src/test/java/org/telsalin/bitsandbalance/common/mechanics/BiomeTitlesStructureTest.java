/*
 * Checks that the client learns whether its player stands inside a structure. A structure start
 * with a box from (10, 50, 10) to (30, 80, 30) is added to the overworld before a player joins.
 * The player is then moved outside, inside and outside again, with 10 server ticks after each
 * move, and BiomeTitlesClient is read for the inside flag and for title suppression.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.client.BiomeTitlesClient;

/** The client learns, within 10 ticks, that its player walked into a structure and out again. */
class BiomeTitlesStructureTest {
    @TempDir
    Path configDir;

    @Test
    void theStructureFlagReachesTheClient() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        MinecraftServer server = new MinecraftServer();
        // The box spans x and z from 10 to 30 and y from 50 to 80, so y 64 with x and z at 20.5 is
        // inside, while 0.5 and 40.5 are outside.
        server.overworld().structureManager().addStart(new StructureStart(Holder.direct(new Structure()), new BoundingBox(10, 50, 10, 30, 80, 30)));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), "Steve");
        server.getPlayerList().placeNewPlayer(player);
        player.setPos(0.5, 64.0, 0.5);
        // Ten ticks is the time allowed for each move to reach the client.
        tick(server, 10);
        assertFalse(BiomeTitlesClient.isInsideStructure());

        player.setPos(20.5, 64.0, 20.5);
        tick(server, 10);
        assertTrue(BiomeTitlesClient.isInsideStructure());
        // While the player is inside a structure, titles are suppressed as well.
        assertTrue(BiomeTitlesClient.titlesSuppressed());

        player.setPos(40.5, 64.0, 40.5);
        tick(server, 10);
        assertFalse(BiomeTitlesClient.isInsideStructure());
        server.stopServer();
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The supplier always answers true, so each tick runs in full.
            server.tickServer(() -> true);
        }
    }
}
