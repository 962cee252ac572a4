/*
 * Maps any 24-bit RGB value to one of sixteen named colors by finding the entry with the smallest
 * squared RGB distance in a per-block-type palette. The name, or its index, is then turned into a
 * class_2248 or class_1767 constant through a string switch. Every palette is ordered like
 * VANILLA_NAMES, so an index, a name and a palette entry all refer to the same slot, and both the
 * name-based and index-based paths rely on that. Callers either use a typed method such as
 * nearestConcreteBlock or pass a blockType string that paletteForType resolves, with wool as the
 * fallback. All state is static final arrays, so no call order is required.
 */
package org.telsalin.bitsandbalance.common.color;

import net.minecraft.class_1767;
import net.minecraft.class_2246;
import net.minecraft.class_2248;

import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.tint.VanillaDyeBaseSelector;

public final class NearestVanillaColor {
    /**
     * The private constructor blocks instantiation; every member is static.
     */
    private NearestVanillaColor() {}

    /**
     * This order fixes the slot numbers 0-15 that the index methods return and that baseRgbForType
     * accepts. Slot 0, "white", is the value every null, unknown or rejected case falls back to.
     * Each palette must list its colors in exactly this order and hold at least 16 entries,
     * because nearestColorNameFor reads palette[i] for every i below this array's length.
     */
    private static final String[] VANILLA_NAMES = {
            "white", "orange", "magenta", "light_blue",
            "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue",
            "brown", "green", "red", "black"
    };

    // Per-block-type palettes, indexed in the same order as VANILLA_NAMES.
    private static final int[] WOOL_RGB = {
            0xF0F6F5, 0xF47E1D, 0xBF4CB7, 0x38ADD2,
            0xF2CF3B, 0x7BC01F, 0xE886A4, 0x454D50,
            0x979892, 0x169797, 0x8431B2, 0x3940A1,
            0x7D5130, 0x5B7816, 0xA92D25, 0x1C1D21
    };

    /**
     * Concrete gets its own table because its colors differ from wool's, so the same input can
     * land on a different slot. For example, black here is 0x080A0F, while wool black is 0x1C1D21.
     */
    private static final int[] CONCRETE_RGB = {
            0xCFD5D6, 0xE06101, 0xA9309F, 0x2389C7,
            0xF0AF15, 0x5EA818, 0xD5658F, 0x363A3E,
            0x7D7D73, 0x157788, 0x641F9C, 0x2C2E8F,
            0x603B1F, 0x495B24, 0x8E2121, 0x080A0F
    };

    private static final int[] TERRACOTTA_RGB = {
            0xD1B2A1, 0xA15325, 0x95586C, 0x706C8A,
            0xBA8523, 0x677534, 0xA14E4E, 0x392A24,
            0x876B62, 0x565B5B, 0x764556, 0x4A3B5B,
            0x4D3224, 0x4C532A, 0x8E3B2E, 0x251610
    };

    private static final int[] STAINED_GLASS_RGB = {
            0xFFFFFF, 0xD87F33, 0xB24CD8, 0x6699D8,
            0xE5E533, 0x7FCC19, 0xF27FA5, 0x4C4C4C,
            0x999999, 0x4C7F99, 0x7F3FB2, 0x334CB2,
            0x664C33, 0x667F33, 0x993333, 0x191919
    };

    private static final int[] CONCRETE_POWDER_RGB = {
            0xE1E1E1, 0xE38420, 0xC155B4, 0x719DC6,
            0xE8C736, 0x7EBD29, 0xE499B3, 0x4D5155,
            0x9B9B94, 0x247F8D, 0x7E34B1, 0x4649A7,
            0x7E5435, 0x5B7E22, 0xA33332, 0x1B1C20
    };

    private static final int[] CANDLE_RGB = {
            0xDDD5C2, 0xE27530, 0xAE3DA4, 0x3AAFD7,
            0xDDB430, 0x69B424, 0xE584A2, 0x414548,
            0x919190, 0x168B8B, 0x7832A5, 0x35399C,
            0x6C4629, 0x576419, 0x97292A, 0x1A1B20
    };

    // Bed, banner, and shulker box blocks share the wool palette.
    private static final int[] BED_RGB = WOOL_RGB;
    /**
     * These are aliases of the same array object, not copies. Editing a WOOL_RGB entry also
     * changes the bed, banner and shulker box results.
     */
    private static final int[] BANNER_RGB = WOOL_RGB;
    private static final int[] SHULKER_BOX_RGB = WOOL_RGB;

    // ---- public API ----

    /**
     * Fallback generic nearest-color name (uses wool palette).
     * IMPORTANT: For block variants/placement, prefer the type-aware methods below.
     */
    public static String nearestColorName(int rgb) {
        // This gives the same result as nearestWoolColorName, because both pass WOOL_RGB.
        return nearestColorNameFor(rgb, WOOL_RGB);
    }

    public static String nearestWoolColorName(int rgb) {
        return nearestColorNameFor(rgb, WOOL_RGB);
    }

    public static String nearestConcreteColorName(int rgb) {
        return nearestColorNameFor(rgb, CONCRETE_RGB);
    }

    public static String nearestTerracottaColorName(int rgb) {
        return nearestColorNameFor(rgb, TERRACOTTA_RGB);
    }

    public static String nearestStainedGlassColorName(int rgb) {
        return nearestColorNameFor(rgb, STAINED_GLASS_RGB);
    }

    public static String nearestConcretePowderColorName(int rgb) {
        return nearestColorNameFor(rgb, CONCRETE_POWDER_RGB);
    }

    public static String nearestCandleColorName(int rgb) {
        return nearestColorNameFor(rgb, CANDLE_RGB);
    }

    public static String nearestBedColorName(int rgb) {
        return nearestColorNameFor(rgb, BED_RGB);
    }

    public static String nearestBannerColorName(int rgb) {
        return nearestColorNameFor(rgb, BANNER_RGB);
    }

    public static String nearestShulkerBoxColorName(int rgb) {
        return nearestColorNameFor(rgb, SHULKER_BOX_RGB);
    }

    public static int nearestWoolBaseRgb(int rgb) {
        return paletteRgbFor(rgb, WOOL_RGB);
    }

    public static int nearestConcreteBaseRgb(int rgb) {
        return paletteRgbFor(rgb, CONCRETE_RGB);
    }

    public static int nearestTerracottaBaseRgb(int rgb) {
        return paletteRgbFor(rgb, TERRACOTTA_RGB);
    }

    public static int nearestStainedGlassBaseRgb(int rgb) {
        return paletteRgbFor(rgb, STAINED_GLASS_RGB);
    }

    /** Stained glass panes share the stained glass palette. */
    public static int nearestStainedGlassPaneBaseRgb(int rgb) {
        return paletteRgbFor(rgb, STAINED_GLASS_RGB);
    }

    public static int nearestConcretePowderBaseRgb(int rgb) {
        return paletteRgbFor(rgb, CONCRETE_POWDER_RGB);
    }

    public static int nearestCandleBaseRgb(int rgb) {
        return paletteRgbFor(rgb, CANDLE_RGB);
    }

    public static int nearestBedBaseRgb(int rgb) {
        return paletteRgbFor(rgb, BED_RGB);
    }

    public static int nearestBannerBaseRgb(int rgb) {
        return paletteRgbFor(rgb, BANNER_RGB);
    }

    public static int nearestShulkerBoxBaseRgb(int rgb) {
        return paletteRgbFor(rgb, SHULKER_BOX_RGB);
    }

    /** Backwards-compatible: treated as wool palette. */
    @Deprecated
    public static int nearestBaseRgb(int rgb) {
        // It delegates to the wool path, so results match nearestWoolBaseRgb exactly.
        return nearestWoolBaseRgb(rgb);
    }

    // ---- block objects ----

    public static class_2248 nearestWoolBlock(int rgb) {
        // nearestWoolColorName only ever returns an element of VANILLA_NAMES, so one of the
        // sixteen named cases always matches and the default branch is not needed here.
        return woolBlockForName(nearestWoolColorName(rgb));
    }

    public static class_2248 nearestCarpetBlock(int rgb) {
        // Carpet has no palette of its own: the slot is chosen against WOOL_RGB, so carpet and
        // wool give the same color for the same input.
        return carpetBlockForName(nearestWoolColorName(rgb));
    }

    public static class_2248 nearestConcreteBlock(int rgb) {
        return concreteBlockForName(nearestConcreteColorName(rgb));
    }

    public static class_2248 nearestTerracottaBlock(int rgb) {
        return terracottaBlockForName(nearestTerracottaColorName(rgb));
    }

    public static class_2248 nearestStainedGlassBlock(int rgb) {
        return stainedGlassBlockForName(nearestStainedGlassColorName(rgb));
    }

    public static class_2248 nearestStainedGlassPaneBlock(int rgb) {
        // The pane takes its name from the stained glass palette, so a pane and a full glass block
        // chosen for the same input always share a color.
        return stainedGlassPaneBlockForName(nearestStainedGlassColorName(rgb));
    }

    public static class_2248 nearestConcretePowderBlock(int rgb) {
        return concretePowderBlockForName(nearestConcretePowderColorName(rgb));
    }

    public static class_2248 nearestCandleBlock(int rgb) {
        return candleBlockForName(nearestCandleColorName(rgb));
    }

    public static class_2248 nearestBedBlock(int rgb) {
        return bedBlockForName(nearestBedColorName(rgb));
    }

    public static class_2248 nearestBannerBlock(int rgb) {
        return bannerBlockForName(nearestBannerColorName(rgb));
    }

    public static class_2248 nearestWallBannerBlock(int rgb) {
        // The wall banner reuses the banner palette name (WOOL_RGB through the BANNER_RGB alias),
        // so it matches nearestBannerBlock for the same input.
        return wallBannerBlockForName(nearestBannerColorName(rgb));
    }

    public static class_2248 nearestShulkerBoxBlock(int rgb) {
        return shulkerBoxBlockForName(nearestShulkerBoxColorName(rgb));
    }

    public static class_1767 nearestDyeColor(int rgb) {
        // The dye is chosen against BED_RGB, which is WOOL_RGB. It therefore corresponds to the
        // same name as nearestWoolBlock gives for that input.
        return dyeColorForName(nearestBedColorName(rgb));
    }

    // ---- core ----

    private static String nearestColorNameFor(int rgb, int[] palette) {
        // Masking drops the top byte, so an ARGB value such as 0x80A92D25, or a negative int,
        // compares the same as 0xA92D25.
        rgb &= 0xFFFFFF;

        int tr = (rgb >> 16) & 0xFF;
        int tg = (rgb >> 8) & 0xFF;
        int tb = rgb & 0xFF;

        // The loop replaces this start value on its first pass, because any distance is at most
        // 3*255*255 = 195075, well below MAX_VALUE. The strict < below means a tie keeps the
        // earlier slot.
        String best = "white";
        int bestDist = Integer.MAX_VALUE;

        // The bound is VANILLA_NAMES.length rather than palette.length, so a palette shorter than
        // 16 entries would throw ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < VANILLA_NAMES.length; i++) {
            int v = palette[i] & 0xFFFFFF;

            int dr = tr - ((v >> 16) & 0xFF);
            int dg = tg - ((v >> 8) & 0xFF);
            int db = tb - (v & 0xFF);

            // Plain squared Euclidean distance in sRGB bytes, with no overflow risk given the
            // 195075 maximum. Example: input 0xFFFFFF against wool white 0xF0F6F5 gives 15² + 9² +
            // 10² = 225 + 81 + 100 = 406; against stained glass white 0xFFFFFF it gives 0.
            int dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = VANILLA_NAMES[i];
            }
        }

        return best;
    }

    /**
     * Runs the same search as nearestColorNameFor but returns the slot number instead of the name,
     * so callers can index palettes or VANILLA_NAMES directly.
     */
    private static int nearestColorIndexFor(int rgb, int[] palette) {
        rgb &= 0xFFFFFF;
        int tr = (rgb >> 16) & 0xFF;
        int tg = (rgb >> 8) & 0xFF;
        int tb = rgb & 0xFF;
        int bestIdx = 0;
        int bestDist = Integer.MAX_VALUE;
        // The loop stops at the shorter of the two arrays, so a short palette is searched only
        // partially instead of throwing. If nothing is compared at all, slot 0 is returned.
        for (int i = 0; i < palette.length && i < VANILLA_NAMES.length; i++) {
            int v = palette[i] & 0xFFFFFF;
            int dr = tr - ((v >> 16) & 0xFF);
            int dg = tg - ((v >> 8) & 0xFF);
            int db = tb - (v & 0xFF);
            int dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                bestIdx = i;
            }
        }
        return bestIdx;
    }

    // ---- type-aware palette selection ----

    /** Get color index (0-15) for a block type. */
    public static int nearestColorIndexForType(int rgb, String blockType) {
        // The result is the slot index from nearestColorIndexFor on the palette that
        // paletteForType picks, so null or unknown types search WOOL_RGB.
        return nearestColorIndexFor(rgb, paletteForType(blockType));
    }

    /** Get color index that won't shift to a darker color than the input. Returns 0 (white) if nothing safe. */
    public static int safeBaseIndexForType(int rgb, String blockType) {
        // This accepts the nearest slot only if its palette color is at least as bright as the
        // input in every channel; otherwise it returns slot 0. Example with wool: 0xA02020
        // (160,32,32) is nearest to red 0xA92D25 (169,45,37) at distance 81 + 169 + 25 = 275.
        // Every input channel is ≤ the palette channel, so it returns 14. 0xB02020 (176,32,32) is
        // also nearest to red (distance 243), but 176 > 169, so it returns 0.
        int[] palette = paletteForType(blockType);
        int nearIdx = nearestColorIndexFor(rgb, palette);
        // When the nearest slot is already 0, the result would be 0 either way, so the channel
        // comparison is skipped.
        if (nearIdx == 0) return 0;
        int nearRgb = palette[nearIdx] & 0xFFFFFF;
        // rgb is not masked here, but each "& 0xFF" already isolates one byte, so an alpha byte in
        // the top bits has no effect on the comparison.
        int tr = (rgb >> 16) & 0xFF;
        int tg = (rgb >> 8) & 0xFF;
        int tb = rgb & 0xFF;
        int br = (nearRgb >> 16) & 0xFF;
        int bg = (nearRgb >> 8) & 0xFF;
        int bb = nearRgb & 0xFF;
        if (tr <= br && tg <= bg && tb <= bb) return nearIdx;
        return 0; // nearest is darker in some channel — use white
    }

    /**
     * Get the color index for a color name (0-15).
     */
    public static int colorIndexForName(String name) {
        // Null, unknown and misspelled names all return 0, the same as "white". Callers therefore
        // cannot tell a bad name from a real white.
        if (name == null) return 0;
        for (int i = 0; i < VANILLA_NAMES.length; i++) {
            if (VANILLA_NAMES[i].equals(name)) return i;
        }
        return 0;
    }

    /**
     * Picks the base index for placement from the closest vanilla color in Oklab.
     * Returns 0 when manual base selection is enabled.
     */
    public static int baseIndexForPlacement(int rgb, String blockType) {
        // When manual base selection is on, this always returns slot 0 without computing a
        // distance.
        if (BitsAndBalanceCommon.isManualBaseSelection()) return 0;
        // The slot comes from the Oklab-based selector's name rather than from the RGB palettes
        // above. A name it returns outside VANILLA_NAMES, or a null, ends up as 0 through
        // colorIndexForName.
        String name = VanillaDyeBaseSelector.closestVanillaColorNameOklab(rgb);
        return colorIndexForName(name);
    }

    public static String nearestColorNameForType(int rgb, String blockType) {
        return nearestColorNameFor(rgb, paletteForType(blockType));
    }

    public static int baseRgbForType(int index, String blockType) {
        int[] palette = paletteForType(blockType);
        // An out-of-range index such as -1 or 16 falls back to slot 0 of the chosen palette, for
        // example 0xFFFFFF for stained glass, instead of throwing.
        if (index < 0 || index >= palette.length) {
            return palette[0] & 0xFFFFFF;
        }
        return palette[index] & 0xFFFFFF;
    }

    private static int[] paletteForType(String blockType) {
        // The guard is needed because a Java switch on a null String throws NullPointerException.
        if (blockType == null) return WOOL_RGB;
        return switch (blockType) {
            case "concrete" -> CONCRETE_RGB;
            case "terracotta" -> TERRACOTTA_RGB;
            case "stained_glass", "stained_glass_pane" -> STAINED_GLASS_RGB;
            case "concrete_powder" -> CONCRETE_POWDER_RGB;
            case "candle" -> CANDLE_RGB;
            // The wool/carpet case gives the same result as default. Any other string, including
            // "bed", "banner" or "shulker_box", also gets WOOL_RGB, which matches what those
            // types' aliases point to.
            case "wool", "carpet" -> WOOL_RGB;
            default -> WOOL_RGB;
        };
    }

    private static int paletteRgbFor(int rgb, int[] palette) {
        // The nearest name is found first, then its slot is recovered by matching against
        // VANILLA_NAMES. Example: nearestStainedGlassBaseRgb(0xFEFEFE) picks "white" (distance 3)
        // and returns 0xFFFFFF.
        String name = nearestColorNameFor(rgb, palette);
        for (int i = 0; i < VANILLA_NAMES.length; i++) {
            // Only the low 24 bits of the palette entry are returned, so the result never carries
            // an alpha byte.
            if (VANILLA_NAMES[i].equals(name)) return palette[i] & 0xFFFFFF;
        }
        return palette[0] & 0xFFFFFF;
    }

    // ---- mapping helpers ----

    public static class_2248 woolBlockForName(String name) {
        // The null check avoids the NullPointerException a String switch would throw. Both null
        // and unrecognised names give the same white constant.
        if (name == null) return class_2246.field_10446;
        return switch (name) {
            case "white" -> class_2246.field_10446;
            case "orange" -> class_2246.field_10095;
            case "magenta" -> class_2246.field_10215;
            case "light_blue" -> class_2246.field_10294;
            case "yellow" -> class_2246.field_10490;
            case "lime" -> class_2246.field_10028;
            case "pink" -> class_2246.field_10459;
            case "gray" -> class_2246.field_10423;
            case "light_gray" -> class_2246.field_10222;
            case "cyan" -> class_2246.field_10619;
            case "purple" -> class_2246.field_10259;
            case "blue" -> class_2246.field_10514;
            case "brown" -> class_2246.field_10113;
            case "green" -> class_2246.field_10170;
            case "red" -> class_2246.field_10314;
            case "black" -> class_2246.field_10146;
            default -> class_2246.field_10446;
        };
    }

    public static class_2248 carpetBlockForName(String name) {
        // Same fallback rule as woolBlockForName: null and unknown names give the white carpet
        // constant class_2246.field_10466.
        if (name == null) return class_2246.field_10466;
        return switch (name) {
            case "white" -> class_2246.field_10466;
            case "orange" -> class_2246.field_9977;
            case "magenta" -> class_2246.field_10482;
            case "light_blue" -> class_2246.field_10290;
            case "yellow" -> class_2246.field_10512;
            case "lime" -> class_2246.field_10040;
            case "pink" -> class_2246.field_10393;
            case "gray" -> class_2246.field_10591;
            case "light_gray" -> class_2246.field_10209;
            case "cyan" -> class_2246.field_10433;
            case "purple" -> class_2246.field_10510;
            case "blue" -> class_2246.field_10043;
            case "brown" -> class_2246.field_10473;
            case "green" -> class_2246.field_10338;
            case "red" -> class_2246.field_10536;
            case "black" -> class_2246.field_10106;
            default -> class_2246.field_10466;
        };
    }

    public static class_2248 concreteBlockForName(String name) {
        // Unknown names fall back to the white constant field_10107, just like a null name.
        if (name == null) return class_2246.field_10107;
        return switch (name) {
            case "white" -> class_2246.field_10107;
            case "orange" -> class_2246.field_10210;
            case "magenta" -> class_2246.field_10585;
            case "light_blue" -> class_2246.field_10242;
            case "yellow" -> class_2246.field_10542;
            case "lime" -> class_2246.field_10421;
            case "pink" -> class_2246.field_10434;
            case "gray" -> class_2246.field_10038;
            case "light_gray" -> class_2246.field_10172;
            case "cyan" -> class_2246.field_10308;
            case "purple" -> class_2246.field_10206;
            case "blue" -> class_2246.field_10011;
            case "brown" -> class_2246.field_10439;
            case "green" -> class_2246.field_10367;
            case "red" -> class_2246.field_10058;
            case "black" -> class_2246.field_10458;
            default -> class_2246.field_10107;
        };
    }

    public static class_2248 terracottaBlockForName(String name) {
        // Terracotta names come from TERRACOTTA_RGB through nearestTerracottaBlock. Null and
        // unknown names give field_10611.
        if (name == null) return class_2246.field_10611;
        return switch (name) {
            case "white" -> class_2246.field_10611;
            case "orange" -> class_2246.field_10184;
            case "magenta" -> class_2246.field_10015;
            case "light_blue" -> class_2246.field_10325;
            case "yellow" -> class_2246.field_10143;
            case "lime" -> class_2246.field_10014;
            case "pink" -> class_2246.field_10444;
            case "gray" -> class_2246.field_10349;
            case "light_gray" -> class_2246.field_10590;
            case "cyan" -> class_2246.field_10235;
            case "purple" -> class_2246.field_10570;
            case "blue" -> class_2246.field_10409;
            case "brown" -> class_2246.field_10123;
            case "green" -> class_2246.field_10526;
            case "red" -> class_2246.field_10328;
            case "black" -> class_2246.field_10626;
            default -> class_2246.field_10611;
        };
    }

    public static class_2248 stainedGlassBlockForName(String name) {
        // Shared by nearestStainedGlassBlock. Null and unknown names give field_10087.
        if (name == null) return class_2246.field_10087;
        return switch (name) {
            case "white" -> class_2246.field_10087;
            case "orange" -> class_2246.field_10227;
            case "magenta" -> class_2246.field_10574;
            case "light_blue" -> class_2246.field_10271;
            case "yellow" -> class_2246.field_10049;
            case "lime" -> class_2246.field_10157;
            case "pink" -> class_2246.field_10317;
            case "gray" -> class_2246.field_10555;
            case "light_gray" -> class_2246.field_9996;
            case "cyan" -> class_2246.field_10248;
            case "purple" -> class_2246.field_10399;
            case "blue" -> class_2246.field_10060;
            case "brown" -> class_2246.field_10073;
            case "green" -> class_2246.field_10357;
            case "red" -> class_2246.field_10272;
            case "black" -> class_2246.field_9997;
            default -> class_2246.field_10087;
        };
    }

    public static class_2248 stainedGlassPaneBlockForName(String name) {
        // Called with a name chosen from STAINED_GLASS_RGB. Null and unknown names give
        // field_9991.
        if (name == null) return class_2246.field_9991;
        return switch (name) {
            case "white" -> class_2246.field_9991;
            case "orange" -> class_2246.field_10496;
            case "magenta" -> class_2246.field_10469;
            case "light_blue" -> class_2246.field_10193;
            case "yellow" -> class_2246.field_10578;
            case "lime" -> class_2246.field_10305;
            case "pink" -> class_2246.field_10565;
            case "gray" -> class_2246.field_10077;
            case "light_gray" -> class_2246.field_10129;
            case "cyan" -> class_2246.field_10355;
            case "purple" -> class_2246.field_10152;
            case "blue" -> class_2246.field_9982;
            case "brown" -> class_2246.field_10163;
            case "green" -> class_2246.field_10419;
            case "red" -> class_2246.field_10118;
            case "black" -> class_2246.field_10070;
            default -> class_2246.field_9991;
        };
    }

    public static class_2248 concretePowderBlockForName(String name) {
        // Null and unknown names give field_10197, the white case.
        if (name == null) return class_2246.field_10197;
        return switch (name) {
            case "white" -> class_2246.field_10197;
            case "orange" -> class_2246.field_10022;
            case "magenta" -> class_2246.field_10300;
            case "light_blue" -> class_2246.field_10321;
            case "yellow" -> class_2246.field_10145;
            case "lime" -> class_2246.field_10133;
            case "pink" -> class_2246.field_10522;
            case "gray" -> class_2246.field_10353;
            case "light_gray" -> class_2246.field_10628;
            case "cyan" -> class_2246.field_10233;
            case "purple" -> class_2246.field_10404;
            case "blue" -> class_2246.field_10456;
            case "brown" -> class_2246.field_10023;
            case "green" -> class_2246.field_10529;
            case "red" -> class_2246.field_10287;
            case "black" -> class_2246.field_10506;
            default -> class_2246.field_10197;
        };
    }

    public static class_2248 candleBlockForName(String name) {
        // Null and unknown names give field_27100, the white case.
        if (name == null) return class_2246.field_27100;
        return switch (name) {
            case "white" -> class_2246.field_27100;
            case "orange" -> class_2246.field_27101;
            case "magenta" -> class_2246.field_27102;
            case "light_blue" -> class_2246.field_27103;
            case "yellow" -> class_2246.field_27104;
            case "lime" -> class_2246.field_27105;
            case "pink" -> class_2246.field_27106;
            case "gray" -> class_2246.field_27107;
            case "light_gray" -> class_2246.field_27108;
            case "cyan" -> class_2246.field_27109;
            case "purple" -> class_2246.field_27110;
            case "blue" -> class_2246.field_27111;
            case "brown" -> class_2246.field_27112;
            case "green" -> class_2246.field_27113;
            case "red" -> class_2246.field_27140;
            case "black" -> class_2246.field_27141;
            default -> class_2246.field_27100;
        };
    }

    public static class_2248 bedBlockForName(String name) {
        // Names come from BED_RGB, which is WOOL_RGB. Null and unknown names give field_10120.
        if (name == null) return class_2246.field_10120;
        return switch (name) {
            case "white" -> class_2246.field_10120;
            case "orange" -> class_2246.field_10410;
            case "magenta" -> class_2246.field_10230;
            case "light_blue" -> class_2246.field_10621;
            case "yellow" -> class_2246.field_10356;
            case "lime" -> class_2246.field_10180;
            case "pink" -> class_2246.field_10610;
            case "gray" -> class_2246.field_10141;
            case "light_gray" -> class_2246.field_10326;
            case "cyan" -> class_2246.field_10109;
            case "purple" -> class_2246.field_10019;
            case "blue" -> class_2246.field_10527;
            case "brown" -> class_2246.field_10288;
            case "green" -> class_2246.field_10561;
            case "red" -> class_2246.field_10069;
            case "black" -> class_2246.field_10461;
            default -> class_2246.field_10120;
        };
    }

    public static class_2248 bannerBlockForName(String name) {
        // Names come from BANNER_RGB (WOOL_RGB). Null and unknown names give field_10154.
        if (name == null) return class_2246.field_10154;
        return switch (name) {
            case "white" -> class_2246.field_10154;
            case "orange" -> class_2246.field_10045;
            case "magenta" -> class_2246.field_10438;
            case "light_blue" -> class_2246.field_10452;
            case "yellow" -> class_2246.field_10547;
            case "lime" -> class_2246.field_10229;
            case "pink" -> class_2246.field_10612;
            case "gray" -> class_2246.field_10185;
            case "light_gray" -> class_2246.field_9985;
            case "cyan" -> class_2246.field_10165;
            case "purple" -> class_2246.field_10368;
            case "blue" -> class_2246.field_10281;
            case "brown" -> class_2246.field_10602;
            case "green" -> class_2246.field_10198;
            case "red" -> class_2246.field_10406;
            case "black" -> class_2246.field_10062;
            default -> class_2246.field_10154;
        };
    }

    public static class_2248 wallBannerBlockForName(String name) {
        // Shares its name source with bannerBlockForName. Null and unknown names give field_10202.
        if (name == null) return class_2246.field_10202;
        return switch (name) {
            case "white" -> class_2246.field_10202;
            case "orange" -> class_2246.field_10599;
            case "magenta" -> class_2246.field_10274;
            case "light_blue" -> class_2246.field_10050;
            case "yellow" -> class_2246.field_10139;
            case "lime" -> class_2246.field_10318;
            case "pink" -> class_2246.field_10531;
            case "gray" -> class_2246.field_10267;
            case "light_gray" -> class_2246.field_10604;
            case "cyan" -> class_2246.field_10372;
            case "purple" -> class_2246.field_10054;
            case "blue" -> class_2246.field_10067;
            case "brown" -> class_2246.field_10370;
            case "green" -> class_2246.field_10594;
            case "red" -> class_2246.field_10279;
            case "black" -> class_2246.field_10537;
            default -> class_2246.field_10202;
        };
    }

    public static class_2248 shulkerBoxBlockForName(String name) {
        // Names come from SHULKER_BOX_RGB (WOOL_RGB). Null and unknown names give field_10199.
        if (name == null) return class_2246.field_10199;
        return switch (name) {
            case "white" -> class_2246.field_10199;
            case "orange" -> class_2246.field_10407;
            case "magenta" -> class_2246.field_10063;
            case "light_blue" -> class_2246.field_10203;
            case "yellow" -> class_2246.field_10600;
            case "lime" -> class_2246.field_10275;
            case "pink" -> class_2246.field_10051;
            case "gray" -> class_2246.field_10140;
            case "light_gray" -> class_2246.field_10320;
            case "cyan" -> class_2246.field_10532;
            case "purple" -> class_2246.field_10268;
            case "blue" -> class_2246.field_10605;
            case "brown" -> class_2246.field_10373;
            case "green" -> class_2246.field_10055;
            case "red" -> class_2246.field_10068;
            case "black" -> class_2246.field_10371;
            default -> class_2246.field_10199;
        };
    }

    public static class_1767 dyeColorForName(String name) {
        // This returns class_1767 constants rather than class_2248. Null and unknown names give
        // field_7952, the white case.
        if (name == null) return class_1767.field_7952;
        return switch (name) {
            case "white" -> class_1767.field_7952;
            case "orange" -> class_1767.field_7946;
            case "magenta" -> class_1767.field_7958;
            case "light_blue" -> class_1767.field_7951;
            case "yellow" -> class_1767.field_7947;
            case "lime" -> class_1767.field_7961;
            case "pink" -> class_1767.field_7954;
            case "gray" -> class_1767.field_7944;
            case "light_gray" -> class_1767.field_7967;
            case "cyan" -> class_1767.field_7955;
            case "purple" -> class_1767.field_7945;
            case "blue" -> class_1767.field_7966;
            case "brown" -> class_1767.field_7957;
            case "green" -> class_1767.field_7942;
            case "red" -> class_1767.field_7964;
            case "black" -> class_1767.field_7963;
            default -> class_1767.field_7952;
        };
    }
}
