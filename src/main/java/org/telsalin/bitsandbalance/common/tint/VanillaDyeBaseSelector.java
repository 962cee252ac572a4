package org.telsalin.bitsandbalance.common.tint;

import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;

/**
 * Selector for choosing a vanilla dye base color name based on a target RGB color.
 */
public final class VanillaDyeBaseSelector {
	private VanillaDyeBaseSelector() {
	}

	/**
	 * ACC_* constants apply when isBalancedBaseSelection() is false, BAL_* constants when it is
	 * true.
	 */
	private static final double ACC_BASE_DIST_WEIGHT = 0.40;
	private static final double ACC_CLAMP_PENALTY_WEIGHT = 0.10;
	/**
	 * Black's distances are scaled down below START_L, reaching MIN_MULT at END_L, both on OKLab
	 * lightness.
	 */
	private static final double ACC_BLACK_BIAS_START_L = 0.52;
	private static final double ACC_BLACK_BIAS_END_L = 0.25;
	private static final double ACC_BLACK_BIAS_MIN_MULT = 0.78;
	// Overrepresentation penalties per base color.
	// Accuracy mode – nudges targets away from white-family bases.
	private static final double ACC_WHITE_PENALTY = 0.114;
	private static final double ACC_MAGENTA_PENALTY = 0.049;
	private static final double ACC_PINK_PENALTY = 0.065;
	private static final double ACC_LIGHT_GRAY_PENALTY = 0.053;
	private static final double ACC_LIGHT_BLUE_PENALTY = 0.038;
	private static final double ACC_YELLOW_PENALTY = 0.029;
	private static final double ACC_PURPLE_PENALTY = 0.015;
	private static final double ACC_GRAY_PENALTY = 0.002;

	private static final double BAL_BASE_DIST_WEIGHT = 1.00;
	private static final double BAL_CLAMP_PENALTY_WEIGHT = 0.005;
	private static final double BAL_BLACK_BIAS_START_L = 0.55;
	private static final double BAL_BLACK_BIAS_END_L = 0.20;
	private static final double BAL_BLACK_BIAS_MIN_MULT = 0.35;
	// Balance mode – blacks are strongly favored; whites, magenta, pink, and
	// light_gray suppressed; orange, lime, green are favored (bonus).
	private static final double BAL_WHITE_PENALTY = 0.080;
	private static final double BAL_MAGENTA_PENALTY = 0.035;
	private static final double BAL_PINK_PENALTY = 0.055;
	private static final double BAL_LIGHT_GRAY_PENALTY = 0.055;
	private static final double BAL_PURPLE_PENALTY = 0.012;
	private static final double BAL_BLUE_PENALTY = 0.008;
	private static final double BAL_LIGHT_BLUE_PENALTY = 0.008;
	private static final double BAL_YELLOW_PENALTY = 0.005;
	// Favored bonuses (negative penalties reward those bases in balance mode).
	private static final double BAL_ORANGE_BONUS = -0.048;
	private static final double BAL_LIME_BONUS = -0.060;
	private static final double BAL_GREEN_BONUS = -0.055;
	private static final double BAL_RED_BONUS = -0.022;
	private static final double BAL_CYAN_BONUS = -0.020;
	private static final double BAL_BROWN_BONUS = -0.008;

	// Lightness gap: penalise bases that are much lighter or darker than the target.
	// G(delta) = BAL_BRIGHTNESS_GAP_WEIGHT * max(0, delta - BAL_BRIGHTNESS_GAP_THRESHOLD)^2
	private static final double BAL_BRIGHTNESS_GAP_THRESHOLD = 0.12;
	private static final double BAL_BRIGHTNESS_GAP_WEIGHT = 0.25;

	// Only apply the overrepresentation penalty to chromatic targets,
	// ramping it in linearly above the threshold.
	private static final double CHROMA_THRESHOLD = 0.02;
	private static final double CHROMA_RAMP = 0.06;

	/**
	 * Names must match the palette and penalty switches; an unknown name would be scored against
	 * 0xFFFFFF. Order decides ties: the earlier name keeps an equal score.
	 */
	private static final String[] VANILLA_COLOR_NAMES = new String[] {
			"white",
			"orange",
			"magenta",
			"light_blue",
			"yellow",
			"lime",
			"pink",
			"gray",
			"light_gray",
			"cyan",
			"purple",
			"blue",
			"brown",
			"green",
			"red",
			"black",
	};

	/**
	 * Scores every base and returns the lowest. The score is the simulated-result distance, plus
	 * the weighted base distance, plus clamp, chroma bias and (balanced only) lightness-gap terms.
	 */
	public static String closestVanillaColorNameOklab(int targetRgb) {
		targetRgb &= 0xFFFFFF;

		// Read once, so a single call never mixes modes.
		boolean balanced = BitsAndBalanceCommon.isBalancedBaseSelection();
		double baseDistW = balanced ? BAL_BASE_DIST_WEIGHT : ACC_BASE_DIST_WEIGHT;
		double clampW = balanced ? BAL_CLAMP_PENALTY_WEIGHT : ACC_CLAMP_PENALTY_WEIGHT;

		OklabColorUtil.Lab target = OklabColorUtil.rgbToOklab(targetRgb);
		double targetL = target.l();
		// Chroma: how colourful is the target? Drives the overrepresentation bias.
		double targetChroma = Math.sqrt(target.a() * target.a() + target.b() * target.b());

		// Kept only if no score falls below infinity, e.g. when every score is NaN.
		String bestName = "white";
		double bestScore = Double.POSITIVE_INFINITY;

		for (String name : VANILLA_COLOR_NAMES) {
			int baseRgb = VanillaDyePalette.rgbForColorName(name) & 0xFFFFFF;

			OklabColorUtil.Lab baseLab = OklabColorUtil.rgbToOklab(baseRgb);

			double baseDist = OklabColorUtil.distanceSquared(target, baseLab);

			// Simulates dyeing this base with the relative tint; simDist grows mainly where the
			// tint had to be clamped.
			int tintRgb = RelativeTintUtil.relativeTintRgb(targetRgb, baseRgb);
			int simulatedOut = applyTint(baseRgb, tintRgb);
			OklabColorUtil.Lab outLab = OklabColorUtil.rgbToOklab(simulatedOut);
			double simDist = OklabColorUtil.distanceSquared(target, outLab);

			// For dark targets black's distances shrink, so black wins more often.
			if ("black".equals(name)) {
				double m = blackBiasMultiplier(targetL, balanced);
				simDist *= m;
				baseDist *= m;
			}

			double score = simDist + baseDistW * baseDist;
			score += clampW * clampPenalty(targetRgb, baseRgb);

			// Overrepresentation bias, scaled by chroma.
			score += overrepresentedPenalty(name, targetChroma, balanced);

			// Brightness gap: penalise bases with OKLab L far from target L.
			if (balanced) {
				// Example: a gap of 0.32 exceeds 0.12 by 0.20, adding 0.25 * 0.04 = 0.01.
				double gap = Math.abs(baseLab.l() - targetL);
				if (gap > BAL_BRIGHTNESS_GAP_THRESHOLD) {
					double excess = gap - BAL_BRIGHTNESS_GAP_THRESHOLD;
					score += BAL_BRIGHTNESS_GAP_WEIGHT * excess * excess;
				}
			}

			if (score < bestScore) {
				bestScore = score;
				bestName = name;
			}
		}

		return bestName;
	}

	/**
	 * Example (balanced): targetL 0.375 gives t = 0.175 / 0.35 = 0.5, so the multiplier is 1 +
	 * (0.35 - 1) * 0.5 = 0.675.
	 */
	private static double blackBiasMultiplier(double targetL, boolean balanced) {
		double startL = balanced ? BAL_BLACK_BIAS_START_L : ACC_BLACK_BIAS_START_L;
		double endL = balanced ? BAL_BLACK_BIAS_END_L : ACC_BLACK_BIAS_END_L;
		double minM = balanced ? BAL_BLACK_BIAS_MIN_MULT : ACC_BLACK_BIAS_MIN_MULT;

		if (targetL >= startL) {
			return 1.0;
		}
		if (targetL <= endL) {
			return minM;
		}

		// Linear 1 -> minM as targetL decreases from startL to endL.
		double t = (startL - targetL) / (startL - endL);
		return 1.0 + (minM - 1.0) * t;
	}

	/**
	 * Additive overrepresentation penalty for a base color, weighted by chroma.
	 * Achromatic targets (greys, near-whites, near-blacks) are not affected.
	 * Negative penalties act as bonuses (favored colors such as orange/lime/green
	 * in balance mode).
	 */
	private static double overrepresentedPenalty(String baseName, double targetChroma, boolean balanced) {
		double maxPenalty;
		if (balanced) {
			maxPenalty = switch (baseName) {
				case "white" -> BAL_WHITE_PENALTY;
				case "magenta" -> BAL_MAGENTA_PENALTY;
				case "pink" -> BAL_PINK_PENALTY;
				case "light_gray" -> BAL_LIGHT_GRAY_PENALTY;
				case "light_blue" -> BAL_LIGHT_BLUE_PENALTY;
				case "yellow" -> BAL_YELLOW_PENALTY;
				case "purple" -> BAL_PURPLE_PENALTY;
				case "blue" -> BAL_BLUE_PENALTY;
				case "orange" -> BAL_ORANGE_BONUS;
				case "lime" -> BAL_LIME_BONUS;
				case "green" -> BAL_GREEN_BONUS;
				case "red" -> BAL_RED_BONUS;
				case "cyan" -> BAL_CYAN_BONUS;
				case "brown" -> BAL_BROWN_BONUS;
				default -> 0.0;
			};
		} else {
			maxPenalty = switch (baseName) {
				case "white" -> ACC_WHITE_PENALTY;
				case "magenta" -> ACC_MAGENTA_PENALTY;
				case "pink" -> ACC_PINK_PENALTY;
				case "light_gray" -> ACC_LIGHT_GRAY_PENALTY;
				case "light_blue" -> ACC_LIGHT_BLUE_PENALTY;
				case "yellow" -> ACC_YELLOW_PENALTY;
				case "purple" -> ACC_PURPLE_PENALTY;
				case "gray" -> ACC_GRAY_PENALTY;
				default -> 0.0;
			};
		}
		// Bases with no listed value skip the chroma ramp.
		if (maxPenalty == 0.0) {
			return 0.0;
		}

		if (targetChroma <= CHROMA_THRESHOLD) {
			return 0.0;
		}

		// Reaches full strength at chroma 0.08; chroma 0.05 gives t = 0.5, i.e. half the penalty.
		double t = Math.min(1.0, (targetChroma - CHROMA_THRESHOLD) / CHROMA_RAMP);
		return maxPenalty * t;
	}

	/**
	 * How far the needed tint overshoots 255 on its worst channel, as a fraction capped at 1.
	 * Example: target 150 over base 100 gives raw 382.5 and a penalty of 0.5.
	 */
	private static double clampPenalty(int targetRgb, int baseRgb) {
		int tr = (targetRgb >>> 16) & 0xFF;
		int tg = (targetRgb >>> 8) & 0xFF;
		int tb = targetRgb & 0xFF;

		int br = (baseRgb >>> 16) & 0xFF;
		int bg = (baseRgb >>> 8) & 0xFF;
		int bb = baseRgb & 0xFF;

		// A zero base channel counts as exactly 255, which never adds overflow.
		double rawR = br > 0 ? (tr * 255.0) / br : 255.0;
		double rawG = bg > 0 ? (tg * 255.0) / bg : 255.0;
		double rawB = bb > 0 ? (tb * 255.0) / bb : 255.0;

		double maxRaw = Math.max(rawR, Math.max(rawG, rawB));
		if (maxRaw <= 255.0) {
			return 0.0;
		}

		double overflow = (maxRaw - 255.0) / 255.0;
		return Math.min(1.0, overflow);
	}

	/**
	 * Channel-wise multiply rounded to nearest: (200 * 128 + 127) / 255 = 100.
	 */
	private static int applyTint(int baseRgb, int tintRgb) {
		baseRgb &= 0xFFFFFF;
		tintRgb &= 0xFFFFFF;

		int br = (baseRgb >>> 16) & 0xFF;
		int bg = (baseRgb >>> 8) & 0xFF;
		int bb = baseRgb & 0xFF;

		int tr = (tintRgb >>> 16) & 0xFF;
		int tg = (tintRgb >>> 8) & 0xFF;
		int tb = tintRgb & 0xFF;

		int or = (br * tr + 127) / 255;
		int og = (bg * tg + 127) / 255;
		int ob = (bb * tb + 127) / 255;

		return (or << 16) | (og << 8) | ob;
	}
}
