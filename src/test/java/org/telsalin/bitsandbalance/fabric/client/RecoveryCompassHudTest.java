/*
 * Joins a world where the player's last death point is set to a known overworld block, then reads
 * the HUD lines drawn while a recovery compass is held. Each change is followed by client.tick, so
 * StandInClient.hudFrame holds the frame drawn after it. The expected frames are: nothing without
 * the compass, a distance line with it, and a coordinate line added by a plain right-click. A
 * sneaking right-click returns PASS, and no lines are drawn once the hand is empty.
 */
package org.telsalin.bitsandbalance.fabric.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.StandInClient;

class RecoveryCompassHudTest {
    @TempDir
    Path configDir;

    @Test
    void heldCompassShowsTheDistanceAndARightClickTheCoordinates() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        StandInClient.join(player -> player.setLastDeathLocation(Optional.of(GlobalPos.of(Level.OVERWORLD, new BlockPos(30, 64, 40)))));
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        // From here the offsets to the death block's centre are 30, 0 and 40, a 3-4-5 triangle,
        // which matches the 50 m expected below.
        player.setPos(0.5D, 64.5D, 0.5D);
        client.tick();
        assertTrue(StandInClient.hudFrame().texts().isEmpty(), "no compass in hand");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.RECOVERY_COMPASS));
        client.tick();
        assertEquals(List.of("Death point: 50 m"), lines(StandInClient.hudFrame()));

        // The plain right-click is answered with SUCCESS, and in the next frame the coordinate
        // line follows the distance line.
        assertSame(InteractionResult.SUCCESS, client.gameMode.useItem(player, InteractionHand.MAIN_HAND));
        client.tick();
        assertEquals(List.of("Death point: 50 m", "X: 30  Y: 64  Z: 40"), lines(StandInClient.hudFrame()));

        // Shift + right-click is the compass's own use; putting it away hides the lines.
        player.setShiftKeyDown(true);
        assertSame(InteractionResult.PASS, client.gameMode.useItem(player, InteractionHand.MAIN_HAND));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        client.tick();
        assertTrue(StandInClient.hudFrame().texts().isEmpty());
    }

    /**
     * Keeps only the text of each drawn string, in draw order, so the test compares the wording
     * and order of the lines.
     */
    private static List<String> lines(GuiGraphicsExtractor graphics) {
        return graphics.texts().stream().map(GuiGraphicsExtractor.Text::text).toList();
    }
}
