package org.telsalin.bitsandbalance.common.tint;

/**
 * sRGB to OKLab (Björn Ottosson's published matrices) and the squared distance between two OKLab
 * values. Lightness l runs from 0 (black) to about 1 (white).
 */
public final class OklabColorUtil {
	private OklabColorUtil() {
	}

	public record Lab(double l, double a, double b) {
	}

	/** Packed 0xRRGGBB; any alpha byte is ignored. */
	public static Lab rgbToOklab(int rgb) {
		double r = srgbToLinear((rgb >>> 16) & 0xFF);
		double g = srgbToLinear((rgb >>> 8) & 0xFF);
		double b = srgbToLinear(rgb & 0xFF);

		double l = Math.cbrt(0.4122214708 * r + 0.5363325363 * g + 0.0514459929 * b);
		double m = Math.cbrt(0.2119034982 * r + 0.6806995451 * g + 0.1073969566 * b);
		double s = Math.cbrt(0.0883024619 * r + 0.2817188376 * g + 0.6299787005 * b);

		return new Lab(
				0.2104542553 * l + 0.7936177850 * m - 0.0040720468 * s,
				1.9779984951 * l - 2.4285922050 * m + 0.4505937099 * s,
				0.0259040371 * l + 0.7827717662 * m - 0.8086757660 * s);
	}

	public static double distanceSquared(Lab x, Lab y) {
		double dl = x.l() - y.l();
		double da = x.a() - y.a();
		double db = x.b() - y.b();
		return dl * dl + da * da + db * db;
	}

	private static double srgbToLinear(int channel) {
		double c = channel / 255.0;
		return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
	}
}
