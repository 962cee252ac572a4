/*
 * Drives a full Fabric client and server through TestGame to follow Glow Goo from a redstone-fired
 * dispenser to the player and into client lighting. The first test tracks the thrown entity's
 * flight and the bioluminescence effect it applies. It then checks the luminance synced to the
 * client, the renderer's packed light, the dynamic light nearby, and the fade as the effect runs
 * out. The second test turns GlowGooRuntime.enabled off around one firing, so the dispenser drops
 * the item instead.
 */
package org.telsalin.bitsandbalance.common.mechanics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.TestGame;
import org.telsalin.bitsandbalance.common.client.BioluminescenceClientLightManager;
import org.telsalin.bitsandbalance.common.content.ModGlowGoo;
import org.telsalin.bitsandbalance.common.entity.ThrownGlowGoo;

/** On Fabric: a dispenser shoots Glow Goo; the player it hits glows on the client, then fades out. */
class GlowGooTest {
    /**
     * West of the player, who stands at x 3.5 in the same row, so the dispenser fires east at
     * them.
     */
    private static final BlockPos DISPENSER = new BlockPos(-3, 64, 0);

    /**
     * A fresh folder for each test; each test starts Fabric with it.
     */
    @TempDir
    Path configDir;

    @Test
    void dispensedGooFliesHitsThePlayerAndItsLightRisesAndFades() {
        TestGame.startFabric(configDir);
        TestGame game = new TestGame(10);
        game.player.setPos(3.5, 64, 0.5);
        Minecraft client = Minecraft.getInstance();
        fire(game);
        game.ticks(4);
        // get(0) fails the test if no goo is within ten blocks of the player after four ticks.
        ThrownGlowGoo goo = game.level.getEntitiesOfClass(ThrownGlowGoo.class, game.player.getBoundingBox().inflate(10)).get(0);
        double startX = goo.getX();
        game.ticks(1);
        assertTrue(goo.getX() > startX, "it flies east");
        game.ticks(5);
        // Both must hold: the entity is gone and the effect is on the player.
        assertTrue(goo.isRemoved() && game.player.hasEffect(ModGlowGoo.bioluminescence()), "it hit the player");

        // An empty anonymous renderer, used only to call the base getPackedLightCoords.
        EntityRenderer<LivingEntity, EntityRenderState> renderer = new EntityRenderer<>() {
        };
        assertEquals(12, BioluminescenceLightManager.getEntityLuminance(client.player), "synced to the client");
        // Block light sits in bits 4 to 7 of the packed value, so the shift and mask recover 12.
        assertEquals(12, renderer.getPackedLightCoords(client.player, 1.0F) >> 4 & 0xF, "the entity renderer's light");
        double nearby = BioluminescenceClientLightManager.getDynamicLightLevel(client.player.blockPosition().offset(3, 0, 0));
        // Three blocks east the light is weaker than at the player but not gone.
        assertTrue(nearby > 0 && nearby < 12, "lower three blocks away: " + nearby);
        assertFalse(client.levelRenderer.takeDirtySections().isEmpty(), "the lit sections are rebuilt");

        int before = game.player.getEffect(ModGlowGoo.bioluminescence()).getDuration();
        // Runs until 50 ticks of the effect remain; by then luminance has dropped from 12 to 6.
        game.ticks(before - 50);
        assertEquals(6, BioluminescenceLightManager.getEntityLuminance(client.player), "half faded with 50 ticks left");
        game.ticks(50);
        assertEquals(0, BioluminescenceLightManager.getEntityLuminance(client.player));
        assertEquals(0.0, BioluminescenceClientLightManager.getDynamicLightLevel(client.player.blockPosition()));
    }

    @Test
    void dispenserDropsTheGooWhileTheRuntimeFlagIsOff() {
        TestGame.startFabric(configDir);
        TestGame game = new TestGame(10);
        // A static switch, turned off for this one firing and back on after the ticks so other
        // tests see it enabled.
        GlowGooRuntime.enabled = false;
        fire(game);
        game.ticks(4);
        GlowGooRuntime.enabled = true;

        assertTrue(game.level.getEntitiesOfClass(ThrownGlowGoo.class, game.player.getBoundingBox().inflate(10)).isEmpty());
        // Instead of a thrown entity, a Glow Goo item lies nearby.
        assertTrue(game.level.getEntitiesOfClass(ItemEntity.class, game.player.getBoundingBox().inflate(10)).stream()
                .anyMatch(item -> item.getItem().is(ModGlowGoo.glowGoo())));
    }

    /** A dispenser facing east, loaded with Glow Goo, and a block of redstone put beside it. */
    private static void fire(TestGame game) {
        game.level.setBlockAndUpdate(DISPENSER, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.EAST));
        ((DispenserBlockEntity) game.level.getBlockEntity(DISPENSER)).insertItem(new ItemStack(ModGlowGoo.glowGoo()));
        // The redstone block above powers the dispenser, which fires when the update reaches it.
        game.level.setBlockAndUpdate(DISPENSER.above(), Blocks.REDSTONE_BLOCK.defaultBlockState());
    }
}
