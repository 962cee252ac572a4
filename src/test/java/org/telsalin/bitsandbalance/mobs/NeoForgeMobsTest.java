/*
 * Tests two gameplay changes on NeoForge: creepers will not target iron golems, and a naturally
 * spawned spider under a roof becomes a cave spider. JUnit builds a new instance for each test, so
 * the field initializers create a fresh server and overworld before the @BeforeEach launch. The
 * launch reads a gameplay config with the replacement chance at 1.0, which makes the replacement
 * happen on every qualifying spawn. types reads back the kinds of entities now in the level.
 */
package org.telsalin.bitsandbalance.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.NeoForgeLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On NeoForge: creepers leave iron golems alone; spiders spawning out of the sky's sight become cave spiders. */
@Tag("neoforge")
class NeoForgeMobsTest {
    @TempDir
    Path configDir;

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = server.overworld();

    @BeforeEach
    void start() throws Exception {
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
        // A chance of 1.0 makes the replacement certain, so the assertions never depend on luck.
        Files.writeString(configDir.resolve("bitsandbalance-gameplay.toml"), "[caveSpidersInCaves]\nreplacementChance = 1.0\n");
        NeoForgeLauncher.main(new String[0]);
    }

    @Test
    void aCreeperDoesNotTargetAnIronGolem() {
        Creeper creeper = EntityType.CREEPER.create(level);
        IronGolem golem = EntityType.IRON_GOLEM.create(level);
        ServerPlayer player = new ServerPlayer(server, level, "Steve");
        server.getPlayerList().placeNewPlayer(player);
        // The creeper is set to swell first, so the test can see that rejecting the golem also
        // stops the swelling.
        creeper.setSwellDir(1);

        creeper.setTarget(golem);
        // The golem target is refused: the target stays null and the swell direction drops to −1.
        assertNull(creeper.getTarget());
        assertEquals(-1, creeper.getSwellDir());

        creeper.setTarget(player);
        // Players are still accepted as targets, so only golems are excluded.
        assertSame(player, creeper.getTarget());
    }

    @Test
    void aSpiderSpawningUnderARoofBecomesOneCaveSpider() {
        BlockPos cave = new BlockPos(0, 40, 0);
        // Stone five blocks above the spawn point hides it from the sky.
        level.setBlockAndUpdate(cave.offset(0, 5, 0), Blocks.STONE.defaultBlockState());

        // spawn returns null because the spider is replaced, and the level holds exactly one cave
        // spider instead.
        assertNull(EntityType.SPIDER.spawn(level, cave, MobSpawnType.NATURAL));
        assertEquals(List.of(EntityType.CAVE_SPIDER), types());

        // Under open sky at y 64 the spider stays a spider. A spawn egg under the same roof also
        // stays a spider, so only natural spawns out of the sky's sight are replaced.
        EntityType.SPIDER.spawn(level, new BlockPos(8, 64, 8), MobSpawnType.NATURAL);
        EntityType.SPIDER.spawn(level, cave, MobSpawnType.SPAWN_EGG);
        assertEquals(List.of(EntityType.CAVE_SPIDER, EntityType.SPIDER, EntityType.SPIDER), types());
    }

    private List<EntityType<?>> types() {
        // Entity kinds in the level's own iteration order, which the list assertions rely on.
        return level.getAllEntities().stream().<EntityType<?>>map(Entity::getType).toList();
    }
}
