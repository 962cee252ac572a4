/*
 * Registers a HUD render callback that, while the config flag is on, no screen is open, the player
 * check passes and one specific item is equipped, draws the player's speed centred near the bottom
 * of the window. The per-tick velocity is turned into per-second total and horizontal speeds, and
 * the total picks the text colour.
 */
package org.telsalin.bitsandbalance.fabric.client;

import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_746;

import org.telsalin.bitsandbalance.fabric.config.FabricClientConfig;

public final class FabricElytraSpeedometerClient {
	private static final double BLOCKS_PER_TICK_TO_BLOCKS_PER_SECOND = 20.0D;

	private FabricElytraSpeedometerClient() {
	}

	public static void initClient() {
		HudRenderCallback.EVENT.register((guiGraphics, tickDelta) -> {
			if (!FabricClientConfig.elytraSpeedometerEnabled) {
				return;
			}

			class_310 mc = class_310.method_1551();
			if (mc == null || mc.field_1724 == null || mc.field_1687 == null) {
				return;
			}
			// Avoid drawing the HUD over menus (inventory/pause/map) — only show during gameplay.
			if (mc.field_1755 != null) {
				return;
			}

			class_746 player = mc.field_1724;
			if (!player.method_6128()) {
				return;
			}

			class_1799 chest = player.method_6118(class_1304.field_6174);
			if (chest.method_7960() || !chest.method_31574(class_1802.field_8833)) {
				return;
			}

			class_243 v = player.method_18798();
			// Velocity length is per tick, so multiplying by 20 ticks per second gives per-second
			// speed, e.g. 1.5 becomes 30.0.
			double bps = v.method_1033() * BLOCKS_PER_TICK_TO_BLOCKS_PER_SECOND;
			// Only two velocity components enter this sum, so the third never raises the H figure.
			double horiz = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1350 * v.field_1350) * BLOCKS_PER_TICK_TO_BLOCKS_PER_SECOND;

			class_2561 text = class_2561.method_43470(String.format(Locale.ROOT, "%.1f m/s  (H %.1f)", bps, horiz));
			class_327 font = mc.field_1772;

			int screenWidth = mc.method_22683().method_4486();
			int screenHeight = mc.method_22683().method_4502();
			int textWidth = font.method_27525(text);
			// Integer halving centres the text, e.g. width 320 and text 80 give x 120.
			int x = (screenWidth - textWidth) / 2;
			int y = screenHeight - 68;

			int color = bitsandbalance$speedColor(bps);
			guiGraphics.method_51439(font, text, x, y, color, true);
		});
	}

	/**
	 * Thresholds are tested from highest down, so each speed takes the first band it reaches: 30.0
	 * fails 45 and 35 but passes 25, and anything under 25 stays opaque white.
	 */
	private static int bitsandbalance$speedColor(double blocksPerSecond) {
		if (blocksPerSecond >= 45.0D) {
			return 0xFFFF5555;
		}
		if (blocksPerSecond >= 35.0D) {
			return 0xFFFFFF55;
		}
		if (blocksPerSecond >= 25.0D) {
			return 0xFF55FF55;
		}
		return 0xFFFFFFFF;
	}
}
