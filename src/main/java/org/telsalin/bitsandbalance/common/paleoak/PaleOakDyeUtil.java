package org.telsalin.bitsandbalance.common.paleoak;

import net.minecraft.class_1767;
import net.minecraft.class_1769;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.telsalin.bitsandbalance.common.tint.VanillaDyePalette;
import org.telsalin.bitsandbalance.common.tint.VanillaTintTargets;

public final class PaleOakDyeUtil {

    /**
     * Same string as PaleOakColorSavedData.SAVED_DATA_NAME. The two must stay equal to refer to
     * the same data file.
     */
    public static final java.lang.String SAVED_DATA_NAME = "bitsandbalance_pale_oak_colors";

    private PaleOakDyeUtil() {}

    // =====================================================================
    // PALE OAK WORLD-PAINT CLASSIFICATION
    // =====================================================================

    public static boolean isVanillaPaleOakBlock(class_2960 id) {
        return VanillaTintTargets.isVanillaPaleOakBlock(id);
    }

    public static boolean isTintableVanillaPaleOakBlock(class_2960 id) {
        return VanillaTintTargets.isTintableVanillaPaleOakBlock(id);
    }

    // =====================================================================
    // BASIC DYE/WOOL CLASSIFICATIONS
    // =====================================================================

    /** True for vanilla white wool/carpet only. */
    public static boolean isVanillaWhiteWoolOrCarpet(class_2960 blockId) {
        return VanillaTintTargets.isVanillaWhiteWoolOrCarpet(blockId);
    }

    /**
     * True for ANY vanilla wool or carpet block.
     */
    public static boolean isVanillaWoolOrCarpet(class_2960 blockId) {
        return VanillaTintTargets.isVanillaWoolOrCarpet(blockId);
    }

    /**
     * Vanilla tintable target classifier.
     */
    public static boolean isTintableVanillaDyeTarget(class_2960 id) {
        return VanillaTintTargets.isTintableVanillaDyeTarget(id);
    }

    /**
     * Shared classifier for any "paintable" building block introduced by this mod.
     * <p>
     * Only *coloured* variants are treated as tintable:
     * <ul>
     *   <li>Dyed pale oak family: {@code bitsandbalance:dyed_pale_oak_*} and
     *       {@code bitsandbalance:dyed_stripped_pale_oak_*}</li>
     *   <li>Dyed wool: {@code bitsandbalance:dyed_*_wool}</li>
     *   <li>Dyed carpet: {@code bitsandbalance:dyed_*_carpet}</li>
     *   <li>Dyed candle: {@code bitsandbalance:dyed_*_candle}</li>
     * </ul>
     * </p>
     */
    public static boolean isTintableModDyedBlock(class_2960 id) {
        if (id == null) return false;
        if (!"bitsandbalance".equals(id.method_12836())) return false;

        final String p = id.method_12832();
        if (p == null) return false;

        // Only coloured variants are tintable.
        if (!p.startsWith("dyed_")) return false;

        // Allow dyed wool / carpet / candle
        if (p.endsWith("_wool") || p.endsWith("_carpet") || p.endsWith("_candle")) return true;

        // Otherwise only the dyed pale oak family
        if (p.startsWith("dyed_pale_oak_") || p.startsWith("dyed_stripped_pale_oak_")) return true;

        return false;
    }

    /**
     * Unified classifier for ANYTHING allowed to be tinted.
     */
    public static boolean isTintableDyeTarget(class_2960 id) {
        if (isTintableVanillaDyeTarget(id)) return true;
        if (isTintableModDyedBlock(id))     return true;

        return false;
    }

    // =====================================================================
    // DYE DETECTION
    // =====================================================================

    public static boolean isDye(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;

        if (stack.method_7909() instanceof class_1769) return true;

        return isCustomDye(stack);
    }

    public static boolean isCustomDye(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;

        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());

        return id != null
                && "bitsandbalance".equals(id.method_12836())
                && "custom_dye".equals(id.method_12832());
    }

    public static int dyeRgb(class_1799 dyeStack) {
        // Empty, unrecognised, and custom dyes without a stored colour all fall back to white.
        if (dyeStack == null || dyeStack.method_7960()) return 0xFFFFFF;

        if (isCustomDye(dyeStack)) {
            int rgb = PaleOakItemColor.get(dyeStack);
            return (rgb == -1 ? 0xFFFFFF : (rgb & 0xFFFFFF));
        }

        if (dyeStack.method_7909() instanceof class_1769 vanillaDye) {
            class_1767 c = vanillaDye.method_7802();
            return vanillaDyeRgb(c);
        }

        return 0xFFFFFF;
    }

    /** Vanilla dye RGB lookup via VanillaDyePalette. */
    public static int vanillaDyeRgb(class_1767 c) {
        if (c == null) return 0xFFFFFF;

        return switch (c) {
            case field_7952 -> VanillaDyePalette.rgbForColorName("white");
            case field_7946 -> VanillaDyePalette.rgbForColorName("orange");
            case field_7958 -> VanillaDyePalette.rgbForColorName("magenta");
            case field_7951 -> VanillaDyePalette.rgbForColorName("light_blue");
            case field_7947 -> VanillaDyePalette.rgbForColorName("yellow");
            case field_7961 -> VanillaDyePalette.rgbForColorName("lime");
            case field_7954 -> VanillaDyePalette.rgbForColorName("pink");
            case field_7944 -> VanillaDyePalette.rgbForColorName("gray");
            case field_7967 -> VanillaDyePalette.rgbForColorName("light_gray");
            case field_7955 -> VanillaDyePalette.rgbForColorName("cyan");
            case field_7945 -> VanillaDyePalette.rgbForColorName("purple");
            case field_7966 -> VanillaDyePalette.rgbForColorName("blue");
            case field_7957 -> VanillaDyePalette.rgbForColorName("brown");
            case field_7942 -> VanillaDyePalette.rgbForColorName("green");
            case field_7964 -> VanillaDyePalette.rgbForColorName("red");
            case field_7963 -> VanillaDyePalette.rgbForColorName("black");
        };
    }

    // =====================================================================
    // COLOUR MATH HELPERS
    // =====================================================================

    /**
     * Blend two RGB colours by simple channel averaging.
     */
    public static int blendRgb(int a, int b) {
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;

        // Integer halves round down, e.g. 0xFFFFFF with 0x000000 gives 0x7F7F7F.
        int r = (ar + br) / 2;
        int g = (ag + bg) / 2;
        int bl = (ab + bb) / 2;

        return (r << 16) | (g << 8) | bl;
    }

    /**
     * Simple arithmetic mean across multiple RGB colors.
     * Used by recipe-based dyeing.
     */
    public static int averageRgb(Iterable<Integer> rgbs) {
        if (rgbs == null) return 0xFFFFFF;

        // Long sums prevent overflow for any number of inputs.
        long rSum = 0, gSum = 0, bSum = 0;
        int count = 0;

        for (Integer rgbObj : rgbs) {
            // Null elements are skipped and do not count toward the divisor. With no usable
            // elements the result is white.
            if (rgbObj == null) continue;

            int rgb = rgbObj & 0xFFFFFF;

            rSum += (rgb >> 16) & 0xFF;
            gSum += (rgb >> 8) & 0xFF;
            bSum += rgb & 0xFF;
            count++;
        }

        if (count <= 0) return 0xFFFFFF;

        // Truncating division, e.g. 0xFF0000 and 0x0000FF average to 0x7F007F.
        int r = (int)(rSum / count);
        int g = (int)(gSum / count);
        int b = (int)(bSum / count);

        return (r << 16) | (g << 8) | b;
    }

    /**
     * Brighten RGB colour in HSV space by multiplying its V (value) component by {@code factor}.
     * <p>
     * This preserves hue + saturation while changing lightness.
     * </p>
     *
     * @param rgb    base colour (0xRRGGBB)
     * @param factor V multiplier (e.g. 1.08 for +8%), clamped to [0..1] after multiplication
     * @return brightened RGB
     */
    public static int brightenByValue(int rgb, double factor) {
        rgb &= 0xFFFFFF;
        // Returns the masked input unchanged when the factor is exactly 1.0, and also when it is
        // NaN.
        if (!(factor > 1.0) && !(factor < 1.0)) return rgb; // cheap no-op

        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = (rgb) & 0xFF;

        // Convert RGB -> HSV
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        int delta = max - min;

        double v = max / 255.0;
        // Black has no hue to keep, so scaling V would have no effect.
        if (v <= 0.0) return rgb; // true black stays black

        // For greys delta is 0, so s is 0 and c below is 0. All three channels then equal the
        // scaled V.
        double s = (max == 0) ? 0.0 : (delta / (double) max);

        double h;
        if (delta == 0) {
            h = 0.0;
        } else {
            if (max == r) {
                // Java % keeps the sign, so this can be negative. The correction below moves it
                // into [0, 360).
                h = 60.0 * (((g - b) / (double) delta) % 6.0);
            } else if (max == g) {
                h = 60.0 * (((b - r) / (double) delta) + 2.0);
            } else {
                h = 60.0 * (((r - g) / (double) delta) + 4.0);
            }
        }
        if (h < 0) h += 360.0;

        // Apply V scale
        v = Math.min(1.0, Math.max(0.0, v * factor));

        // Convert HSV -> RGB
        double c = v * s;
        double x = c * (1.0 - Math.abs((h / 60.0) % 2.0 - 1.0));
        double m = v - c;

        double rp, gp, bp;
        if (h < 60)      { rp = c; gp = x; bp = 0; }
        else if (h < 120){ rp = x; gp = c; bp = 0; }
        else if (h < 180){ rp = 0; gp = c; bp = x; }
        else if (h < 240){ rp = 0; gp = x; bp = c; }
        else if (h < 300){ rp = x; gp = 0; bp = c; }
        else             { rp = c; gp = 0; bp = x; }

        int outR = (int) Math.round((rp + m) * 255.0);
        int outG = (int) Math.round((gp + m) * 255.0);
        int outB = (int) Math.round((bp + m) * 255.0);

        // Rounding of the doubles could land just outside 0–255. This keeps each channel in one
        // byte.
        outR = Math.max(0, Math.min(255, outR));
        outG = Math.max(0, Math.min(255, outG));
        outB = Math.max(0, Math.min(255, outB));

        return (outR << 16) | (outG << 8) | outB;
    }

    // =====================================================================
    // GLOW INK / INK SAC
    // =====================================================================

    /** Detect glow ink sac items. */
    public static boolean isGlowInk(class_1799 stack) {
        return stack != null
                && !stack.method_7960()
                && stack.method_31574(class_1802.field_28410);
    }

    /** Detect ink sacs (regular ink). */
    public static boolean isInkSac(class_1799 stack) {
        return stack != null
                && !stack.method_7960()
                && stack.method_31574(class_1802.field_8794);
    }

    /** Apply glow ink contrast boost based on how many glow-ink sacs are stacked. */
    public static int applyGlowInkContrast(int rgb, int glowInkUnits) {
        if (glowInkUnits <= 0) return rgb & 0xFFFFFF;

        // Each unit increases contrast multiplicatively
        double factor = Math.pow(1.15, glowInkUnits);
        return adjustContrast(rgb & 0xFFFFFF, factor);
    }

    /** Apply regular ink sac contrast reduction. */
    public static int applyInkSacContrast(int rgb, int inkSacUnits) {
        if (inkSacUnits <= 0) return rgb & 0xFFFFFF;

        // Each unit decreases contrast multiplicatively
        double factor = Math.pow(0.85, inkSacUnits);
        return adjustContrast(rgb & 0xFFFFFF, factor);
    }

    /**
     * Internal: scale channels away/towards mid-grey (128).
     */
    private static int adjustContrast(int rgb, double factor) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;

        // Factors above 1 push channels away from 128, and factors below 1 pull them toward it.
        // Clamping keeps large glow counts inside 0–255.
        r = Math.max(0, Math.min(255, (int) Math.round(128 + (r - 128) * factor)));
        g = Math.max(0, Math.min(255, (int) Math.round(128 + (g - 128) * factor)));
        b = Math.max(0, Math.min(255, (int) Math.round(128 + (b - 128) * factor)));

        return (r << 16) | (g << 8) | b;
    }

    // =====================================================================
    // LUMINANCE-BASED DARKENING
    // =====================================================================

    public static int applyBaseBrightness(int rgb, int baseRgb) {
        rgb &= 0xFFFFFF;
        baseRgb &= 0xFFFFFF;

        final int br = (baseRgb >> 16) & 0xFF;
        final int bg = (baseRgb >> 8) & 0xFF;
        final int bb = baseRgb & 0xFF;

        final double luma = (0.2126 * br + 0.7152 * bg + 0.0722 * bb) / 255.0;
        // Example: a black base gives scale 0.6, so a channel of 200 becomes 120.
        final double scale = 0.6 + 0.4 * luma;

        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;

        r = (int) Math.round(r * scale);
        g = (int) Math.round(g * scale);
        b = (int) Math.round(b * scale);

        r = Math.max(0, Math.min(255, r));
        g = Math.max(0, Math.min(255, g));
        b = Math.max(0, Math.min(255, b));

        return (r << 16) | (g << 8) | b;
    }
}
