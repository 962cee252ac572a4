package org.telsalin.bitsandbalance.common.color;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import java.util.Map;

/**
 * Fixed table of 2048 dye colours. Indices 0..15 are the vanilla dyes and 16..2047 are the custom
 * ones, so a custom colour's offset is its index minus 16.
 */
public final class ModDyeColor {

    // =========================================================================
    // Constants
    // =========================================================================

    /**
     * A permutation of the custom colour offsets (0..2031). Each prefix of it
     * is used as the active custom part of a palette.
     */
    private static final int[] BALANCED_ORDER = buildBalancedOrder();

    // =========================================================================
    // Registrations
    // =========================================================================

    private static void initChunk10(Map<String, ModDyeColor> byId) {
        // This chunk fills custom indices 2016..2047, and 2047 is the last slot ALL can hold. None
        // of them is vanilla.
        reg(byId, 2016, "lavender_magenta", 0xEE82ED, "Lavender Magenta", false);
        reg(byId, 2017, "silver_rust", 0xC9A0DF, "Silver Rust", false);
        reg(byId, 2018, "flamazing_pink", 0xFE6FFF, "Flamazing Pink", false);
        reg(byId, 2019, "avant_garde_pink", 0xFF77EE, "Avant-Garde Pink", false);
        reg(byId, 2020, "splash_of_grenadine", 0xF984E5, "Splash of Grenadine", false);
        reg(byId, 2021, "bubblegum_kisses", 0xF092D6, "Bubblegum Kisses", false);
        reg(byId, 2022, "give_me_your_love", 0xEE88FF, "Give Me Your Love", false);
        reg(byId, 2023, "orchid_bloom", 0xC5AECF, "Orchid Bloom", false);
        reg(byId, 2024, "chateau_rose", 0xDBA3CE, "Chateau Rose", false);
        reg(byId, 2025, "herb_robert", 0xDDA0DF, "Herb Robert", false);
        reg(byId, 2026, "darling_bud", 0xFF88FF, "Darling Bud", false);
        reg(byId, 2027, "whisper_of_plum", 0xD4AFDA, "Whisper of Plum", false);
        reg(byId, 2028, "mary_poppins", 0xD1B5CA, "Mary Poppins", false);
        reg(byId, 2029, "vic_20_pink", 0xEA9FF6, "VIC 20 Pink", false);
        reg(byId, 2030, "petal_plush", 0xDDAAEE, "Petal Plush", false);
        reg(byId, 2031, "testosterose", 0xDDAAFF, "Testosterose", false);
        reg(byId, 2032, "pink_elephants", 0xFF99EE, "Pink Elephants", false);
        reg(byId, 2033, "land_of_dreams", 0xEDABE6, "Land of Dreams", false);
        reg(byId, 2034, "pinkalicious", 0xFF99FF, "Pinkalicious", false);
        reg(byId, 2035, "pink_sugar", 0xEEAAFF, "Pink Sugar", false);
        reg(byId, 2036, "romantic_morning", 0xDDBBDD, "Romantic Morning", false);
        reg(byId, 2037, "beefy_pink", 0xDEBEEF, "Beefy Pink", false);
        reg(byId, 2038, "jigglypuff", 0xFFAAFF, "Jigglypuff", false);
        reg(byId, 2039, "lovecloud", 0xEEBBEE, "Lovecloud", false);
        reg(byId, 2040, "pink_apotheosis", 0xFFB2F0, "Pink Apotheosis", false);
        reg(byId, 2041, "distilled_rose", 0xFFBBFF, "Distilled Rose", false);
        reg(byId, 2042, "bubblegum_crisis", 0xEECCEE, "Bubblegum Crisis", false);
        reg(byId, 2043, "sparkling_lavender", 0xEECCFF, "Sparkling Lavender", false);
        reg(byId, 2044, "infra_white", 0xFFCCEE, "Infra-White", false);
        reg(byId, 2045, "infatuation", 0xF0D5EA, "Infatuation", false);
        reg(byId, 2046, "sugar_chic", 0xFFCCFF, "Sugar Chic", false);
        reg(byId, 2047, "strawberry_frost", 0xFFDBF7, "Strawberry Frost", false);
    }

    // =========================================================================
    // Balanced order generation
    // =========================================================================

    /**
     * Build the permutation `order[0..2031]` of custom colour offsets.
     *
     * Strides start at 2032 and are halved each round (2032, 1016, 508, ... 1);
     * every round appends the not yet taken multiples of the stride. Any offsets
     * still missing afterwards are appended in ascending order.
     */
    private static int[] buildBalancedOrder() {
        // Both arrays are sized to the 2032 custom offsets, not the 2048 indices.
        boolean[] used = new boolean[2032];
        int[] order = new int[2032];
        int pos = 0;

        // Integer halving gives strides 2032, 1016, 508, 254, 127, 63, 31, 15, 7, 3, 1. The order
        // starts 0, 1016, 508, 1524, 254, 762, 1270, 1778, 127, ... Because the last stride is 1,
        // every offset is placed exactly once and pos ends at 2032.
        for (int stride = 2032; stride >= 1; stride /= 2) {
            for (int i = 0; i < 2032; i += stride) {
                if (!used[i]) {
                    used[i] = true;
                    order[pos++] = i;
                }
            }
        }

        for (int i = 0; i < 2032; i++) {
            if (!used[i]) {
                used[i] = true;
                order[pos++] = i;
            }
        }
        return order;
    }

    // =========================================================================
    // Instance fields
    // =========================================================================

    private final int index;
    private final String id;
    private final int packedRgb;
    private final String displayName;
    private final boolean vanilla;

    // =========================================================================
    // Lookup tables
    // =========================================================================

    private static final ModDyeColor[] ALL = new ModDyeColor[2048];
    private static final Map<String, ModDyeColor> BY_ID;
    private static final Int2ObjectOpenHashMap<ModDyeColor> BY_RGB = new Int2ObjectOpenHashMap<>();

    // =========================================================================
    // Registry access
    // =========================================================================

    /**
     * Get by permanent index. Range [0, 2048).
     */
    public static ModDyeColor byIndex(int index) {
        // There is no range check, so an index outside [0, 2048) throws
        // ArrayIndexOutOfBoundsException.
        return ALL[index];
    }

    /**
     * Get by string ID. Returns null if not found.
     */
    public static ModDyeColor byId(String id) {
        return BY_ID.get(id);
    }

    /**
     * Get by exact RGB match. Returns null if no color has this exact RGB value.
     */
    public static ModDyeColor byExactRgb(int rgb) {
        // The mask drops the alpha byte, so 0xFFEE82ED and 0xEE82ED find the same colour.
        return BY_RGB.get(rgb & 0x00FFFFFF);
    }

    /**
     * Find the closest color in RGB space to the given packed RGB.
     * Uses a weighted squared distance:
     * Red weight 2x, Green weight 4x, Blue weight 3x.
     */
    public static ModDyeColor byNearestRgb(int rgb) {
        final int r1 = (rgb >> 16) & 0xFF;
        final int g1 = (rgb >> 8) & 0xFF;
        final int b1 = rgb & 0xFF;
        ModDyeColor best = ALL[0];
        int bestDist = Integer.MAX_VALUE;
        // Every one of the 2048 slots must be registered, or reading c.packedRgb throws. The
        // comparison is strict, so a tie keeps the lowest index.
        for (ModDyeColor c : ALL) {
            final int r2 = (c.packedRgb >> 16) & 0xFF;
            final int g2 = (c.packedRgb >> 8) & 0xFF;
            final int b2 = c.packedRgb & 0xFF;
            final int dr = r1 - r2;
            final int dg = g1 - g2;
            final int db = b1 - b2;
            // The largest possible value is 9 * 255 * 255 = 585225, so int cannot overflow.
            // Starting from Integer.MAX_VALUE means the first candidate always becomes best.
            final int dist = 2 * dr * dr + 4 * dg * dg + 3 * db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = c;
                if (dist == 0) break;
            }
        }
        return best;
    }

    /**
     * All color identifiers keyed by String ID.
     */
    public static Map<String, ModDyeColor> allById() {
        // This returns the stored map itself, not a copy.
        return BY_ID;
    }

    /**
     * Returns all custom colors in their default registration order.
     * Indices 16-2047.
     */
    public static ModDyeColor[] customValues() {
        ModDyeColor[] result = new ModDyeColor[2032];
        // The array is new, so callers can reorder or overwrite it without touching ALL. The
        // colour objects are shared.
        System.arraycopy(ALL, 16, result, 0, 2032);
        return result;
    }

    /**
     * Returns the first {@code limit} colors from the deterministic balanced order.
     * Used as a palette prefix instead of plain registration order.
     */
    public static ModDyeColor[] customValues(int limit) {
        // A limit above 2032 is capped. A negative limit throws NegativeArraySizeException.
        int count = Math.min(limit, 2032);
        ModDyeColor[] result = new ModDyeColor[count];
        for (int i = 0; i < count; i++) {
            result[i] = ALL[16 + BALANCED_ORDER[i]];
        }
        return result;
    }

    /**
     * Nearest palette RGB mapping using an eligible palette prefix.
     *
     * Ineligible colors are not candidates. Vanilla dyes are considered first, then
     * the eligible custom prefix for this palette size.
     *
     * @param rgb packed RGB
     * @param paletteSize number of palette entries, the 16 vanilla dyes included
     */
    public static ModDyeColor byNearestInPalette(int rgb, int paletteSize) {
        final int r1 = (rgb >> 16) & 0xFF;
        final int g1 = (rgb >> 8) & 0xFF;
        final int b1 = rgb & 0xFF;
        ModDyeColor best = ALL[0];
        int bestDist = Integer.MAX_VALUE;

        // Vanilla dyes are scanned first and replaced only by a strictly closer custom colour, so
        // ties go to vanilla.
        for (int i = 0; i < 16; i++) {
            ModDyeColor c = ALL[i];
            final int r2 = (c.packedRgb >> 16) & 0xFF;
            final int g2 = (c.packedRgb >> 8) & 0xFF;
            final int b2 = c.packedRgb & 0xFF;
            final int dr = r1 - r2;
            final int dg = g1 - g2;
            final int db = b1 - b2;
            final int dist = 2 * dr * dr + 4 * dg * dg + 3 * db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = c;
                if (dist == 0) {
                    return best;
                }
            }
        }

        // A paletteSize of 16 or less makes this zero or negative, so only vanilla dyes are
        // candidates. Example: paletteSize 20 adds offsets 0, 1016, 508, 1524, which are indices
        // 16, 1032, 524, 1540.
        int customLimit = Math.min(paletteSize - 16, 2032);
        for (int i = 0; i < customLimit; i++) {
            ModDyeColor c = ALL[16 + BALANCED_ORDER[i]];
            final int r2 = (c.packedRgb >> 16) & 0xFF;
            final int g2 = (c.packedRgb >> 8) & 0xFF;
            final int b2 = c.packedRgb & 0xFF;
            final int dr = r1 - r2;
            final int dg = g1 - g2;
            final int db = b1 - b2;
            final int dist = 2 * dr * dr + 4 * dg * dg + 3 * db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = c;
                if (dist == 0) {
                    return best;
                }
            }
        }
        return best;
    }

    /**
     * Nearest custom color mapping using an eligible custom palette prefix.
     *
     * Vanilla colors are never candidates.
     */
    public static ModDyeColor byNearestCustomInPalette(int rgb, int paletteSize) {
        int customLimit = Math.min(paletteSize - 16, 2032);
        // With no custom slots active, the result falls back to index 16, which is offset 0 and
        // also the first entry of the balanced order.
        if (customLimit <= 0) {
            return ALL[16];
        }

        final int r1 = (rgb >> 16) & 0xFF;
        final int g1 = (rgb >> 8) & 0xFF;
        final int b1 = rgb & 0xFF;
        // The start value is the first prefix entry. The loop replaces it on its first pass
        // anyway, because any distance is below Integer.MAX_VALUE.
        ModDyeColor best = ALL[16 + BALANCED_ORDER[0]];
        int bestDist = Integer.MAX_VALUE;

        for (int i = 0; i < customLimit; i++) {
            ModDyeColor c = ALL[16 + BALANCED_ORDER[i]];
            final int r2 = (c.packedRgb >> 16) & 0xFF;
            final int g2 = (c.packedRgb >> 8) & 0xFF;
            final int b2 = c.packedRgb & 0xFF;
            final int dr = r1 - r2;
            final int dg = g1 - g2;
            final int db = b1 - b2;
            final int dist = 2 * dr * dr + 4 * dg * dg + 3 * db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = c;
                if (dist == 0) {
                    break;
                }
            }
        }
        return best;
    }

    /**
     * Whether the given index is allowed by the current eligible palette size.
     */
    public static boolean isInActivePalette(int index, int paletteSize) {
        if (index < 0 || index >= 2048) {
            return false;
        }
        // Vanilla indices are always active, even when paletteSize is below 16.
        if (index < 16) {
            return true;
        }
        int customLimit = Math.min(paletteSize - 16, 2032);
        int customOffset = index - 16;
        // This is a linear search of the prefix, so the cost grows with paletteSize, up to 2032
        // comparisons.
        for (int i = 0; i < customLimit; i++) {
            if (BALANCED_ORDER[i] == customOffset) {
                return true;
            }
        }
        return false;
    }

    // =========================================================================
    // Instance accessors
    // =========================================================================

    public int index() { return index; }
    public String id() { return id; }
    public int packedRgb() { return packedRgb; }
    public String displayName() { return displayName; }
    public boolean isVanilla() { return vanilla; }

    public int red() { return (packedRgb >> 16) & 0xFF; }
    public int green() { return (packedRgb >> 8) & 0xFF; }
    public int blue() { return packedRgb & 0xFF; }

    /**
     * RGB as floats in [0..1].
     */
    public float[] floatRgb() {
        return new float[]{ red() / 255.0f, green() / 255.0f, blue() / 255.0f };
    }

    // =========================================================================
    // Overrides
    // =========================================================================

    @Override
    public String toString() {
        return "ModDyeColor{" + id + "=#" + String.format("%06X", packedRgb) + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the index alone. Colours with equal RGB but different indices are not equal,
        // which matches hashCode.
        return this == o || (o instanceof ModDyeColor c && c.index == this.index);
    }

    @Override
    public int hashCode() {
        return index;
    }
}
