package org.telsalin.bitsandbalance.common.tint;

public final class RelativeTintUtil {
	private RelativeTintUtil() {
	}

	/**
	 * Finds the tint that, multiplied into base channel by channel, reproduces target. For
	 * example, target 0x808080 over base 0xFFFFFF gives 0x808080, and over base 0x808080 gives
	 * 0xFFFFFF.
	 */
	public static int relativeTintRgb(int targetRgb, int baseRgb) {
		targetRgb &= 0xFFFFFF;
		baseRgb &= 0xFFFFFF;

		int tr = (targetRgb >>> 16) & 0xFF;
		int tg = (targetRgb >>> 8) & 0xFF;
		int tb = targetRgb & 0xFF;

		int br = (baseRgb >>> 16) & 0xFF;
		int bg = (baseRgb >>> 8) & 0xFF;
		int bb = baseRgb & 0xFF;

		double rawR = rawScale(tr, br);
		double rawG = rawScale(tg, bg);
		double rawB = rawScale(tb, bb);

		// If no channel needs to be clamped, preserve the target color exactly.
		double maxRaw = Math.max(rawR, Math.max(rawG, rawB));
		if (maxRaw <= 255.0) {
			int rr = clamp255((int) Math.round(rawR));
			int gg = clamp255((int) Math.round(rawG));
			int bbOut = clamp255((int) Math.round(rawB));
			return (rr << 16) | (gg << 8) | bbOut;
		}

		// Otherwise, preserve hue/chromaticity by normalizing channels so the max equals 255.
		double s = 255.0 / maxRaw;
		int rr = clamp255((int) Math.round(rawR * s));
		int gg = clamp255((int) Math.round(rawG * s));
		int bbOut = clamp255((int) Math.round(rawB * s));
		return (rr << 16) | (gg << 8) | bbOut;
	}

	private static double rawScale(int target, int base) {
		// A zero target channel gives zero even over a zero base, so black stays black.
		if (target <= 0) {
			return 0.0;
		}
		if (base <= 0) {
			return 255.0; // Base channel is zero; any positive target saturates.
		}
		return (target * 255.0) / base;
	}

	private static int clamp255(int v) {
		if (v < 0) {
			return 0;
		}
		if (v > 255) {
			return 255;
		}
		return v;
	}

}
