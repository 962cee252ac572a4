/*
 * Measures the render offset the player renderer gives the local player, from a render state built
 * at partial tick 0. It is read three times: standing, with the client-wide sitting flag set, and
 * sitting while sneaking.
 */
package org.telsalin.bitsandbalance.fabric.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.StandInClient;

class SittingRenderOffsetTest {
    @TempDir
    Path configDir;

    @Test
    void sittingPlayerIsDrawnLowerThanAStandingOne() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        StandInClient.join(player -> { });
        LocalPlayer player = Minecraft.getInstance().player;

        assertEquals(Vec3.ZERO, renderOffset(player));
        // The static sitting flag alone changes the next render state, so no other client state
        // has to be touched.
        FabricClientState.sitting = true;
        assertEquals(new Vec3(0.0D, -0.65D, 0.0D), renderOffset(player));
        // Crouching lowers by 2/16 on top, as the renderer does.
        player.setShiftKeyDown(true);
        // 0.125 below the sitting -0.65 gives -0.775; a tolerance is used because that sum is not
        // exact in double.
        assertEquals(-0.775D, renderOffset(player).y, 1e-9);
    }

    private static Vec3 renderOffset(LocalPlayer player) {
        AvatarRenderer renderer = Minecraft.getInstance().getEntityRenderDispatcher().getPlayerRenderer(player);
        return renderer.getRenderOffset(renderer.createRenderState(player, 0.0F));
    }
}
