package org.telsalin.bitsandbalance.fabric.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.phys.Vec3;

import org.telsalin.bitsandbalance.fabric.config.FabricTweaksConfig;

/**
 * HUD lines of the improved recovery compass: while one is held ({@link #isActive}), the distance
 * to the player's last death point and, once a right-click toggled them ({@link #showingCoords}),
 * its coordinates. FabricRecoveryCompassClient sets both flags each client tick.
 */
public final class FabricRecoveryCompassHudOverlay {
    public static boolean isActive = false;
    public static boolean showingCoords = false;

    private static final int TEXT_COLOR = 0xFFFFFFFF;
    /** The lowest line sits this far above the bottom of the screen, above the speedometer's. */
    private static final int BOTTOM_OFFSET = 80;
    private static final int LINE_HEIGHT = 10;

    private FabricRecoveryCompassHudOverlay() {
    }

    public static void register() {
        HudRenderCallback.EVENT.register((guiGraphics, deltaTracker) -> render(guiGraphics));
    }

    private static void render(GuiGraphicsExtractor guiGraphics) {
        if (!isActive || !FabricTweaksConfig.enableImprovedRecoveryCompass) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.screen != null) {
            return;
        }

        Optional<GlobalPos> deathLocation = player.getLastDeathLocation();
        List<String> lines = new ArrayList<>();
        if (deathLocation.isEmpty()) {
            lines.add("No death point");
        } else {
            GlobalPos death = deathLocation.get();
            if (FabricTweaksConfig.recoveryCompassShowDistance) {
                // The distance only means something in the death point's own dimension.
                if (death.dimension() == player.level().dimension()) {
                    double distance = Math.sqrt(Vec3.atCenterOf(death.pos()).distanceToSqr(player.position()));
                    lines.add(String.format(Locale.ROOT, "Death point: %d m", Math.round(distance)));
                } else {
                    lines.add("Death point: in " + death.dimension().identifier().getPath());
                }
            }
            if (showingCoords && FabricTweaksConfig.recoveryCompassShowCoordsOnRightClick) {
                lines.add(String.format(Locale.ROOT, "X: %d  Y: %d  Z: %d", death.pos().getX(), death.pos().getY(), death.pos().getZ()));
            }
        }

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int y = mc.getWindow().getGuiScaledHeight() - BOTTOM_OFFSET - (lines.size() - 1) * LINE_HEIGHT;
        for (String line : lines) {
            guiGraphics.text(mc.font, line, (screenWidth - mc.font.width(line)) / 2, y, TEXT_COLOR, true);
            y += LINE_HEIGHT;
        }
    }
}
