/*
 * Classifies class_2960 ids whose method_12836 value is "minecraft" into dyeable families by
 * testing the method_12832 path string, then derives a family member's base color by stripping the
 * family suffix and looking up the remaining prefix in VanillaDyePalette. Each base-color method
 * first calls its own is* predicate, so a null id, a foreign namespace, a non-member path or an
 * unknown color prefix all yield 0xFFFFFF. The two dispatcher methods try the families in the same
 * fixed order and return the first match. Tintability is decided separately, by a fixed pale oak
 * whitelist.
 */
package org.telsalin.bitsandbalance.common.tint;

public final class VanillaTintTargets {
	private VanillaTintTargets() {
	}

	/**
	 * Null-safe namespace test used by the other predicates; isTintableVanillaPaleOakBlock repeats
	 * the same check inline.
	 */
	private static boolean isMinecraft(net.minecraft.class_2960 id) {
		return id != null && id.method_12836().equals("minecraft");
	}

	public static boolean isVanillaPaleOakBlock(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}

		// This is a prefix test, so any "pale_oak_" path passes, including ones absent from the
		// tintable list, while "stripped_pale_oak_log" fails.
		return id.method_12832().startsWith("pale_oak_");
	}

	public static boolean isTintableVanillaPaleOakBlock(net.minecraft.class_2960 id) {
		if (id == null) {
			return false;
		}
		if (!id.method_12836().equals("minecraft")) {
			return false;
		}

		String path = id.method_12832();
		// Exact whitelist of twenty paths. The two stripped entries are listed here because they
		// would not pass the "pale_oak_" prefix test.
		return path.equals("pale_oak_planks")
				|| path.equals("pale_oak_log")
				|| path.equals("stripped_pale_oak_log")
				|| path.equals("pale_oak_wood")
				|| path.equals("stripped_pale_oak_wood")
				|| path.equals("pale_oak_stairs")
				|| path.equals("pale_oak_slab")
				|| path.equals("pale_oak_fence")
				|| path.equals("pale_oak_fence_gate")
				|| path.equals("pale_oak_door")
				|| path.equals("pale_oak_trapdoor")
				|| path.equals("pale_oak_pressure_plate")
				|| path.equals("pale_oak_button")
				|| path.equals("pale_oak_sign")
				|| path.equals("pale_oak_wall_sign")
				|| path.equals("pale_oak_hanging_sign")
				|| path.equals("pale_oak_wall_hanging_sign")
				|| path.equals("pale_oak_shelf")
				|| path.equals("pale_oak_boat")
				|| path.equals("pale_oak_chest_boat");
	}

	public static boolean isVanillaWhiteWoolOrCarpet(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		String path = id.method_12832();
		return path.equals("white_wool") || path.equals("white_carpet");
	}

	public static boolean isVanillaWoolOrCarpet(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		String path = id.method_12832();
		// Suffix-only match: every minecraft path ending in "_wool" or "_carpet" passes. For
		// example, "moss_carpet" passes, and its prefix "moss" then resolves to 0xFFFFFF in the
		// base lookup.
		return path.endsWith("_wool") || path.endsWith("_carpet");
	}

	public static boolean isVanillaBed(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		return id.method_12832().endsWith("_bed");
	}

	public static boolean isVanillaCandle(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		String path = id.method_12832();
		if (path == null) {
			return false;
		}
		// The bare "candle" counts alongside prefixed ones such as "red_candle".
		return path.equals("candle") || path.endsWith("_candle");
	}

	public static boolean isVanillaBanner(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		String path = id.method_12832();
		if (path == null) {
			return false;
		}
		return path.endsWith("_banner") || path.endsWith("_wall_banner");
	}

	public static boolean isVanillaConcrete(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		String path = id.method_12832();
		return path != null && path.endsWith("_concrete") && !path.endsWith("_concrete_powder");
	}

	public static boolean isVanillaStainedGlass(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		String path = id.method_12832();
		return path != null && path.endsWith("_stained_glass") && !path.endsWith("_stained_glass_pane");
	}

	public static boolean isVanillaTerracotta(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		String path = id.method_12832();
		if (path == null) {
			return false;
		}

		// Exclude all glazed terracotta color variants.
		if (path.contains("glazed")) {
			return false;
		}

		// The bare "terracotta" passes, as do colored ones such as "orange_terracotta".
		// "white_glazed_terracotta" was already rejected above, even though it ends in
		// "_terracotta".
		return path.equals("terracotta") || path.endsWith("_terracotta");
	}

	public static boolean isVanillaWhiteBanner(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		String path = id.method_12832();
		if (path == null) {
			return false;
		}
		return path.equals("white_banner") || path.equals("white_wall_banner");
	}

	public static boolean isVanillaWhiteCandle(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		String path = id.method_12832();
		if (path == null) {
			return false;
		}
		// The uncolored "candle" is treated as a white candle here.
		return path.equals("candle") || path.equals("white_candle");
	}

	public static boolean isVanillaWhiteBed(net.minecraft.class_2960 id) {
		if (!isMinecraft(id)) {
			return false;
		}
		return id.method_12832().equals("white_bed");
	}

	public static boolean isVanillaWhiteWoolCarpetOrBed(net.minecraft.class_2960 id) {
		return isVanillaWhiteWoolOrCarpet(id) || isVanillaWhiteBed(id);
	}

	/**
	 * Accepts white wool, carpet, bed, candle and banner ids, by chaining the single-family white
	 * checks.
	 */
	public static boolean isVanillaWhiteWoolCarpetBedOrCandle(net.minecraft.class_2960 id) {
		return isVanillaWhiteWoolCarpetOrBed(id) || isVanillaWhiteCandle(id) || isVanillaWhiteBanner(id);
	}

	public static int vanillaWoolOrCarpetBaseRgb(net.minecraft.class_2960 id) {
		if (!isVanillaWoolOrCarpet(id)) {
			return 0xFFFFFF;
		}

		String path = id.method_12832();
		String colorName;
		if (path.endsWith("_wool")) {
			// For example, "light_blue_wool" strips to "light_blue", which with default palette
			// values gives 0x38ADD2.
			colorName = path.substring(0, path.length() - "_wool".length());
		} else if (path.endsWith("_carpet")) {
			colorName = path.substring(0, path.length() - "_carpet".length());
		} else {
			return 0xFFFFFF;
		}

		return VanillaDyePalette.rgbForColorName(colorName);
	}

	public static int vanillaBedBaseRgb(net.minecraft.class_2960 id) {
		if (!isVanillaBed(id)) {
			return 0xFFFFFF;
		}

		String path = id.method_12832();
		if (!path.endsWith("_bed")) {
			return 0xFFFFFF;
		}

		// For example, "white_bed" strips to "white", which gives the palette's white slot
		// (0xF0F6F5 by default), not 0xFFFFFF.
		String colorName = path.substring(0, path.length() - "_bed".length());
		return VanillaDyePalette.rgbForColorName(colorName);
	}

	public static int vanillaCandleBaseRgb(net.minecraft.class_2960 id) {
		if (!isVanillaCandle(id)) {
			return 0xFFFFFF;
		}

		String path = id.method_12832();
		if (path == null) {
			return 0xFFFFFF;
		}

		// The uncolored candle has no prefix to look up, so it gets pure 0xFFFFFF rather than the
		// palette's white.
		if (path.equals("candle")) {
			return 0xFFFFFF;
		}

		if (!path.endsWith("_candle")) {
			return 0xFFFFFF;
		}

		String colorName = path.substring(0, path.length() - "_candle".length());
		return VanillaDyePalette.rgbForColorName(colorName);
	}

	public static int vanillaBannerBaseRgb(net.minecraft.class_2960 id) {
		if (!isVanillaBanner(id)) {
			return 0xFFFFFF;
		}

		String path = id.method_12832();
		if (path == null) {
			return 0xFFFFFF;
		}

		String suffix = "_banner";
		String wallSuffix = "_wall_banner";

		String colorName;
		// The wall suffix must be tried first. Otherwise "red_wall_banner" would strip only
		// "_banner", look up "red_wall", and fall back to 0xFFFFFF.
		if (path.endsWith(wallSuffix)) {
			colorName = path.substring(0, path.length() - wallSuffix.length());
		} else if (path.endsWith(suffix)) {
			colorName = path.substring(0, path.length() - suffix.length());
		} else {
			return 0xFFFFFF;
		}

		return VanillaDyePalette.rgbForColorName(colorName);
	}

	public static int vanillaConcreteBaseRgb(net.minecraft.class_2960 id) {
		if (!isVanillaConcrete(id)) {
			return 0xFFFFFF;
		}

		String path = id.method_12832();
		if (!path.endsWith("_concrete")) {
			return 0xFFFFFF;
		}

		String colorName = path.substring(0, path.length() - "_concrete".length());
		return VanillaDyePalette.rgbForColorName(colorName);
	}

	public static int vanillaStainedGlassBaseRgb(net.minecraft.class_2960 id) {
		if (!isVanillaStainedGlass(id)) {
			return 0xFFFFFF;
		}

		String path = id.method_12832();
		if (!path.endsWith("_stained_glass")) {
			return 0xFFFFFF;
		}

		String colorName = path.substring(0, path.length() - "_stained_glass".length());
		return VanillaDyePalette.rgbForColorName(colorName);
	}

	public static int vanillaTerracottaBaseRgb(net.minecraft.class_2960 id) {
		if (!isVanillaTerracotta(id)) {
			return 0xFFFFFF;
		}

		String path = id.method_12832();
		// The plain block gets 0xFFFFFF. A colored one such as "orange_terracotta" looks up
		// "orange" in the dye palette, so its base is the dye color, not a separate terracotta
		// shade.
		if (path.equals("terracotta")) {
			return 0xFFFFFF;
		}
		if (!path.endsWith("_terracotta")) {
			return 0xFFFFFF;
		}

		String colorName = path.substring(0, path.length() - "_terracotta".length());
		return VanillaDyePalette.rgbForColorName(colorName);
	}

	/**
	 * Families are tried in this fixed order and the first passing predicate decides the result.
	 * Anything unmatched, including every pale oak path such as "pale_oak_planks", returns
	 * 0xFFFFFF.
	 */
	public static int vanillaDyeTargetBaseRgb(net.minecraft.class_2960 id) {
		if (isVanillaWoolOrCarpet(id)) {
			return vanillaWoolOrCarpetBaseRgb(id);
		}
		if (isVanillaBed(id)) {
			return vanillaBedBaseRgb(id);
		}
		if (isVanillaCandle(id)) {
			return vanillaCandleBaseRgb(id);
		}
		if (isVanillaBanner(id)) {
			return vanillaBannerBaseRgb(id);
		}
		if (isVanillaConcrete(id)) {
			return vanillaConcreteBaseRgb(id);
		}
		if (isVanillaStainedGlass(id)) {
			return vanillaStainedGlassBaseRgb(id);
		}
		if (isVanillaTerracotta(id)) {
			return vanillaTerracottaBaseRgb(id);
		}
		return 0xFFFFFF;
	}

	/**
	 * Returns the base RGB used for blending purposes.
	 * Currently resolves the same bases as {@link #vanillaDyeTargetBaseRgb(net.minecraft.class_2960)}.
	 */
	public static int vanillaDyeTargetBlendBaseRgb(net.minecraft.class_2960 id) {
		// Duplicates the dispatch chain above branch for branch, so a family added to one method
		// is not picked up by the other.
		if (isVanillaWoolOrCarpet(id)) {
			return vanillaWoolOrCarpetBaseRgb(id);
		}
		if (isVanillaBed(id)) {
			return vanillaBedBaseRgb(id);
		}
		if (isVanillaCandle(id)) {
			return vanillaCandleBaseRgb(id);
		}
		if (isVanillaBanner(id)) {
			return vanillaBannerBaseRgb(id);
		}
		if (isVanillaConcrete(id)) {
			return vanillaConcreteBaseRgb(id);
		}
		if (isVanillaStainedGlass(id)) {
			return vanillaStainedGlassBaseRgb(id);
		}
		if (isVanillaTerracotta(id)) {
			return vanillaTerracottaBaseRgb(id);
		}
		return 0xFFFFFF;
	}

	public static boolean isTintableVanillaDyeTarget(net.minecraft.class_2960 id) {
		// Only the pale oak whitelist counts here. Wool, beds, candles and the other dye families
		// return false, even though they have base colors above.
		return isTintableVanillaPaleOakBlock(id);
	}
}
