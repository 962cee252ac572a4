/*
 * After a Fabric start and StandInClient.join, puts an elytra on the client player and reads the
 * HUD text that StandInClient.hudFrame collects. There is no text before gliding. While gliding
 * there is one line with the total and horizontal speed in m/s, coloured by speed. The line is
 * gone once FabricClientConfig turns the speedometer off.
 */
package org.telsalin.bitsandbalance.fabric.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.StandInClient;
import org.telsalin.bitsandbalance.fabric.config.FabricClientConfig;

class ElytraSpeedometerTest {
    @TempDir
    Path configDir;

    @Test
    void glidingShowsTheSpeedFromThePlayersMotion() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        StandInClient.join(player -> { });
        LocalPlayer player = Minecraft.getInstance().player;
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA));
        assertTrue(StandInClient.hudFrame().texts().isEmpty(), "not gliding yet");

        player.startFallFlying();
        // Motion is set after startFallFlying, and each hudFrame call reads the current motion, so
        // later changes show up in the next frame.
        player.setDeltaMovement(1.2D, -0.5D, 1.6D);
        List<GuiGraphicsExtractor.Text> texts = StandInClient.hudFrame().texts();
        // |(1.2, -0.5, 1.6)| = 2.06 blocks a tick, 2.0 of them horizontal; 20 ticks a second. 35 and up is yellow.
        String line = "41.2 m/s  (H 40.0)";
        // The line is 18 characters, so x = (427 − 18 × 6) / 2 = 159 by integer division and y =
        // 240 − 68 = 172; the colour is the yellow band.
        assertEquals(List.of(new GuiGraphicsExtractor.Text(line, (427 - line.length() * 6) / 2, 240 - 68, 0xFFFFFF55, true)), texts);

        player.setDeltaMovement(2.5D, 0.0D, 0.0D); // 50 m/s: red
        assertEquals(0xFFFF5555, StandInClient.hudFrame().texts().get(0).color());

        // The setting is a static field that hides the line on the very next frame, with no
        // restart.
        FabricClientConfig.elytraSpeedometerEnabled = false;
        assertTrue(StandInClient.hudFrame().texts().isEmpty());
    }
}
