/*
 * Tests a second seat on horses, switched by the mobs config. start writes the config, launches
 * Fabric, creates a server and puts a horse at (10, 64, 10) in its overworld. join adds each
 * player to the player list. With the option on, the first two players who interact ride, a third
 * is refused, the seat positions are checked and the rear flag clears on dismount. With it off,
 * only one rides. The server field links start to the teardown, so every test must call start.
 */
package org.telsalin.bitsandbalance.horse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.equine.Horse;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A second player climbs onto a ridden horse and sits behind the first. */
class HorseDualRidersTest {
    @TempDir
    Path configDir;

    /**
     * Set only by start; stop dereferences it after each test, so a test that skipped start would
     * fail in teardown.
     */
    private MinecraftServer server;

    @AfterEach
    void stop() {
        server.stopServer();
    }

    @Test
    void aSecondPlayerRidesBehindTheFirst() throws Exception {
        Horse horse = start(true);
        ServerPlayer first = join("Alex");
        ServerPlayer second = join("Steve");
        ServerPlayer third = join("Sam");

        first.interactOn(horse, InteractionHand.MAIN_HAND);
        second.interactOn(horse, InteractionHand.MAIN_HAND);
        third.interactOn(horse, InteractionHand.MAIN_HAND);
        // A tick runs before the coordinates are read, so the seat positions have been applied.
        server.tickServer(() -> true);

        // Passenger order matters: the driver is first and the rear rider second.
        assertEquals(List.of(first, second), horse.getPassengers());
        assertTrue(((HorseDualRiderSeatAccess) horse).bitsandbalance$isRearHorseRider(second));
        // The horse faces south (yaw 0): the driver sits 0.2 forward, the rear rider 0.55 back.
        assertEquals(10.2, first.getZ(), 1.0E-6);
        assertEquals(9.45, second.getZ(), 1.0E-6);
        // The third player is refused, so a horse takes at most two riders.
        assertFalse(third.isPassenger());

        // Dismounting must clear the rear-rider flag; otherwise a stale flag would stay on a
        // player who left.
        second.stopRiding();
        assertFalse(((HorseDualRiderSeatAccess) horse).bitsandbalance$isRearHorseRider(second));
    }

    @Test
    void withTheOptionOffAHorseTakesOneRider() throws Exception {
        Horse horse = start(false);
        ServerPlayer first = join("Alex");
        ServerPlayer second = join("Steve");

        first.interactOn(horse, InteractionHand.MAIN_HAND);
        second.interactOn(horse, InteractionHand.MAIN_HAND);

        // With the option off, the second player's interaction adds no rider.
        assertEquals(List.of(first), horse.getPassengers());
    }

    private Horse start(boolean dualRiders) throws Exception {
        // The property and the file both come before the launch so the launch reads this test's
        // setting.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        Files.writeString(configDir.resolve("bitsandbalance-mobs.json"), "{\"enableHorseDualRiders\": " + dualRiders + "}");
        FabricLauncher.main(new String[0]);
        server = new MinecraftServer();
        ServerLevel level = server.overworld();
        Horse horse = EntityType.HORSE.create(level);
        // Both Z assertions measure from this position: 10 + 0.2 = 10.2 for the driver and 10 −
        // 0.55 = 9.45 for the rear rider.
        horse.setPos(10.0, 64.0, 10.0);
        level.addFreshEntity(horse);
        return horse;
    }

    private ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }
}
