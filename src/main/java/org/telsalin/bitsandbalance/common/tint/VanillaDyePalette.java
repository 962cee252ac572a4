/*
 * Maps the sixteen dye color names to packed 0xRRGGBB values that can be read and overwritten at
 * runtime. Both rgbForColorName and setColorNameRgb trim the name and lowercase it with
 * Locale.ROOT, so " Light_Blue " and "light_blue" reach the same slot. A null or unknown name
 * reads as 0xFFFFFF and is ignored on write. Values are masked to 24 bits on both paths, and every
 * slot is volatile, so a write from one thread is visible to later reads on other threads.
 */
package org.telsalin.bitsandbalance.common.tint;

import java.util.Locale;

public final class VanillaDyePalette {
	private VanillaDyePalette() {
	}

	/**
	 * These are defaults only; setColorNameRgb can replace any of them, so read them through
	 * rgbForColorName rather than assuming these literals.
	 */
	private static volatile int white = 0xF0F6F5;
	private static volatile int orange = 0xF47E1D;
	private static volatile int magenta = 0xBF4CB7;
	private static volatile int lightBlue = 0x38ADD2;

	private static volatile int yellow = 0xF2CF3B;
	private static volatile int lime = 0x7BC01F;
	private static volatile int pink = 0xE886A4;
	private static volatile int gray = 0x454D50;

	private static volatile int lightGray = 0x979892;
	private static volatile int cyan = 0x169797;
	private static volatile int purple = 0x8431B2;
	private static volatile int blue = 0x3940A1;

	private static volatile int brown = 0x7D5130;
	private static volatile int green = 0x5B7816;
	private static volatile int red = 0xA92D25;
	private static volatile int black = 0x1C1D21;

	public static int rgbForColorName(String colorName) {
		if (colorName == null) {
			return 0xFFFFFF;
		}

		// Locale.ROOT keeps lowercasing independent of the JVM's default locale, so a name
		// containing "I" maps the same way everywhere.
		String key = colorName.trim().toLowerCase(Locale.ROOT);

		int rgb = switch (key) {
			case "white" -> white;
			case "orange" -> orange;
			case "magenta" -> magenta;
			case "light_blue" -> lightBlue;
			case "yellow" -> yellow;
			case "lime" -> lime;
			case "pink" -> pink;
			case "gray" -> gray;
			case "light_gray" -> lightGray;
			case "cyan" -> cyan;
			case "purple" -> purple;
			case "blue" -> blue;
			case "brown" -> brown;
			case "green" -> green;
			case "red" -> red;
			case "black" -> black;
			// The fallback is pure 0xFFFFFF, not the white slot's 0xF0F6F5, so a misspelled name
			// never matches white exactly.
			default -> 0xFFFFFF;
		};

		return rgb & 0xFFFFFF;
	}

	public static void setColorNameRgb(String colorName, int rgb) {
		if (colorName == null) {
			return;
		}

		// The mask drops any alpha byte before storing, so 0x80FF0000 is stored as 0xFF0000.
		int v = rgb & 0xFFFFFF;
		String key = colorName.trim().toLowerCase(Locale.ROOT);

		switch (key) {
			case "white" -> white = v;
			case "orange" -> orange = v;
			case "magenta" -> magenta = v;
			case "light_blue" -> lightBlue = v;
			case "yellow" -> yellow = v;
			case "lime" -> lime = v;
			case "pink" -> pink = v;
			case "gray" -> gray = v;
			case "light_gray" -> lightGray = v;
			case "cyan" -> cyan = v;
			case "purple" -> purple = v;
			case "blue" -> blue = v;
			case "brown" -> brown = v;
			case "green" -> green = v;
			case "red" -> red = v;
			case "black" -> black = v;
			default -> {
				// ignore unknown names
			}
		}
	}
}
