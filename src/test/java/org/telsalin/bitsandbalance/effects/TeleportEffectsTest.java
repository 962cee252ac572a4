/*
 * Runs the Fabric start through TestGame, builds a small game and drinks the mod's potions to
 * check where the player ends up. Returning leads to a standing spot at or beside the last death
 * position, Resurfacing to the top of the block above, and Displacement to a nearby spot on the
 * floor. Deaths are caused by heavy generic damage, after which health is restored and the player
 * is moved back to the origin. A fox leashed to the player must come along, or, with leashed
 * teleport off, stay behind and lose its lead.
 */
package org.telsalin.bitsandbalance.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Fox;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.fabric.registry.FabricEffects;

/** On Fabric: the effects, drunk by a player, move them; a player's leashed mobs come along. */
class TeleportEffectsTest {
    @TempDir
    Path configDir;

    /** The deaths below are real: Second Chance would spare the player. */
    @BeforeEach
    void noSecondChance() throws Exception {
        // Runs before each test's own start, so every start reads a combat config with the option
        // off; the TempDir field is fresh for each test method.
        Files.writeString(configDir.resolve("bitsandbalance-combat.json"), "{\"enableSecondChance\": false}");
    }

    @Test
    void returningTakesThePlayerToTheSafeSpotOfTheirDeathWithTheirLeashedFox() {
        TestGame.startFabric(configDir);
        // All four effect ids must be registered in the mod namespace after the start; the effect
        // name is the failure message.
        for (String effect : List.of("resurfacing", "displacement", "returning", "bioluminescence")) {
            assertTrue(BuiltInRegistries.MOB_EFFECT.containsKey(Identifier.fromNamespaceAndPath("bitsandbalance", effect)), effect);
        }
        TestGame game = new TestGame(45);
        // The player fell to death: the death position is in the air, three blocks above the floor.
        game.player.setPos(40.5, 67, 0.5);
        // 100 damage is far above the player's 20 health, so the hit kills at (40.5, 67, 0.5);
        // setHealth and setPos then put a living player back at the origin, away from the death
        // spot.
        game.player.hurtServer(game.level, game.level.damageSources().generic(), 100.0F);
        game.player.setHealth(20.0F);
        game.player.setPos(0.5, 64, 0.5);
        Fox leashed = EntityType.FOX.create(game.level);
        Fox loose = EntityType.FOX.create(game.level);
        leashed.setPos(2.5, 64, 0.5);
        loose.setPos(-2.5, 64, 0.5);
        // Only this fox is leashed; the other one is a control that must keep its exact position.
        leashed.setLeashedTo(game.player, true);
        game.level.addFreshEntity(leashed);
        game.level.addFreshEntity(loose);

        game.consume(TestGame.potionItem("returning"));
        game.ticks(1);

        // The death at y 67 was three blocks over the floor, so Returning lands on block position
        // (40, 64, 0), not at the airborne death spot.
        assertEquals(new BlockPos(40, 64, 0), game.player.blockPosition(), "onto the floor below the death position");
        // The leashed fox must end up within 5 blocks (squared distance at most 25) of the player
        // and still be on the lead.
        assertTrue(leashed.position().distanceToSqr(game.player.position()) <= 5.0 * 5.0, leashed.position().toString());
        assertSame(game.player, leashed.getLeashHolder(), "still on the lead");
        assertEquals(new Vec3(-2.5, 64, 0.5), loose.position());
    }

    @Test
    void returningFromADeathOnABottomSlabFindsASpotBesideIt() {
        TestGame.startFabric(configDir);
        TestGame game = new TestGame(45);
        // Flag 2 sends the change to clients without a neighbour update; the bottom slab's top
        // surface is at y 64.5, where the player then dies.
        game.level.setBlock(new BlockPos(40, 64, 0), Blocks.OAK_SLAB.defaultBlockState(), 2);
        game.player.setPos(40.5, 64.5, 0.5);
        game.player.hurtServer(game.level, game.level.damageSources().generic(), 100.0F);
        game.player.setHealth(20.0F);
        game.player.setPos(0.5, 64, 0.5);

        game.consume(TestGame.potionItem("returning"));
        // A squared distance under 2 (about 1.41 blocks) from the spot on the slab accepts the
        // slab itself or a block beside it.
        assertTrue(game.player.position().distanceToSqr(new Vec3(40.5, 64.5, 0.5)) < 2.0, game.player.position().toString());
    }

    @Test
    void resurfacingBringsThePlayerOnTopOfTheCaveAndDisplacementNearby() {
        TestGame.startFabric(configDir);
        TestGame game = new TestGame(20);
        // A single stone block at y 70 acts as the roof over the player at (0.5, 64, 0.5);
        // Resurfacing must put them on its top at y 71, centred on the same column.
        game.level.setBlock(new BlockPos(0, 70, 0), Blocks.STONE.defaultBlockState(), 2);
        ItemStack resurfacing = new ItemStack(Items.POTION);
        // A potion holding only the Resurfacing effect with a duration of one tick, built straight
        // from FabricEffects.RESURFACING instead of by potion name.
        resurfacing.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.empty(), Optional.empty(),
                List.of(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(FabricEffects.RESURFACING), 1)), Optional.empty()));

        game.consume(resurfacing);
        assertEquals(new Vec3(0.5, 71, 0.5), game.player.position());

        // Back on the floor, so that Displacement starts from a known spot.
        game.player.setPos(0.5, 64, 0.5);
        game.consume(TestGame.potionItem("displacement"));
        Vec3 after = game.player.position();
        assertNotEquals(new Vec3(0.5, 64, 0.5), after);
        // Displacement must actually move the player, keep y on the floor at 64, and stay within 8
        // blocks on x and z.
        assertEquals(64.0, after.y, "standing on the floor");
        assertTrue(Math.abs(after.x - 0.5) <= 8 && Math.abs(after.z - 0.5) <= 8, after.toString());
    }

    @Test
    void returningWithoutADeathLeavesThePlayerAndLeashedTeleportOffLeavesTheFox() throws Exception {
        // Written before the start so that leashed teleport is off for this test.
        Files.writeString(configDir.resolve("bitsandbalance-mechanics.json"), "{\"leashedTeleport\": {\"enableLeashedTeleport\": false}}");
        TestGame.startFabric(configDir);
        TestGame game = new TestGame(45);
        // With no death recorded yet, Returning leaves the player at the starting position (0.5,
        // 64, 0.5).
        game.consume(TestGame.potionItem("returning"));
        assertEquals(new Vec3(0.5, 64, 0.5), game.player.position());

        game.player.setPos(40.5, 64, 0.5);
        game.player.hurtServer(game.level, game.level.damageSources().generic(), 100.0F);
        game.player.setHealth(20.0F);
        game.player.setPos(0.5, 64, 0.5);
        Fox fox = EntityType.FOX.create(game.level);
        fox.setPos(2.5, 64, 0.5);
        fox.setLeashedTo(game.player, true);
        game.level.addFreshEntity(fox);
        game.consume(TestGame.potionItem("returning"));
        game.ticks(1);
        // With leashed teleport off, the fox keeps its exact position after the player's teleport.
        assertEquals(new Vec3(2.5, 64, 0.5), fox.position());
        assertEquals(null, fox.getLeashHolder(), "the lead broke");
        // The config fields outlive a start: the default is written back.
        Files.writeString(configDir.resolve("bitsandbalance-mechanics.json"), "{\"leashedTeleport\": {\"enableLeashedTeleport\": true}}");
        TestGame.startFabric(configDir);
    }
}
