/*
 * Builds a fixed registry of 2048 immutable dye colours once, at class load, and answers lookups
 * and nearest-colour searches over it. The static initializers fill three structures through reg:
 * an array indexed by permanent index, an id map and an RGB map. The id map is then frozen. A
 * precomputed permutation of the 2032 custom offsets decides which custom colours belong to a
 * palette of a given size. The palette methods scan the 16 vanilla colours plus that prefix, using
 * a weighted squared RGB distance. All shared state is static and is written only during class
 * initialization, so every public method only reads it.
 */
package org.telsalin.bitsandbalance.common.color;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of dye colors: the sixteen vanilla colors followed by the custom ones,
 * indexed by position, by id and by packed RGB value.
 *
 * Fixed table of 2048 dye colours. Indices 0..15 are the vanilla dyes and 16..2047 are the custom
 * ones, so a custom colour's offset is its index minus 16.
 */
public final class ModDyeColor {

    /**
     * Index 16 is custom offset 0, because the vanilla block ends here. The methods below write
     * 16, 2032 and 2048 as literals rather than using these constants, so the constants and those
     * literals must always change together.
     */
    public static final int VANILLA_COUNT = 16;
    /**
     * Works out to 2048 - 16 = 2032, the length of BALANCED_ORDER and of the array that
     * customValues() returns.
     */
    public static final int CUSTOM_COUNT = 2048 - VANILLA_COUNT;
    /**
     * Sizes ALL and the initial capacity of the id map. isInActivePalette rejects any index at or
     * above this value.
     */
    public static final int TOTAL_COUNT = 2048;

    /**
     * Slot i holds the colour registered with index i. Every slot from 0 to 2047 must be filled by
     * the static block: byNearestRgb dereferences every element without a null check, and byIndex
     * hands out whatever is stored.
     */
    private static final ModDyeColor[] ALL = new ModDyeColor[TOTAL_COUNT];
    /**
     * A permutation of the custom colour offsets (0..2031). Each prefix of it
     * is used as the active custom part of a palette.
     *
     * Static initializers run in textual order, so this runs before the static block below, and
     * every ALL slot is still null while buildBalancedOrder executes.
     */
    private static final int[] BALANCED_ORDER = buildBalancedOrder();
    /**
     * Assigned once, at the end of the static block, after every chunk has filled a local
     * LinkedHashMap. Until then the chunk methods must write through their map parameter, not this
     * field. The unmodifiable wrapper iterates in insertion order, which is index order because
     * reg is called with rising indices.
     */
    private static final Map<String, ModDyeColor> BY_ID;
    /**
     * Keyed by the 24-bit RGB value. If two colours share an RGB value, the later reg call
     * replaces the earlier entry, so byExactRgb returns the one with the higher index. Only reg
     * writes this map.
     */
    private static final Int2ObjectOpenHashMap<ModDyeColor> BY_RGB = new Int2ObjectOpenHashMap<>();

    /**
     * Permanent position in ALL and the only field that equals and hashCode look at.
     */
    private final int index;
    /**
     * Key in BY_ID. A repeated id would replace the earlier map entry while ALL kept both colours,
     * so each id must be unique across all chunks.
     */
    private final String id;
    /**
     * Always a 24-bit 0xRRGGBB value, because the constructor masks off any alpha byte.
     */
    private final int packedRgb;
    /**
     * Text for display. Unlike id, it may contain accented letters, typographic apostrophes and a
     * leading digit.
     */
    private final String displayName;
    /**
     * True only for the sixteen entries at indices 0 to 15 registered at the top of the static
     * block.
     */
    private final boolean vanilla;

    /**
     * Private, so the only instances are the ones reg creates during class initialization.
     */
    private ModDyeColor(int index, String id, int packedRgb, String displayName, boolean vanilla) {
        this.index = index;
        this.id = id;
        // Keeps only the low 24 bits. For example, 0xFF3C44AA is stored as 0x3C44AA, so red(),
        // green() and blue() never see alpha.
        this.packedRgb = packedRgb & 0xFFFFFF;
        this.displayName = displayName;
        this.vanilla = vanilla;
    }

    /**
     * Creates one colour and writes it into all three lookups. The RGB key is masked the same way
     * the constructor masks packedRgb, so byExactRgb(c.packedRgb()) finds c. A repeated index
     * overwrites the ALL slot, and a repeated id or RGB value replaces the map value.
     */
    private static void reg(Map<String, ModDyeColor> byId, int idx, String id, int rgb, String name, boolean vanilla) {
        ModDyeColor c = new ModDyeColor(idx, id, rgb, name, vanilla);
        ALL[idx] = c;
        byId.put(id, c);
        BY_RGB.put(rgb & 0xFFFFFF, c);
    }

    static {
        // A local map is used because BY_ID is final and can be assigned only once, at the end of
        // this block. Every chunk method receives this same map.
        Map<String, ModDyeColor> byId = new LinkedHashMap<>(TOTAL_COUNT);
        // The vanilla colours take indices 0 to 15 in this fixed order under their plain ids. That
        // is why custom colours with the same names use black_2, yellow_2 and blue_2.
        reg(byId, 0, "white", 0xF9FFFE, "White", true);
        reg(byId, 1, "orange", 0xF9801D, "Orange", true);
        reg(byId, 2, "magenta", 0xC74EBD, "Magenta", true);
        reg(byId, 3, "light_blue", 0x3AB3DA, "Light Blue", true);
        reg(byId, 4, "yellow", 0xFED83D, "Yellow", true);
        reg(byId, 5, "lime", 0x80C71F, "Lime", true);
        reg(byId, 6, "pink", 0xF38BAA, "Pink", true);
        reg(byId, 7, "gray", 0x474F52, "Gray", true);
        reg(byId, 8, "light_gray", 0x9D9D97, "Light Gray", true);
        reg(byId, 9, "cyan", 0x169C9C, "Cyan", true);
        reg(byId, 10, "purple", 0x8932B8, "Purple", true);
        reg(byId, 11, "blue", 0x3C44AA, "Blue", true);
        reg(byId, 12, "brown", 0x835432, "Brown", true);
        reg(byId, 13, "green", 0x5E7C16, "Green", true);
        reg(byId, 14, "red", 0xB02E26, "Red", true);
        reg(byId, 15, "black", 0x1D1D21, "Black", true);

        // Each chunk hard-codes a consecutive index range that continues where the previous one
        // stopped. The call order does not affect ALL, which is written by index. It does decide
        // the iteration order of allById() and which colour wins in BY_RGB when two share a value.
        initChunk0(byId);
        initChunk1(byId);
        initChunk2(byId);
        initChunk3(byId);
        initChunk4(byId);
        initChunk5(byId);
        initChunk6(byId);
        initChunk7(byId);
        initChunk8(byId);
        initChunk9(byId);
        // The last chunk covers only 32 indices, 2016 to 2047, bringing the total to 16 + 10 × 200
        // + 32 = 2048.
        initChunk10(byId);

        // Wrapped only after every chunk has run, so callers of allById() see all entries and any
        // attempt to add or remove one throws.
        BY_ID = Collections.unmodifiableMap(byId);
    }

    /**
     * Registers indices 16 to 215. Up to index 94, the values climb from pure black 0x000000 to
     * the near-white 0xFFFFE9 through low-saturation greys. From index 95 the values drop back to
     * near black and continue with dark reds, wines and purples.
     */
    private static void initChunk0(Map<String, ModDyeColor> byId) {
        // Custom offset 0 (index 16 minus 16). Because BALANCED_ORDER[0] is 0, this is the first
        // custom colour in every non-empty palette prefix and the fallback of
        // byNearestCustomInPalette. The _2 suffix keeps it from replacing vanilla index 15, id
        // black, in the id map.
        reg(byId, 16, "black_2", 0x000000, "Black", false);
        reg(byId, 17, "binary_black", 0x010101, "Binary Black", false);
        // The id replaces the apostrophe with an underscore, while the display name keeps a
        // typographic apostrophe written as a Unicode escape.
        reg(byId, 18, "raven_s_coat", 0x030205, "Raven\u2019s Coat", false);
        reg(byId, 19, "eight_ball", 0x03050A, "Eight Ball", false);
        reg(byId, 20, "liquorice", 0x0A0502, "Liquorice", false);
        reg(byId, 21, "stout", 0x0F0B0A, "Stout", false);
        reg(byId, 22, "distinctive_lack_of_hue", 0x141513, "Distinctive Lack of Hue", false);
        reg(byId, 23, "violet_void", 0x1A161D, "Violet Void", false);
        reg(byId, 24, "weathervane", 0x2C201A, "Weathervane", false);
        reg(byId, 25, "bokara_grey", 0x2A2725, "Bokara Grey", false);
        reg(byId, 26, "nightmare_fuel", 0x293135, "Nightmare Fuel", false);
        reg(byId, 27, "smoked_black_coffee", 0x3B2F2F, "Smoked Black Coffee", false);
        reg(byId, 28, "dark_summoning", 0x383839, "Dark Summoning", false);
        reg(byId, 29, "dark_elf", 0x3B3F42, "Dark Elf", false);
        reg(byId, 30, "machine_gun_metal", 0x454545, "Machine Gun Metal", false);
        reg(byId, 31, "forged_iron", 0x555257, "Forged Iron", false);
        reg(byId, 32, "tarmac", 0x5A5348, "Tarmac", false);
        reg(byId, 33, "iron_forge", 0x475A5E, "Iron Forge", false);
        reg(byId, 34, "veiled_vinyl", 0x5B5962, "Veiled Vinyl", false);
        reg(byId, 35, "pointed_fir", 0x575D56, "Pointed Fir", false);
        reg(byId, 36, "plum_truffle", 0x6A5858, "Plum Truffle", false);
        reg(byId, 37, "brooklyn", 0x586766, "Brooklyn", false);
        reg(byId, 38, "tibetan_cloak", 0x6A6264, "Tibetan Cloak", false);
        reg(byId, 39, "seraphinite", 0x616F65, "Seraphinite", false);
        reg(byId, 40, "ashen_whisper", 0x646B7A, "Ashen Whisper", false);
        reg(byId, 41, "grapy", 0x786E70, "Grapy", false);
        reg(byId, 42, "long_lake", 0x68757E, "Long Lake", false);
        reg(byId, 43, "camping_trip", 0x67786E, "Camping Trip", false);
        reg(byId, 44, "palm_lane", 0x7A7363, "Palm Lane", false);
        reg(byId, 45, "brushed_nickel", 0x7D7A79, "Brushed Nickel", false);
        reg(byId, 46, "camo_clay", 0x747F71, "Camo Clay", false);
        reg(byId, 47, "portsmouth", 0x768482, "Portsmouth", false);
        reg(byId, 48, "connected_grey", 0x898473, "Connected Grey", false);
        reg(byId, 49, "pewter_mug", 0x8B8283, "Pewter Mug", false);
        reg(byId, 50, "chinois_green", 0x7C8C87, "Chinois Green", false);
        reg(byId, 51, "ginnezumi", 0x97867C, "Ginnezumi", false);
        reg(byId, 52, "applause_please", 0x858C9B, "Applause Please", false);
        reg(byId, 53, "silver_snippet", 0x8E9090, "Silver Snippet", false);
        reg(byId, 54, "cheyenne_rock", 0x9F918A, "Cheyenne Rock", false);
        reg(byId, 55, "evening_fog", 0x8C9997, "Evening Fog", false);
        reg(byId, 56, "emperor_s_robe", 0x99959D, "Emperor\u2019s Robe", false);
        reg(byId, 57, "frilled_shark", 0x939FA9, "Frilled Shark", false);
        reg(byId, 58, "celestra_grey", 0x99A7AB, "Celestra Grey", false);
        reg(byId, 59, "dusky_hyacinth", 0xB2A09E, "Dusky Hyacinth", false);
        reg(byId, 60, "wandering_willow", 0xA6A897, "Wandering Willow", false);
        reg(byId, 61, "velvet_grey", 0xACAAB3, "Velvet Grey", false);
        reg(byId, 62, "riveter_rose", 0xB7A9A2, "Riveter Rose", false);
        reg(byId, 63, "electric_slide", 0x9DB0B9, "Electric Slide", false);
        reg(byId, 64, "montezuma_hills", 0xA6B2A4, "Montezuma Hills", false);
        reg(byId, 65, "nautical_star", 0xAAB5B7, "Nautical Star", false);
        reg(byId, 66, "temperate_taupe", 0xBFB1AA, "Temperate Taupe", false);
        reg(byId, 67, "perplexed", 0xBDB3C3, "Perplexed", false);
        reg(byId, 68, "grey_embrace", 0xB0BFB6, "Grey Embrace", false);
        reg(byId, 69, "heifer", 0xC3BDB1, "Heifer", false);
        reg(byId, 70, "mediterranean_sunset", 0xD0BABB, "Mediterranean Sunset", false);
        reg(byId, 71, "starlight", 0xBCC0CC, "Starlight", false);
        reg(byId, 72, "tropical_cyclone", 0xB9CABD, "Tropical Cyclone", false);
        reg(byId, 73, "apollo", 0xC8C4C2, "Apollo", false);
        reg(byId, 74, "cipollino", 0xC8CEC3, "Cipollino", false);
        reg(byId, 75, "dusty_lilac", 0xD3CACD, "Dusty Lilac", false);
        reg(byId, 76, "blueberry_mist", 0xCBCCDF, "Blueberry Mist", false);
        reg(byId, 77, "up_in_the_air", 0xC2D5D8, "Up in the Air", false);
        reg(byId, 78, "spring_valley", 0xCED7C5, "Spring Valley", false);
        reg(byId, 79, "velvet_blush", 0xE3D5D8, "Velvet Blush", false);
        reg(byId, 80, "wishy_washy_blue", 0xC6E0E1, "Wishy-Washy Blue", false);
        reg(byId, 81, "alaskan_skies", 0xCDDCED, "Alaskan Skies", false);
        reg(byId, 82, "catacomb_bone", 0xE2DCCC, "Catacomb Bone", false);
        reg(byId, 83, "cosmic_dust", 0xDCE2E5, "Cosmic Dust", false);
        reg(byId, 84, "fairy_tail", 0xECDDE5, "Fairy Tail", false);
        reg(byId, 85, "intimate_white", 0xF0E1D8, "Intimate White", false);
        reg(byId, 86, "holographic_lavender", 0xF0E5F5, "Holographic Lavender", false);
        reg(byId, 87, "blizzard", 0xE5EBED, "Blizzard", false);
        reg(byId, 88, "amazon_mist", 0xECECDC, "Amazon Mist", false);
        reg(byId, 89, "calcareous_sinter", 0xDDEEFF, "Calcareous Sinter", false);
        reg(byId, 90, "sheer_rosebud", 0xFFE8E5, "Sheer Rosebud", false);
        reg(byId, 91, "shiroi_white", 0xEBF5F0, "Shiroi White", false);
        reg(byId, 92, "lovely_euphoric_delight", 0xFFEEFF, "Lovely Euphoric Delight", false);
        reg(byId, 93, "pink_diminishing", 0xFFF4F2, "Pink Diminishing", false);
        reg(byId, 94, "ice_glow", 0xFFFFE9, "Ice Glow", false);
        // Index 95 starts a new run: the value falls from the near-white 0xFFFFE9 of index 94 to
        // 0x110101. The entries that follow, on into initChunk1, are reds, wines and magentas.
        reg(byId, 95, "dark_matter", 0x110101, "Dark Matter", false);
        reg(byId, 96, "ponzu_brown", 0x220000, "Ponzu Brown", false);
        reg(byId, 97, "belladonna", 0x220011, "Belladonna", false);
        reg(byId, 98, "sepia_black", 0x2B0202, "Sepia Black", false);
        reg(byId, 99, "italian_roast", 0x221111, "Italian Roast", false);
        reg(byId, 100, "rhodophobia", 0x330018, "Rhodophobia", false);
        // Every id in this table starts with a letter. Names that begin with a digit get a c_
        // prefix in the id (also c_99_years_blue and c_20000_leagues_under_the_sea), while the
        // display name keeps the digit.
        reg(byId, 101, "c_3am_breakup", 0x330404, "3AM Breakup", false);
        reg(byId, 102, "berry_chocolate", 0x3F000F, "Berry Chocolate", false);
        reg(byId, 103, "black_cherry", 0x2C1620, "Black Cherry", false);
        reg(byId, 104, "dark_sanctuary", 0x3F012C, "Dark Sanctuary", false);
        reg(byId, 105, "blaze_it_dark_magenta", 0x420420, "Blaze It Dark Magenta", false);
        reg(byId, 106, "brandywine", 0x490206, "Brandywine", false);
        reg(byId, 107, "chocolate_kiss", 0x3C1421, "Chocolate Kiss", false);
        reg(byId, 108, "english_breakfast", 0x441111, "English Breakfast", false);
        reg(byId, 109, "warm_balaclavas_are_forever", 0x3B1F23, "Warm Balaclavas Are Forever", false);
        reg(byId, 110, "blackberry", 0x43182F, "Blackberry", false);
        reg(byId, 111, "saving_light", 0x550011, "Saving Light", false);
        reg(byId, 112, "fig_balsamic", 0x550022, "Fig Balsamic", false);
        reg(byId, 113, "sitter_red", 0x3C2233, "Sitter Red", false);
        reg(byId, 114, "vino_tinto", 0x4C1C24, "Vino Tinto", false);
        reg(byId, 115, "chocolate_cosmos", 0x58111A, "Chocolate Cosmos", false);
        reg(byId, 116, "spikey_red", 0x600000, "Spikey Red", false);
        reg(byId, 117, "mulberry_wood", 0x5C0536, "Mulberry Wood", false);
        reg(byId, 118, "tulip_poplar_purple", 0x531938, "Tulip Poplar Purple", false);
        reg(byId, 119, "merguez", 0x650021, "Merguez", false);
        reg(byId, 120, "lonestar", 0x522426, "Lonestar", false);
        reg(byId, 121, "wine_tasting", 0x492A34, "Wine Tasting", false);
        reg(byId, 122, "arcavia_red", 0x6A0002, "Arcavia Red", false);
        reg(byId, 123, "tyrian_purple", 0x66023C, "Tyrian Purple", false);
        reg(byId, 124, "brown_chocolate", 0x5F1933, "Brown Chocolate", false);
        reg(byId, 125, "zinfandel", 0x5A2538, "Zinfandel", false);
        reg(byId, 126, "ebicha_brown", 0x5E2824, "Ebicha Brown", false);
        reg(byId, 127, "decadent_chocolate", 0x513233, "Decadent Chocolate", false);
        reg(byId, 128, "velvet_outbreak", 0x6B1B2A, "Velvet Outbreak", false);
        reg(byId, 129, "merlot", 0x730039, "Merlot", false);
        reg(byId, 130, "evil_forces", 0x770022, "Evil Forces", false);
        reg(byId, 131, "pompadour", 0x6A1F44, "Pompadour", false);
        reg(byId, 132, "windsor_wine", 0x5F2E3D, "Windsor Wine", false);
        reg(byId, 133, "burnt_bamboo", 0x4D3B3C, "Burnt Bamboo", false);
        reg(byId, 134, "deep_claret", 0x771133, "Deep Claret", false);
        reg(byId, 135, "velvet", 0x750851, "Velvet", false);
        reg(byId, 136, "spanish_tile", 0x702425, "Spanish Tile", false);
        reg(byId, 137, "dark_red", 0x840000, "Dark Red", false);
        reg(byId, 138, "taxite", 0x5C3937, "Taxite", false);
        reg(byId, 139, "lovestruck", 0x6A2E36, "Lovestruck", false);
        reg(byId, 140, "wine", 0x80013F, "Wine", false);
        reg(byId, 141, "purple_province", 0x523E49, "Purple Province", false);
        reg(byId, 142, "pansy_purple", 0x78184A, "Pansy Purple", false);
        reg(byId, 143, "whisky_cola", 0x772233, "Whisky Cola", false);
        reg(byId, 144, "art_deco_red", 0x623745, "Art Deco Red", false);
        reg(byId, 145, "ebizome_purple", 0x6D2B50, "Ebizome Purple", false);
        reg(byId, 146, "xereus_purple", 0x7D0061, "Xereus Purple", false);
        reg(byId, 147, "red_mulled_wine", 0x880022, "Red Mulled Wine", false);
        reg(byId, 148, "macabre", 0x880033, "Macabre", false);
        reg(byId, 149, "french_plum", 0x811453, "French Plum", false);
        reg(byId, 150, "fired_brick", 0x793030, "Fired Brick", false);
        reg(byId, 151, "mecca_red", 0x663F3F, "Mecca Red", false);
        reg(byId, 152, "red_dahlia", 0x85222B, "Red Dahlia", false);
        reg(byId, 153, "red_plum", 0x7C2949, "Red Plum", false);
        reg(byId, 154, "akuma_s_fury", 0x871646, "Akuma\u2019s Fury", false);
        reg(byId, 155, "primitive_plum", 0x663C55, "Primitive Plum", false);
        reg(byId, 156, "dark_berry", 0x5C464A, "Dark Berry", false);
        reg(byId, 157, "refined_chianti", 0x8C1B3C, "Refined Chianti", false);
        reg(byId, 158, "cardinal_pink", 0x8C055E, "Cardinal Pink", false);
        reg(byId, 159, "garnet_evening", 0x763B42, "Garnet Evening", false);
        reg(byId, 160, "deep_red", 0x9A0200, "Deep Red", false);
        reg(byId, 161, "bacchic_burgundy", 0x95122C, "Bacchic Burgundy", false);
        reg(byId, 162, "rose_garnet", 0x960145, "Rose Garnet", false);
        reg(byId, 163, "passionate_plum", 0x753A58, "Passionate Plum", false);
        reg(byId, 164, "dark_raspberry", 0x872657, "Dark Raspberry", false);
        reg(byId, 165, "blood_oath", 0x85323C, "Blood Oath", false);
        reg(byId, 166, "velvet_rose", 0x7E374C, "Velvet Rose", false);
        reg(byId, 167, "strong_cerise", 0x960056, "Strong Cerise", false);
        reg(byId, 168, "french_roast", 0x644C48, "French Roast", false);
        reg(byId, 169, "anemone", 0x882D4C, "Anemone", false);
        reg(byId, 170, "formal_maroon", 0x70474B, "Formal Maroon", false);
        reg(byId, 171, "cranberry", 0x9E003A, "Cranberry", false);
        reg(byId, 172, "wizard_time", 0x6D4660, "Wizard Time", false);
        reg(byId, 173, "prophetic_purple", 0x624F59, "Prophetic Purple", false);
        reg(byId, 174, "ruby_lips", 0x813E45, "Ruby Lips", false);
        reg(byId, 175, "romantic_thriller", 0xA2101B, "Romantic Thriller", false);
        reg(byId, 176, "berry_rossi", 0x992244, "Berry Rossi", false);
        reg(byId, 177, "persian_luxury_purple", 0x990077, "Persian Luxury Purple", false);
        reg(byId, 178, "cheerful_wine", 0x7E4258, "Cheerful Wine", false);
        reg(byId, 179, "red_violet", 0x9E0168, "Red Violet", false);
        reg(byId, 180, "tuscan_red", 0x7C4848, "Tuscan Red", false);
        reg(byId, 181, "berry_curious", 0x9B1C5D, "Berry Curious", false);
        reg(byId, 182, "figue_pulp", 0x962C54, "Figue Pulp", false);
        reg(byId, 183, "cochineal_red", 0x9D2933, "Cochineal Red", false);
        reg(byId, 184, "midnight_aubergine", 0x853C69, "Midnight Aubergine", false);
        reg(byId, 185, "royal_red_flush", 0x8E3C3F, "Royal Red Flush", false);
        reg(byId, 186, "violet_red", 0xA50055, "Violet Red", false);
        reg(byId, 187, "red_door", 0xAC0000, "Red Door", false);
        reg(byId, 188, "quinacridone_magenta", 0x8E3A59, "Quinacridone Magenta", false);
        reg(byId, 189, "screamer_pink", 0xAB0040, "Screamer Pink", false);
        reg(byId, 190, "passionate", 0x725062, "Passionate", false);
        reg(byId, 191, "jester_red", 0xAC112C, "Jester Red", false);
        reg(byId, 192, "cherries_jubilee", 0xA22452, "Cherries Jubilee", false);
        reg(byId, 193, "magenta_manicure", 0x983166, "Magenta Manicure", false);
        reg(byId, 194, "velvet_cupcake", 0xAA0066, "Velvet Cupcake", false);
        reg(byId, 195, "grand_poobah", 0x864764, "Grand Poobah", false);
        reg(byId, 196, "vintage_red", 0x9E3641, "Vintage Red", false);
        reg(byId, 197, "magenta_red", 0x913977, "Magenta Red", false);
        reg(byId, 198, "pompeian_red", 0xA82A38, "Pompeian Red", false);
        reg(byId, 199, "wine_not", 0x864C58, "Wine Not", false);
        reg(byId, 200, "algae_red", 0x983D53, "Algae Red", false);
        reg(byId, 201, "autumn_ridge", 0x9B423F, "Autumn Ridge", false);
        reg(byId, 202, "berry_brandy", 0x7D5857, "Berry Brandy", false);
        reg(byId, 203, "lobster_brown", 0xA73836, "Lobster Brown", false);
        reg(byId, 204, "boysenberry_pink", 0xA1395D, "Boysenberry Pink", false);
        reg(byId, 205, "hinomaru_red", 0xBC002D, "Hinomaru Red", false);
        reg(byId, 206, "blissful_berry", 0xAA1188, "Blissful Berry", false);
        reg(byId, 207, "magnificence", 0x7F556F, "Magnificence", false);
        reg(byId, 208, "carroburg_crimson", 0xA82A70, "Carroburg Crimson", false);
        reg(byId, 209, "red_paracentrotus", 0xBB0044, "Red Paracentrotus", false);
        reg(byId, 210, "kirsch_red", 0x974953, "Kirsch Red", false);
        reg(byId, 211, "roses_are_red", 0xAA3646, "Roses Are Red", false);
        reg(byId, 212, "goddess_of_dawn", 0x904C6F, "Goddess of Dawn", false);
        reg(byId, 213, "murderous_magenta", 0xB3205F, "Murderous Magenta", false);
        reg(byId, 214, "minted_blueberry_lemonade", 0xB32651, "Minted Blueberry Lemonade", false);
        reg(byId, 215, "king_s_plum_pie", 0xB3107A, "King\u2019s Plum Pie", false);

    }

    // Registers dye colours 216 to 415.
    private static void initChunk1(Map<String, ModDyeColor> byId) {
        // Continues the red and pink run from index 215 of initChunk0 without restarting at a dark
        // value. The run ends at 0xEE88CC at index 415, and initChunk2 picks up at 416.
        reg(byId, 216, "timeless_beauty", 0xB6273E, "Timeless Beauty", false);
        reg(byId, 217, "aztec_warrior", 0xBB0066, "Aztec Warrior", false);
        reg(byId, 218, "pink_peppercorn", 0x8E5565, "Pink Peppercorn", false);
        reg(byId, 219, "wild_aster", 0xA53783, "Wild Aster", false);
        reg(byId, 220, "speaking_of_the_devil", 0xA8415B, "Speaking of the Devil", false);
        reg(byId, 221, "ephemera", 0x7A6270, "Ephemera", false);
        reg(byId, 222, "queen_s_honour", 0x8B5776, "Queen\u2019s Honour", false);
        reg(byId, 223, "hot_jazz", 0xBC3033, "Hot Jazz", false);
        reg(byId, 224, "cherry_berry", 0x9F4D65, "Cherry Berry", false);
        reg(byId, 225, "brown_cerberus", 0x995555, "Brown Cerberus", false);
        reg(byId, 226, "raspberry_wine", 0xB63753, "Raspberry Wine", false);
        reg(byId, 227, "rare_rhubarb", 0xCC0022, "Rare Rhubarb", false);
        reg(byId, 228, "magenta_haze", 0xA44775, "Magenta Haze", false);
        reg(byId, 229, "pomegranate", 0xB53D45, "Pomegranate", false);
        reg(byId, 230, "purple_anxiety", 0xC20078, "Purple Anxiety", false);
        reg(byId, 231, "ruby", 0xCA0147, "Ruby", false);
        reg(byId, 232, "pharlap", 0x826663, "Pharlap", false);
        reg(byId, 233, "english_red", 0xAB4B52, "English Red", false);
        reg(byId, 234, "loulou_s_purple", 0xBB2288, "Loulou\u2019s Purple", false);
        reg(byId, 235, "fiery_fuchsia", 0xB7386E, "Fiery Fuchsia", false);
        reg(byId, 236, "rowan", 0xCB0162, "Rowan", false);
        reg(byId, 237, "raspberry_glace", 0x915F6C, "Raspberry Glace", false);
        reg(byId, 238, "maroon_light", 0xBF3160, "Maroon Light", false);
        reg(byId, 239, "red_peppercorn", 0xC62D42, "Red Peppercorn", false);
        reg(byId, 240, "immortality", 0x945B7F, "Immortality", false);
        reg(byId, 241, "bing_cherry_pie", 0xAF4967, "Bing Cherry Pie", false);
        reg(byId, 242, "boulevardier", 0xD40701, "Boulevardier", false);
        reg(byId, 243, "beef_jerky", 0xA25768, "Beef Jerky", false);
        reg(byId, 244, "very_berry", 0xBB3381, "Very Berry", false);
        reg(byId, 245, "chuckles", 0xBF413A, "Chuckles", false);
        reg(byId, 246, "cloak_of_mystery", 0x916660, "Cloak of Mystery", false);
        reg(byId, 247, "dusty_red", 0xB9484E, "Dusty Red", false);
        reg(byId, 248, "snappy_violet", 0xCC0088, "Snappy Violet", false);
        reg(byId, 249, "persian_red", 0xCC3333, "Persian Red", false);
        reg(byId, 250, "prince_charming", 0xCC2277, "Prince Charming", false);
        reg(byId, 251, "untamed_red", 0xDD0022, "Untamed Red", false);
        reg(byId, 252, "infrared_gloze", 0xCC3355, "Infrared Gloze", false);
        reg(byId, 253, "saffron_desires", 0xC24359, "Saffron Desires", false);
        reg(byId, 254, "exuberant_pink", 0xB54D7F, "Exuberant Pink", false);
        reg(byId, 255, "eternal_cherry", 0xDD0044, "Eternal Cherry", false);
        reg(byId, 256, "full_glass", 0x916B77, "Full Glass", false);
        reg(byId, 257, "indian_lake", 0xCC1A97, "Indian Lake", false);
        reg(byId, 258, "tulip_red", 0xB8516A, "Tulip Red", false);
        reg(byId, 259, "dried_tomatoes", 0xAB6057, "Dried Tomatoes", false);
        reg(byId, 260, "dogwood_rose", 0xD71868, "Dogwood Rose", false);
        reg(byId, 261, "brilliant_carmine", 0xAD548F, "Brilliant Carmine", false);
        reg(byId, 262, "dark_sakura", 0xA2646F, "Dark Sakura", false);
        reg(byId, 263, "indian_pink", 0xAD5B78, "Indian Pink", false);
        reg(byId, 264, "pink_flame", 0xB55A63, "Pink Flame", false);
        // Each accented letter of the display name became an underscore in the id, giving
        // h_ng_l_u_m_ng for the three accented words.
        reg(byId, 265, "h_ng_l_u_m_ng_red", 0xCF3F4F, "H\u00f3ng L\u00f3u M\u00e8ng Red", false);
        reg(byId, 266, "boat_orchid", 0xC0448F, "Boat Orchid", false);
        reg(byId, 267, "love_lord", 0xC54673, "Love Lord", false);
        reg(byId, 268, "bloody_rust", 0xDA2C43, "Bloody Rust", false);
        reg(byId, 269, "magenta_pink", 0xCC338B, "Magenta Pink", false);
        reg(byId, 270, "garden_aroma", 0x9C6989, "Garden Aroma", false);
        reg(byId, 271, "raspberry_sorbet", 0xD2386C, "Raspberry Sorbet", false);
        reg(byId, 272, "red_power", 0xD63D3B, "Red Power", false);
        reg(byId, 273, "raspberry_yoghurt", 0xE30B5D, "Raspberry Yoghurt", false);
        reg(byId, 274, "the_art_of_seduction", 0xDD0088, "The Art of Seduction", false);
        reg(byId, 275, "wild_mulberry", 0xA96388, "Wild Mulberry", false);
        reg(byId, 276, "spanish_rose_shadow", 0xAC6768, "Spanish Rose Shadow", false);
        reg(byId, 277, "permanent_geranium_lake", 0xE12C2C, "Permanent Geranium Lake", false);
        reg(byId, 278, "fuzzy_wuzzy_brown", 0xC45655, "Fuzzy Wuzzy Brown", false);
        reg(byId, 279, "purple_rubiate", 0x8B7880, "Purple Rubiate", false);
        reg(byId, 280, "eros_pink", 0xC84F68, "Eros Pink", false);
        reg(byId, 281, "meadow_flower", 0x987184, "Meadow Flower", false);
        reg(byId, 282, "apple_ii_rose", 0xAC667B, "Apple II Rose", false);
        reg(byId, 283, "raw_edge", 0x9E7172, "Raw Edge", false);
        reg(byId, 284, "sparkling_blueberry_lemonade", 0xC15187, "Sparkling Blueberry Lemonade", false);
        reg(byId, 285, "pink_yarrow", 0xD13D82, "Pink Yarrow", false);
        reg(byId, 286, "mexican_pink", 0xE4007C, "Mexican Pink", false);
        reg(byId, 287, "teaberry", 0xDC3855, "Teaberry", false);
        reg(byId, 288, "bethlehem_red", 0xEE0022, "Bethlehem Red", false);
        reg(byId, 289, "intense_passion", 0xDF3163, "Intense Passion", false);
        reg(byId, 290, "horror_snob", 0xD34D4D, "Horror Snob", false);
        reg(byId, 291, "candy_drop", 0xC25D6A, "Candy Drop", false);
        reg(byId, 292, "panama_rose", 0xC6577C, "Panama Rose", false);
        reg(byId, 293, "pink_flamb", 0xCD4E82, "Pink Flamb\u00e9", false);
        reg(byId, 294, "red_wrath", 0xEE1155, "Red Wrath", false);
        reg(byId, 295, "mystic_magenta", 0xE02E82, "Mystic Magenta", false);
        reg(byId, 296, "watermelon_sugar", 0xE42B73, "Watermelon Sugar", false);
        reg(byId, 297, "twinkly_pinkily", 0xCF4796, "Twinkly Pinkily", false);
        reg(byId, 298, "never_forget", 0xA67283, "Never Forget", false);
        reg(byId, 299, "charismatic_red", 0xEE2244, "Charismatic Red", false);
        reg(byId, 300, "spring_crocus", 0xB7629B, "Spring Crocus", false);
        reg(byId, 301, "carpaccio", 0xE34234, "Carpaccio", false);
        reg(byId, 302, "krameria", 0xCD48A9, "Krameria", false);
        reg(byId, 303, "quite_coral", 0xC76356, "Quite Coral", false);
        reg(byId, 304, "pink_hibiscus", 0xB36C86, "Pink Hibiscus", false);
        reg(byId, 305, "ruby_fire", 0xF20769, "Ruby Fire", false);
        reg(byId, 306, "tandoori_red", 0xD25762, "Tandoori Red", false);
        reg(byId, 307, "llilacquered", 0xC35B99, "Llilacquered", false);
        reg(byId, 308, "watermelon_gelato", 0xC0686E, "Watermelon Gelato", false);
        reg(byId, 309, "brandied_apple", 0xA37C79, "Brandied Apple", false);
        reg(byId, 310, "love_vessel", 0xEE0099, "Love Vessel", false);
        reg(byId, 311, "prunus_avium", 0xDD4492, "Prunus Avium", false);
        reg(byId, 312, "cruel_jewel", 0xEE2288, "Cruel Jewel", false);
        reg(byId, 313, "canyon_rose", 0xB47571, "Canyon Rose", false);
        reg(byId, 314, "bat_s_blood_soup", 0xEE3366, "Bat\u2019s Blood Soup", false);
        reg(byId, 315, "british_phone_booth", 0xFF0015, "British Phone Booth", false);
        reg(byId, 316, "flushed", 0xDD5555, "Flushed", false);
        reg(byId, 317, "feverish_passion", 0xDE4D7B, "Feverish Passion", false);
        reg(byId, 318, "m_i_g_i_h_ng_red", 0xFE023C, "M\u00e9i G\u016bi H\u00f3ng Red", false);
        reg(byId, 319, "amor", 0xEE3377, "Amor", false);
        reg(byId, 320, "tuna_sashimi", 0xCF6275, "Tuna Sashimi", false);
        reg(byId, 321, "old_geranium", 0xC66787, "Old Geranium", false);
        reg(byId, 322, "glowing_brake_disc", 0xEE4444, "Glowing Brake Disc", false);
        reg(byId, 323, "flaming_hot_flamingoes", 0xFF005D, "Flaming Hot Flamingoes", false);
        reg(byId, 324, "tropical_orchid", 0xA0828A, "Tropical Orchid", false);
        reg(byId, 325, "crushed_berries", 0xD15B9B, "Crushed Berries", false);
        reg(byId, 326, "roman", 0xD8625B, "Roman", false);
        reg(byId, 327, "guide_pink", 0xEB4962, "Guide Pink", false);
        reg(byId, 328, "cinnamon_roll", 0xC0737A, "Cinnamon Roll", false);
        reg(byId, 329, "pink_bite", 0xE936A7, "Pink Bite", false);
        reg(byId, 330, "retro_pink_pop", 0xFF0073, "Retro Pink Pop", false);
        reg(byId, 331, "choral_singer", 0xB77795, "Choral Singer", false);
        reg(byId, 332, "nocturnal_rose", 0xCC6699, "Nocturnal Rose", false);
        reg(byId, 333, "fiesta_rojo", 0xB67C80, "Fiesta Rojo", false);
        reg(byId, 334, "matador_s_cape", 0xCF6E66, "Matador\u2019s Cape", false);
        reg(byId, 335, "cherry_paddle_pop", 0xFE314B, "Cherry Paddle Pop", false);
        reg(byId, 336, "pelati", 0xFF3333, "Pelati", false);
        reg(byId, 337, "schiaparelli_pink", 0xE84998, "Schiaparelli Pink", false);
        reg(byId, 338, "hint_of_cherry", 0xDC6080, "Hint of Cherry", false);
        reg(byId, 339, "big_bang_pink", 0xFF0099, "Big Bang Pink", false);
        reg(byId, 340, "lovely_little_rosy", 0xE35F66, "Lovely Little Rosy", false);
        reg(byId, 341, "orion", 0xDE55A9, "Orion", false);
        reg(byId, 342, "reliquial_rose", 0xFF2288, "Reliquial Rose", false);
        reg(byId, 343, "chinese_new_year", 0xFF3366, "Chinese New Year", false);
        reg(byId, 344, "amour", 0xEE5851, "Amour", false);
        reg(byId, 345, "carmine_rose", 0xE35B8F, "Carmine Rose", false);
        reg(byId, 346, "noble_lilac", 0xB28392, "Noble Lilac", false);
        reg(byId, 347, "watermelon_pink", 0xC77690, "Watermelon Pink", false);
        reg(byId, 348, "gothic_amethyst", 0xA38B93, "Gothic Amethyst", false);
        reg(byId, 349, "brownish_pink", 0xC27E79, "Brownish Pink", false);
        reg(byId, 350, "lick_and_kiss", 0xEE5577, "Lick and Kiss", false);
        reg(byId, 351, "fading_love", 0xC973A2, "Fading Love", false);
        reg(byId, 352, "watermelon", 0xFD4659, "Watermelon", false);
        reg(byId, 353, "strawberry_milkshake", 0xD47186, "Strawberry Milkshake", false);
        reg(byId, 354, "brutal_pink", 0xFF00BB, "Brutal Pink", false);
        reg(byId, 355, "spicy_pink", 0xFF1CAE, "Spicy Pink", false);
        reg(byId, 356, "major_magenta", 0xF246A7, "Major Magenta", false);
        reg(byId, 357, "french_rose", 0xF64A8A, "French Rose", false);
        reg(byId, 358, "mega_magenta", 0xD767AD, "Mega Magenta", false);
        reg(byId, 359, "orange_dusk", 0xFE4C40, "Orange Dusk", false);
        reg(byId, 360, "slice_of_watermelon", 0xE1697C, "Slice of Watermelon", false);
        reg(byId, 361, "notice_me", 0xBA8686, "Notice Me", false);
        reg(byId, 362, "childhood_crush", 0xE26D68, "Childhood Crush", false);
        reg(byId, 363, "sky_magenta", 0xCF71AF, "Sky Magenta", false);
        reg(byId, 364, "love_red", 0xFF496C, "Love Red", false);
        reg(byId, 365, "knockout_pink", 0xFF399C, "Knockout Pink", false);
        reg(byId, 366, "fuchsia_flame", 0xFF01CD, "Fuchsia Flame", false);
        reg(byId, 367, "red_cedar", 0xD87678, "Red Cedar", false);
        reg(byId, 368, "dubarry", 0xF25F66, "Dubarry", false);
        reg(byId, 369, "flattered_flamingo", 0xEE6655, "Flattered Flamingo", false);
        reg(byId, 370, "grapefruit", 0xFD5956, "Grapefruit", false);
        reg(byId, 371, "cashmere_rose", 0xCB8097, "Cashmere Rose", false);
        reg(byId, 372, "chinese_pink", 0xDE70A1, "Chinese Pink", false);
        reg(byId, 373, "deauville_mauve", 0xAF9294, "Deauville Mauve", false);
        reg(byId, 374, "razzle_dazzle_rose", 0xFF33CC, "Razzle Dazzle Rose", false);
        reg(byId, 375, "medium_pink", 0xF36196, "Medium Pink", false);
        reg(byId, 376, "zany_pink", 0xE47486, "Zany Pink", false);
        reg(byId, 377, "ice_plant", 0xCF7EAD, "Ice Plant", false);
        reg(byId, 378, "i_love_you_pink", 0xD97D8F, "I Love You Pink", false);
        reg(byId, 379, "brink_pink", 0xFB607F, "Brink Pink", false);
        reg(byId, 380, "grapefruit_juice", 0xEE6D8A, "Grapefruit Juice", false);
        reg(byId, 381, "fugitive_flamingo", 0xEE66AA, "Fugitive Flamingo", false);
        reg(byId, 382, "york_pink", 0xD7837F, "York Pink", false);
        reg(byId, 383, "solid_pink", 0xC78B95, "Solid Pink", false);
        reg(byId, 384, "magenta_crayon", 0xFF55A3, "Magenta Crayon", false);
        reg(byId, 385, "explicit_pink", 0xE56CC0, "Explicit Pink", false);
        reg(byId, 386, "stellar_strawberry", 0xFF5C8D, "Stellar Strawberry", false);
        reg(byId, 387, "pompelmo", 0xFF6666, "Pompelmo", false);
        reg(byId, 388, "you_re_blushing", 0xEE7776, "You\u2019re Blushing", false);
        reg(byId, 389, "mat_dazzle_rose", 0xFF48D0, "Mat Dazzle Rose", false);
        reg(byId, 390, "fiery_flamingo", 0xF96D7B, "Fiery Flamingo", false);
        reg(byId, 391, "bonny_belle", 0xC58EAB, "Bonny Belle", false);
        reg(byId, 392, "mutabilis", 0xC29594, "Mutabilis", false);
        reg(byId, 393, "neon_sunset", 0xFF629F, "Neon Sunset", false);
        reg(byId, 394, "fuchsia_blush", 0xE47CB8, "Fuchsia Blush", false);
        reg(byId, 395, "pink_carnation", 0xED7A9E, "Pink Carnation", false);
        reg(byId, 396, "reflecting_rose", 0xDB899E, "Reflecting Rose", false);
        reg(byId, 397, "boho_blush", 0xE58787, "Boho Blush", false);
        reg(byId, 398, "blush_hour", 0xFF6F91, "Blush Hour", false);
        reg(byId, 399, "pop_that_gum", 0xF771B3, "Pop That Gum", false);
        reg(byId, 400, "kisses", 0xFF66BB, "Kisses", false);
        reg(byId, 401, "high_maintenance", 0xD88CB5, "High Maintenance", false);
        reg(byId, 402, "cooing_doves", 0xCD98A3, "Cooing Doves", false);
        reg(byId, 403, "heatstroke", 0xFF7788, "Heatstroke", false);
        reg(byId, 404, "rose_pink", 0xFF66CC, "Rose Pink", false);
        reg(byId, 405, "xoxo", 0xF08497, "Xoxo", false);
        reg(byId, 406, "dancer", 0xDC9399, "Dancer", false);
        reg(byId, 407, "morning_glory_pink", 0xCA99B7, "Morning Glory Pink", false);
        reg(byId, 408, "aged_pink", 0xC99F99, "Aged Pink", false);
        reg(byId, 409, "pico_8_pink", 0xFF77A8, "Pico-8 Pink", false);
        reg(byId, 410, "light_red", 0xFF7F7F, "Light Red", false);
        reg(byId, 411, "pomelo_red", 0xE38FAC, "Pomelo Red", false);
        reg(byId, 412, "peony", 0xEB8F9D, "Peony", false);
        reg(byId, 413, "persian_pink", 0xF77FBE, "Persian Pink", false);
        reg(byId, 414, "strawberry_rose", 0xE29991, "Strawberry Rose", false);
        reg(byId, 415, "blushed_bombshell", 0xEE88CC, "Blushed Bombshell", false);
    }

    /**
     * Registers indices 416 to 615: the lightest reds and pinks, then the oranges and browns
     * (OKLab hue 30 to 60), each run by rising OKLab lightness. Names and values come from the npm
     * package color-name-list 14.51.0.
     */
    private static void initChunk2(Map<String, ModDyeColor> byId) {
        // Index 416 follows straight on from 415 in initChunk1 and carries the light pinks up to
        // misty_rose 0xFFE4E1 at index 493.
        reg(byId, 416, "red_mull", 0xFF8888, "Red Mull", false);
        reg(byId, 417, "peach_flower", 0xE198B4, "Peach Flower", false);
        reg(byId, 418, "informative_pink", 0xFE85AB, "Informative Pink", false);
        reg(byId, 419, "faded_pink", 0xDE9DAC, "Faded Pink", false);
        reg(byId, 420, "cherry_foam", 0xF392A0, "Cherry Foam", false);
        reg(byId, 421, "quiet_pink", 0xDBA39A, "Quiet Pink", false);
        reg(byId, 422, "pink_floyd", 0xEB9A9D, "Pink Floyd", false);
        reg(byId, 423, "foxy_lady", 0xD5A6AD, "Foxy Lady", false);
        reg(byId, 424, "cochonnet", 0xFF88BB, "Cochonnet", false);
        reg(byId, 425, "peach_burst", 0xF39998, "Peach Burst", false);
        reg(byId, 426, "peach_punch", 0xF59997, "Peach Punch", false);
        reg(byId, 427, "pink_gin", 0xDFA3BA, "Pink Gin", false);
        reg(byId, 428, "heart_to_heart", 0xD4A9C3, "Heart to Heart", false);
        reg(byId, 429, "mona_lisa", 0xFF9889, "Mona Lisa", false);
        reg(byId, 430, "be_my_valentine", 0xEC9DC3, "Be My Valentine", false);
        reg(byId, 431, "peach_pink", 0xFF9A8A, "Peach Pink", false);
        reg(byId, 432, "peach_tile", 0xEFA498, "Peach Tile", false);
        reg(byId, 433, "think_pink", 0xE5A5C1, "Think Pink", false);
        reg(byId, 434, "victoriana", 0xD6B2AD, "Victoriana", false);
        reg(byId, 435, "tranquil_dusk", 0xD3B2C3, "Tranquil Dusk", false);
        reg(byId, 436, "floss", 0xD7B3B9, "Floss", false);
        reg(byId, 437, "pink_flare", 0xD8B4B6, "Pink Flare", false);
        reg(byId, 438, "pink_bliss", 0xE3ABCE, "Pink Bliss", false);
        reg(byId, 439, "ballet_slippers", 0xFCA2AD, "Ballet Slippers", false);
        reg(byId, 440, "strawberry_frapp", 0xFFA2AA, "Strawberry Frapp\u00e9", false);
        reg(byId, 441, "pink_pearl", 0xE7ACCF, "Pink Pearl", false);
        reg(byId, 442, "pencil_eraser", 0xDBB7BB, "Pencil Eraser", false);
        reg(byId, 443, "cherry_tree", 0xDFB7B4, "Cherry Tree", false);
        reg(byId, 444, "brain_pink", 0xF2AEB1, "Brain Pink", false);
        reg(byId, 445, "deeply_embarrassed", 0xECB2B3, "Deeply Embarrassed", false);
        reg(byId, 446, "grandma_s_pink_tiles", 0xE0B8C0, "Grandma\u2019s Pink Tiles", false);
        reg(byId, 447, "japanese_rose_garden", 0xE4B6C4, "Japanese Rose Garden", false);
        reg(byId, 448, "athena_pink", 0xE9B4C3, "Athena Pink", false);
        reg(byId, 449, "fizzing_whizbees", 0xDDBCBC, "Fizzing Whizbees", false);
        reg(byId, 450, "apricot_blush", 0xFEAEA5, "Apricot Blush", false);
        reg(byId, 451, "fragrant_orchid", 0xDCBDC8, "Fragrant Orchid", false);
        reg(byId, 452, "powder_rose", 0xF5B3BC, "Powder Rose", false);
        reg(byId, 453, "mud_pink", 0xDCC0C3, "Mud Pink", false);
        reg(byId, 454, "baby_s_blanket", 0xFFAEC1, "Baby\u2019s Blanket", false);
        reg(byId, 455, "soft_pink", 0xFDB0C0, "Soft Pink", false);
        reg(byId, 456, "pink_mist", 0xE6BCCD, "Pink Mist", false);
        reg(byId, 457, "pink_sachet", 0xEEBCB8, "Pink Sachet", false);
        reg(byId, 458, "rose_petal", 0xE6C1BB, "Rose Petal", false);
        reg(byId, 459, "young_salmon", 0xFFB6B4, "Young Salmon", false);
        reg(byId, 460, "lavender_candy", 0xFCB4D5, "Lavender Candy", false);
        reg(byId, 461, "primrose_pink", 0xE7C2CA, "Primrose Pink", false);
        reg(byId, 462, "extreme_lavender", 0xDFC5D5, "Extreme Lavender", false);
        reg(byId, 463, "parrot_tulip", 0xEEBFD5, "Parrot Tulip", false);
        reg(byId, 464, "candy_kisses", 0xFABEB5, "Candy Kisses", false);
        reg(byId, 465, "spanish_pink", 0xF7BFBE, "Spanish Pink", false);
        reg(byId, 466, "rose_haze", 0xECC5C0, "Rose Haze", false);
        reg(byId, 467, "pink_destiny", 0xF5BFD1, "Pink Destiny", false);
        reg(byId, 468, "kashmir_pink", 0xE9C8C3, "Kashmir Pink", false);
        reg(byId, 469, "sugar_sweet", 0xECC4DC, "Sugar Sweet", false);
        reg(byId, 470, "fairy_floss", 0xEBC9C6, "Fairy Floss", false);
        reg(byId, 471, "delhi_dance_pink", 0xFDC1C5, "Delhi Dance Pink", false);
        reg(byId, 472, "lily_legs", 0xEEC7D6, "Lily Legs", false);
        reg(byId, 473, "crystal_rose", 0xFDC3C6, "Crystal Rose", false);
        reg(byId, 474, "feather_boa", 0xF1C9CD, "Feather Boa", false);
        reg(byId, 475, "mountain_laurel", 0xF4C8D5, "Mountain Laurel", false);
        reg(byId, 476, "kislev_pink", 0xEFCDCB, "Kislev Pink", false);
        reg(byId, 477, "smidgen_of_love", 0xF0CCD9, "Smidgen of Love", false);
        reg(byId, 478, "palace_rose", 0xF8CAD5, "Palace Rose", false);
        reg(byId, 479, "pleasing_pink", 0xF5CDD2, "Pleasing Pink", false);
        reg(byId, 480, "flower_spell", 0xFFC9D7, "Flower Spell", false);
        reg(byId, 481, "cherry_blush", 0xFFC9DD, "Cherry Blush", false);
        reg(byId, 482, "impatiens_petal", 0xF1D2D7, "Impatiens Petal", false);
        reg(byId, 483, "portrait_pink", 0xF0D3DF, "Portrait Pink", false);
        reg(byId, 484, "pink_lily", 0xF8D0E7, "Pink Lily", false);
        reg(byId, 485, "redneck", 0xF5D6D8, "Redneck", false);
        reg(byId, 486, "cherub", 0xF5D7DC, "Cherub", false);
        reg(byId, 487, "nursery_pink", 0xF4D8E8, "Nursery Pink", false);
        reg(byId, 488, "columbine", 0xF5DAE3, "Columbine", false);
        reg(byId, 489, "sun_bleached_pink", 0xFADADD, "Sun Bleached Pink", false);
        reg(byId, 490, "cherry_flower", 0xFBDAE8, "Cherry Flower", false);
        reg(byId, 491, "mimi_pink", 0xFFDAE9, "Mimi Pink", false);
        reg(byId, 492, "sweet_mallow", 0xFFDEE2, "Sweet Mallow", false);
        reg(byId, 493, "misty_rose", 0xFFE4E1, "Misty Rose", false);
        // Index 494 restarts at the dark brown 0x361D0A after the pale misty_rose, opening the
        // orange and brown run. That run ends at the pale 0xFCE0D6 at index 615.
        reg(byId, 494, "close_but_no_cigar", 0x361D0A, "Close but No Cigar", false);
        reg(byId, 495, "marmite", 0x46221B, "Marmite", false);
        reg(byId, 496, "dark_catacombs", 0x513116, "Dark Catacombs", false);
        reg(byId, 497, "ragtop", 0x513933, "Ragtop", false);
        reg(byId, 498, "real_brown", 0x563D2D, "Real Brown", false);
        reg(byId, 499, "tropical_wood_brown", 0x603B2A, "Tropical Wood Brown", false);
        reg(byId, 500, "strong_mocha", 0x6F372D, "Strong Mocha", false);
        reg(byId, 501, "northern_territory", 0x5E463C, "Northern Territory", false);
        reg(byId, 502, "flattery", 0x6B4424, "Flattery", false);
        reg(byId, 503, "buckeye", 0x674834, "Buckeye", false);
        reg(byId, 504, "birdhouse_brown", 0x6C483A, "Birdhouse Brown", false);
        reg(byId, 505, "old_cumin", 0x784430, "Old Cumin", false);
        reg(byId, 506, "revival_mahogany", 0x665043, "Revival Mahogany", false);
        reg(byId, 507, "brown_velvet", 0x704E40, "Brown Velvet", false);
        reg(byId, 508, "rookwood_medium_brown", 0x6E5241, "Rookwood Medium Brown", false);
        reg(byId, 509, "sequoia", 0x84463B, "Sequoia", false);
        reg(byId, 510, "cigar", 0x7D4E38, "Cigar", false);
        reg(byId, 511, "brickhouse", 0x864A36, "Brickhouse", false);
        reg(byId, 512, "ancient_spice", 0x765640, "Ancient Spice", false);
        reg(byId, 513, "brown_ridge", 0x735852, "Brown Ridge", false);
        reg(byId, 514, "red_wattle_hog", 0x765952, "Red Wattle Hog", false);
        reg(byId, 515, "picador", 0x765C52, "Picador", false);
        reg(byId, 516, "chinese_brown", 0xAB381F, "Chinese Brown", false);
        reg(byId, 517, "rusty", 0x96512A, "Rusty", false);
        reg(byId, 518, "prairie_clay", 0x935444, "Prairie Clay", false);
        reg(byId, 519, "potter_s_clay", 0xA64826, "Potter\u2019s Clay", false);
        reg(byId, 520, "raspberry_truffle", 0x8A5D55, "Raspberry Truffle", false);
        reg(byId, 521, "bold_brick", 0x8C5E55, "Bold Brick", false);
        reg(byId, 522, "alfajor_brown", 0xA55232, "Alfajor Brown", false);
        reg(byId, 523, "indian_summer", 0xA85143, "Indian Summer", false);
        reg(byId, 524, "mahogany_finish", 0xAA5511, "Mahogany Finish", false);
        reg(byId, 525, "ash_brown", 0x98623C, "Ash Brown", false);
        reg(byId, 526, "antiquarian_brown", 0x946644, "Antiquarian Brown", false);
        reg(byId, 527, "caramel_swirl", 0x8F6A4F, "Caramel Swirl", false);
        reg(byId, 528, "stirland_battlemire", 0xAE5A2C, "Stirland Battlemire", false);
        reg(byId, 529, "vinaceous_tawny", 0xC74300, "Vinaceous Tawny", false);
        reg(byId, 530, "crustose_lichen", 0xC04E01, "Crustose Lichen", false);
        reg(byId, 531, "mocha_syrup", 0x926F53, "Mocha Syrup", false);
        reg(byId, 532, "safari_brown", 0x976C60, "Safari Brown", false);
        reg(byId, 533, "mars", 0xAD6242, "Mars", false);
        reg(byId, 534, "mr_krabs", 0xD04127, "Mr. Krabs", false);
        reg(byId, 535, "maui_mai_tai", 0xB66044, "Maui Mai Tai", false);
        reg(byId, 536, "soho_red", 0xAB6953, "Soho Red", false);
        reg(byId, 537, "dark_toast", 0x97765C, "Dark Toast", false);
        reg(byId, 538, "bourbon", 0xAF6C3E, "Bourbon", false);
        reg(byId, 539, "bronze_satin", 0xCC5533, "Bronze Satin", false);
        reg(byId, 540, "autumn_ivy", 0xB9674E, "Autumn Ivy", false);
        reg(byId, 541, "hunter_s_orange", 0xDB472C, "Hunter\u2019s Orange", false);
        reg(byId, 542, "astorath_red", 0xDD482B, "Astorath Red", false);
        reg(byId, 543, "copper_beech", 0xB1715A, "Copper Beech", false);
        reg(byId, 544, "exuberance", 0xD45B00, "Exuberance", false);
        reg(byId, 545, "warm_cream_spirit", 0xC36C2D, "Warm Cream Spirit", false);
        reg(byId, 546, "weathered_saddle", 0xB5745C, "Weathered Saddle", false);
        reg(byId, 547, "apricot_mix", 0xB47756, "Apricot Mix", false);
        reg(byId, 548, "tomato_curry", 0xE84A2E, "Tomato Curry", false);
        reg(byId, 549, "thai_hot", 0xFE1C06, "Thai Hot", false);
        reg(byId, 550, "happy_trails", 0xB67A63, "Happy Trails", false);
        reg(byId, 551, "metroid_red", 0xF83800, "Metroid Red", false);
        reg(byId, 552, "ferocious_fox", 0xE25D1B, "Ferocious Fox", false);
        reg(byId, 553, "smoke_bush_rose", 0xAD8177, "Smoke Bush Rose", false);
        reg(byId, 554, "hushed_auburn", 0xA8857A, "Hushed Auburn", false);
        reg(byId, 555, "sauvignon_blanc", 0xB18276, "Sauvignon Blanc", false);
        reg(byId, 556, "wulfenite", 0xCE7639, "Wulfenite", false);
        reg(byId, 557, "day_glow_orange", 0xEB5C34, "Day Glow Orange", false);
        reg(byId, 558, "chocolate_powder", 0xA58C7B, "Chocolate Powder", false);
        reg(byId, 559, "light_topaz_ochre", 0xB08971, "Light Topaz Ochre", false);
        reg(byId, 560, "fall_foliage", 0xC28359, "Fall Foliage", false);
        reg(byId, 561, "clay_mug", 0xD37959, "Clay Mug", false);
        reg(byId, 562, "northern_barrens_dust", 0xDE743C, "Northern Barrens Dust", false);
        reg(byId, 563, "japanese_koi", 0xDB7842, "Japanese Koi", false);
        reg(byId, 564, "thai_mango", 0xE77200, "Thai Mango", false);
        reg(byId, 565, "giants_orange", 0xFE5A1D, "Giants Orange", false);
        reg(byId, 566, "autumn_enchantment", 0xEA6F5B, "Autumn Enchantment", false);
        reg(byId, 567, "rosy_pashmina", 0xD38469, "Rosy Pashmina", false);
        reg(byId, 568, "butterum", 0xC68F65, "Butterum", false);
        reg(byId, 569, "rosy_copper", 0xCF8974, "Rosy Copper", false);
        reg(byId, 570, "brush", 0xB99684, "Brush", false);
        reg(byId, 571, "rose_de_mai", 0xCB8E81, "Rose de Mai", false);
        reg(byId, 572, "coral_rose", 0xF3774D, "Coral Rose", false);
        reg(byId, 573, "apricot_tan", 0xDA8C53, "Apricot Tan", false);
        reg(byId, 574, "hematitic_sand", 0xDC8C59, "Hematitic Sand", false);
        reg(byId, 575, "caf_cr_me", 0xC79685, "Caf\u00e9 Cr\u00e8me", false);
        reg(byId, 576, "chinook_salmon", 0xC8987E, "Chinook Salmon", false);
        reg(byId, 577, "carrot_curl", 0xFE7A04, "Carrot Curl", false);
        reg(byId, 578, "retributor_armour_metal", 0xC39E81, "Retributor Armour Metal", false);
        reg(byId, 579, "beniukon_bronze", 0xFB8136, "Beniukon Bronze", false);
        reg(byId, 580, "cabbage_rose", 0xC59F91, "Cabbage Rose", false);
        reg(byId, 581, "mango_tango", 0xFF8243, "Mango Tango", false);
        reg(byId, 582, "raspberry_kahlua", 0xC9A196, "Raspberry Kahlua", false);
        reg(byId, 583, "barbarian", 0xF78C5A, "Barbarian", false);
        reg(byId, 584, "light_terracotta", 0xDF9B81, "Light Terracotta", false);
        reg(byId, 585, "miami_coral", 0xFD8973, "Miami Coral", false);
        reg(byId, 586, "ridgeback", 0xEF985C, "Ridgeback", false);
        reg(byId, 587, "inventive_orange", 0xE89D6F, "Inventive Orange", false);
        reg(byId, 588, "tempting_taupe", 0xCCAA99, "Tempting Taupe", false);
        reg(byId, 589, "peach_nougat", 0xE3A385, "Peach Nougat", false);
        reg(byId, 590, "papaya", 0xFE985C, "Papaya", false);
        reg(byId, 591, "priceless_coral", 0xE5A68D, "Priceless Coral", false);
        reg(byId, 592, "sandy_brown", 0xF4A460, "Sandy Brown", false);
        reg(byId, 593, "creamy_peach", 0xF4A384, "Creamy Peach", false);
        reg(byId, 594, "ancient_inca", 0xE3AF8E, "Ancient Inca", false);
        reg(byId, 595, "baby_melon", 0xFFA468, "Baby Melon", false);
        reg(byId, 596, "sedona_pink", 0xD6B8A7, "Sedona Pink", false);
        reg(byId, 597, "peach_fizz", 0xFFA883, "Peach Fizz", false);
        reg(byId, 598, "stucco_wall", 0xF1B19D, "Stucco Wall", false);
        reg(byId, 599, "chilli_dip", 0xF0B692, "Chilli Dip", false);
        reg(byId, 600, "mel_n_meloso", 0xF2B88C, "Mel\u00f3n Meloso", false);
        reg(byId, 601, "regal", 0xDAC2B3, "Regal", false);
        reg(byId, 602, "persicus", 0xFFB49B, "Persicus", false);
        reg(byId, 603, "persimmon_fade", 0xF7BD8F, "Persimmon Fade", false);
        reg(byId, 604, "pale_sienna", 0xDFC7BC, "Pale Sienna", false);
        reg(byId, 605, "cupcake_rose", 0xE6C7B7, "Cupcake Rose", false);
        reg(byId, 606, "belle_of_the_ball", 0xE3CBC0, "Belle of the Ball", false);
        reg(byId, 607, "cashew_nut", 0xEDCCB3, "Cashew Nut", false);
        reg(byId, 608, "sherbet_fruit", 0xF8C8BB, "Sherbet Fruit", false);
        reg(byId, 609, "coral_confection", 0xFCCCA7, "Coral Confection", false);
        reg(byId, 610, "tri_tip", 0xF2D1C4, "Tri-Tip", false);
        reg(byId, 611, "autumn_wind", 0xFBD1B6, "Autumn Wind", false);
        reg(byId, 612, "creole_pink", 0xF5D6CC, "Creole Pink", false);
        reg(byId, 613, "pale_jasper", 0xFED6CC, "Pale Jasper", false);
        reg(byId, 614, "pippin", 0xFCDBD2, "Pippin", false);
        reg(byId, 615, "light_shell_tint", 0xFCE0D6, "Light Shell Tint", false);
    }

/**
 * Holds the mod's dye color entries. The map filled below is keyed by each entry's string id, and
 * the value stored under that id is a ModDyeColor.
 */
    // Registers a block of dye colors, by index, id, RGB value and display name, into the map.
    private static void initChunk3(Map<String, ModDyeColor> byId) {
        // Index 616 restarts dark, at 0x433120, after initChunk2 ended at the pale 0xFCE0D6. From
        // here the run moves through olive browns, golds and yellows to the near-white 0xFFF9D0 at
        // index 799.
        reg(byId, 616, "iroko",                  0x433120, "Iroko",                  false);
        reg(byId, 617, "night_in_the_woods",     0x443300, "Night in the Woods",     false);
        reg(byId, 618, "eyelash_camel",          0x553300, "Eyelash Camel",          false);
        reg(byId, 619, "harpy_brown",            0x493C2B, "Harpy Brown",            false);
        reg(byId, 620, "roman_bronze",           0x514100, "Roman Bronze",           false);
        reg(byId, 621, "hippogriff_brown",       0x5C3C0D, "Hippogriff Brown",       false);
        reg(byId, 622, "tin_bitz",               0x48452B, "Tin Bitz",               false);
        reg(byId, 623, "peppercorn_rent",        0x4F4337, "Peppercorn Rent",        false);
        reg(byId, 624, "satoimo_brown",          0x644222, "Satoimo Brown",          false);
        reg(byId, 625, "mud_brown",              0x60460F, "Mud Brown",              false);
        reg(byId, 626, "momentous_occasion",     0x57493D, "Momentous Occasion",     false);
        reg(byId, 627, "scorzonera_brown",       0x544E03, "Scorzonera Brown",       false);
        reg(byId, 628, "thatch_green",           0x544E31, "Thatch Green",           false);
        reg(byId, 629, "dusky_brown",            0x774400, "Dusky Brown",            false);
        reg(byId, 630, "monks_robe",             0x704822, "Monks Robe",             false);
        reg(byId, 631, "olive_brown",            0x645403, "Olive Brown",            false);
        reg(byId, 632, "maze",                   0x5C5638, "Maze",                   false);
        reg(byId, 633, "cowboy_boots",           0x695239, "Cowboy Boots",           false);
        reg(byId, 634, "field_drab",             0x6C541E, "Field Drab",             false);
        reg(byId, 635, "dried_mustard",          0x804A00, "Dried Mustard",          false);
        reg(byId, 636, "intense_brown",          0x7F5400, "Intense Brown",          false);
        reg(byId, 637, "gator_tail",             0x665E43, "Gator Tail",             false);
        reg(byId, 638, "hot_mustard",            0x735C12, "Hot Mustard",            false);
        reg(byId, 639, "florentine_dream",       0x755C32, "Florentine Dream",       false);
        reg(byId, 640, "grizzly",                0x885818, "Grizzly",                false);
        reg(byId, 641, "swinging_vine",          0x706842, "Swinging Vine",          false);
        reg(byId, 642, "rat_brown",              0x885F01, "Rat Brown",              false);
        reg(byId, 643, "brazen_brass",           0x7B6623, "Brazen Brass",           false);
        reg(byId, 644, "charlie_brown",          0x995500, "Charlie Brown",          false);
        reg(byId, 645, "barricade",              0x84623E, "Barricade",              false);
        reg(byId, 646, "afghan_carpet",          0x905E26, "Afghan Carpet",          false);
        reg(byId, 647, "congo_capture",          0x776959, "Congo Capture",          false);
        reg(byId, 648, "tuscan_hills",           0x746E38, "Tuscan Hills",           false);
        reg(byId, 649, "muddy_brown",            0x886806, "Muddy Brown",            false);
        reg(byId, 650, "mossy_shade",            0x7E6C44, "Mossy Shade",            false);
        reg(byId, 651, "raw_sienna",             0x9A6200, "Raw Sienna",             false);
        reg(byId, 652, "common_jasper",          0x946943, "Common Jasper",          false);
        reg(byId, 653, "spanish_bistre",         0x807532, "Spanish Bistre",         false);
        reg(byId, 654, "dirt_yellow",            0x926E2E, "Dirt Yellow",            false);
        reg(byId, 655, "favourite_fudge",        0x877252, "Favourite Fudge",        false);
        reg(byId, 656, "balor_brown",            0x9C6B08, "Balor Brown",            false);
        reg(byId, 657, "gallstone_yellow",       0xA36629, "Gallstone Yellow",       false);
        // Unlike the Unicode-escaped names in other chunks, this display name and several more in
        // this chunk use literal non-ASCII characters. They only come out right when the compiler
        // decodes the source as UTF-8; escaped names do not depend on the source encoding.
        reg(byId, 658, "j_n_z_ng_gold",          0x8E7618, "Jīn Zǒng Gold",          false);
        reg(byId, 659, "umber",                  0xB26400, "Umber",                  false);
        reg(byId, 660, "willow",                 0x8C7A48, "Willow",                 false);
        reg(byId, 661, "liver_chestnut",         0x987456, "Liver Chestnut",         false);
        reg(byId, 662, "deserted_island",        0x857C64, "Deserted Island",        false);
        reg(byId, 663, "digger_s_gold",          0xA37336, "Digger’s Gold",          false);
        reg(byId, 664, "caramel",                0xAF6F09, "Caramel",                false);
        reg(byId, 665, "nataneyu_gold",          0xA17917, "Nataneyu Gold",          false);
        reg(byId, 666, "rural_green",            0x8D844D, "Rural Green",            false);
        reg(byId, 667, "pyramid",                0x9F7D4F, "Pyramid",                false);
        reg(byId, 668, "lemon_ginger",           0x968428, "Lemon Ginger",           false);
        reg(byId, 669, "grant_drab",             0x8F8461, "Grant Drab",             false);
        reg(byId, 670, "fireside_chat",          0xB87427, "Fireside Chat",          false);
        reg(byId, 671, "golden_brown",           0xB27A01, "Golden Brown",           false);
        reg(byId, 672, "universal_umber",        0x9C8168, "Universal Umber",        false);
        reg(byId, 673, "el_dorado",              0xA97F3C, "El Dorado",              false);
        reg(byId, 674, "wasteland",              0x9C8855, "Wasteland",              false);
        reg(byId, 675, "golden_palm",            0xA58705, "Golden Palm",            false);
        reg(byId, 676, "dried_tobacco",          0xA0883B, "Dried Tobacco",          false);
        reg(byId, 677, "tuscan_sunset",          0xBB7C3F, "Tuscan Sunset",          false);
        reg(byId, 678, "circus_peanut",          0xAD835C, "Circus Peanut",          false);
        reg(byId, 679, "arrowwood",              0xB3861E, "Arrowwood",              false);
        reg(byId, 680, "river_mud",              0xA08B71, "River Mud",              false);
        reg(byId, 681, "rattan",                 0xA58E61, "Rattan",                 false);
        reg(byId, 682, "seabuckthorn_yellow_brown", 0xCD7B00, "Seabuckthorn Yellow Brown", false);
        reg(byId, 683, "bark_sawdust",           0xAB9004, "Bark Sawdust",           false);
        reg(byId, 684, "honey_mustard",          0xB28C4B, "Honey Mustard",          false);
        reg(byId, 685, "lentil_sprout",          0xA09548, "Lentil Sprout",          false);
        reg(byId, 686, "butterscotch_glaze",     0xC48446, "Butterscotch Glaze",     false);
        reg(byId, 687, "crown_gold",             0xB48C60, "Crown Gold",             false);
        reg(byId, 688, "auric",                  0xC48919, "Auric",                  false);
        reg(byId, 689, "balsam_pear",            0xB19338, "Balsam Pear",            false);
        reg(byId, 690, "earthenware",            0xA89373, "Earthenware",            false);
        reg(byId, 691, "pumpkin_squash",         0xCE862F, "Pumpkin Squash",         false);
        reg(byId, 692, "garden_ochre",           0xC38E46, "Garden Ochre",           false);
        reg(byId, 693, "kalliene_yellow",        0xB59808, "Kalliene Yellow",        false);
        reg(byId, 694, "chic_taupe",             0xAA9788, "Chic Taupe",             false);
        reg(byId, 695, "acacia_tree",            0xA69D64, "Acacia Tree",            false);
        reg(byId, 696, "dust",                   0xB2996E, "Dust",                   false);
        reg(byId, 697, "tangerine_haze",         0xDE8417, "Tangerine Haze",         false);
        reg(byId, 698, "golden_history",         0xBB993A, "Golden History",         false);
        reg(byId, 699, "martian",                0xAEA132, "Martian",                false);
        reg(byId, 700, "honey_fungus",           0xD18E54, "Honey Fungus",           false);
        reg(byId, 701, "cricket",                0xA6A081, "Cricket",                false);
        reg(byId, 702, "retro_vibe",             0xCB9711, "Retro Vibe",             false);
        reg(byId, 703, "gingko_leaf",            0xB3A156, "Gingko Leaf",            false);
        reg(byId, 704, "lion",                   0xC19A62, "Lion",                   false);
        reg(byId, 705, "texas_longhorn",         0xE08D3C, "Texas Longhorn",         false);
        reg(byId, 706, "bugle_call",             0xD3973C, "Bugle Call",             false);
        reg(byId, 707, "spontaneous_sprig",      0xC2A048, "Spontaneous Sprig",      false);
        reg(byId, 708, "pickle_juice",           0xBBA528, "Pickle Juice",           false);
        reg(byId, 709, "bamboo_forest",          0xB1A979, "Bamboo Forest",          false);
        reg(byId, 710, "orange_satisfaction",    0xDD9900, "Orange Satisfaction",    false);
        reg(byId, 711, "harvest_brown",          0xB9A589, "Harvest Brown",          false);
        reg(byId, 712, "fire_bush",              0xE09842, "Fire Bush",              false);
        reg(byId, 713, "star_fruit_yellow_green",0xBEAA4A, "Star Fruit Yellow Green",false);
        reg(byId, 714, "ogryn_wash",             0xD1A14E, "Ogryn Wash",             false);
        reg(byId, 715, "pitmaston_pear_yellow",  0xD0A32E, "Pitmaston Pear Yellow",  false);
        reg(byId, 716, "laser",                  0xC6A95E, "Laser",                  false);
        reg(byId, 717, "hot_sand",               0xCCAA00, "Hot Sand",               false);
        reg(byId, 718, "sugar_pie",              0xC7A77B, "Sugar Pie",              false);
        reg(byId, 719, "butterscotch_syrup",     0xD9A05F, "Butterscotch Syrup",     false);
        reg(byId, 720, "wiener_schnitzel",       0xEE9900, "Wiener Schnitzel",       false);
        reg(byId, 721, "heathered_grey",         0xB6B095, "Heathered Grey",         false);
        reg(byId, 722, "granary_gold",           0xE99F4C, "Granary Gold",           false);
        reg(byId, 723, "galley_gold",            0xD5AA5E, "Galley Gold",            false);
        reg(byId, 724, "vegas_gold",             0xC5B358, "Vegas Gold",             false);
        reg(byId, 725, "ceylon_yellow",          0xD4AE40, "Ceylon Yellow",          false);
        reg(byId, 726, "mustard_glaze",          0xE7A733, "Mustard Glaze",          false);
        reg(byId, 727, "mortal_yellow",          0xDEAD00, "Mortal Yellow",          false);
        reg(byId, 728, "aviva",                  0xC5B47F, "Aviva",                  false);
        reg(byId, 729, "humorous_green",         0xC6B836, "Humorous Green",         false);
        reg(byId, 730, "inheritance",            0xD7AE77, "Inheritance",            false);
        reg(byId, 731, "clementine_earring",     0xFF9D0A, "Clementine Earring",     false);
        reg(byId, 732, "lionhead",               0xD5B60A, "Lionhead",               false);
        reg(byId, 733, "trumpet",                0xD1B669, "Trumpet",                false);
        reg(byId, 734, "cameleer",               0xE2AF60, "Cameleer",               false);
        reg(byId, 735, "flier_lie",              0xCDB891, "Flier Lie",              false);
        reg(byId, 736, "artisans_gold",          0xF2AB46, "Artisans Gold",          false);
        reg(byId, 737, "aztec_glimmer",          0xE7B347, "Aztec Glimmer",          false);
        reg(byId, 738, "golden_bass",            0xDABA55, "Golden Bass",            false);
        reg(byId, 739, "anime",                  0xCCC14D, "Anime",                  false);
        reg(byId, 740, "beer",                   0xFCAA12, "Beer",                   false);
        reg(byId, 741, "fresh_sprout",           0xC7C176, "Fresh Sprout",           false);
        reg(byId, 742, "rucksack_tan",           0xEDB508, "Rucksack Tan",           false);
        reg(byId, 743, "lime_peel",              0xC6C191, "Lime Peel",              false);
        reg(byId, 744, "rajah",                  0xFBAB60, "Rajah",                  false);
        reg(byId, 745, "braided_mat",            0xE9B578, "Braided Mat",            false);
        reg(byId, 746, "lilikoi",                0xE1BF03, "Lilikoi",                false);
        reg(byId, 747, "cupola_yellow",          0xDCBC8E, "Cupola Yellow",          false);
        reg(byId, 748, "butterscotch",           0xFDB147, "Butterscotch",           false);
        reg(byId, 749, "buff_yellow",            0xF0B967, "Buff Yellow",            false);
        reg(byId, 750, "maximum_yellow_red",     0xF2BA49, "Maximum Yellow Red",     false);
        reg(byId, 751, "labrador_s_locks",       0xD6C575, "Labrador’s Locks",       false);
        reg(byId, 752, "indian_maize",           0xE4C14D, "Indian Maize",           false);
        reg(byId, 753, "yuma_sand",              0xCFC5AE, "Yuma Sand",              false);
        reg(byId, 754, "table_pear_yellow",      0xE5C279, "Table Pear Yellow",      false);
        reg(byId, 755, "tidal_green",            0xCDCA98, "Tidal Green",            false);
        reg(byId, 756, "chifle_yellow",          0xDBC963, "Chifle Yellow",          false);
        reg(byId, 757, "sunset_strip",           0xFFBC00, "Sunset Strip",           false);
        reg(byId, 758, "fashion_yellow",         0xEDC537, "Fashion Yellow",         false);
        reg(byId, 759, "desert_dessert",         0xFFBA6B, "Desert Dessert",         false);
        reg(byId, 760, "riviera_sand",           0xDFC6A0, "Riviera Sand",           false);
        reg(byId, 761, "twenty_carat",           0xFFBE4C, "Twenty Carat",           false);
        reg(byId, 762, "ginger_root_peel",       0xF0C48C, "Ginger Root Peel",       false);
        reg(byId, 763, "ancient_yellow",         0xEECD00, "Ancient Yellow",         false);
        reg(byId, 764, "bongo_skin",             0xDECE96, "Bongo Skin",             false);
        reg(byId, 765, "deep_fried_sunrays",     0xF6C75E, "Deep Fried Sunrays",     false);
        reg(byId, 766, "peaches_n_cream",        0xEEC9A6, "Peaches’n’Cream",        false);
        reg(byId, 767, "choux_la_cr_me",         0xEBCF7D, "Choux à la Crème",       false);
        reg(byId, 768, "apricot_butter",         0xFFC782, "Apricot Butter",         false);
        reg(byId, 769, "biscuit_crumbs",         0xE3CFB8, "Biscuit Crumbs",         false);
        reg(byId, 770, "golden_buddha_belly",    0xFFCC22, "Golden Buddha Belly",    false);
        reg(byId, 771, "citrus_sugar",           0xE6D943, "Citrus Sugar",           false);
        reg(byId, 772, "kings_yellow",           0xEAD665, "Kings Yellow",           false);
        reg(byId, 773, "morning_wheat",          0xE7D2A9, "Morning Wheat",          false);
        reg(byId, 774, "celery_heart",           0xE1D792, "Celery Heart",           false);
        reg(byId, 775, "yellowl",                0xF3D80E, "Yellowl",                false);
        reg(byId, 776, "glowing_reviews",        0xFFD15A, "Glowing Reviews",        false);
        reg(byId, 777, "marquisette",            0xF3D49D, "Marquisette",            false);
        reg(byId, 778, "soft_saffron",           0xFDD47E, "Soft Saffron",           false);
        reg(byId, 779, "sandy",                  0xF1DA7A, "Sandy",                  false);
        reg(byId, 780, "tempered_sage",          0xE3DBB7, "Tempered Sage",          false);
        reg(byId, 781, "reviving_green",         0xE8E097, "Reviving Green",         false);
        reg(byId, 782, "beyond_the_pale",        0xF7D6BA, "Beyond the Pale",        false);
        reg(byId, 783, "tibetan_yellow",         0xFEDF00, "Tibetan Yellow",         false);
        reg(byId, 784, "flame_seal",             0xF4E25A, "Flame Seal",             false);
        reg(byId, 785, "north_star",             0xF2DEA4, "North Star",             false);
        reg(byId, 786, "sun_shower",             0xFFDE73, "Sun Shower",             false);
        reg(byId, 787, "lemon_flesh",            0xF0E891, "Lemon Flesh",            false);
        reg(byId, 788, "banana_republic",        0xFFE292, "Banana Republic",        false);
        reg(byId, 789, "creamy_oat",             0xFFE0AF, "Creamy Oat",             false);
        reg(byId, 790, "middle_yellow",          0xFFEB00, "Middle Yellow",          false);
        reg(byId, 791, "ethereal_green",         0xF0E8C6, "Ethereal Green",         false);
        reg(byId, 792, "invigorating",           0xF1EAB4, "Invigorating",           false);
        reg(byId, 793, "citrus_punch",           0xFDEA83, "Citrus Punch",           false);
        reg(byId, 794, "lumber",                 0xFFE4CD, "Lumber",                 false);
        reg(byId, 795, "yellow_salmonberry",     0xFFF47C, "Yellow Salmonberry",     false);
        reg(byId, 796, "aztec_aura",             0xFFEFBC, "Aztec Aura",             false);
        reg(byId, 797, "spaghetti",              0xFEF69E, "Spaghetti",              false);
        reg(byId, 798, "malibu_sun",             0xFFF2D9, "Malibu Sun",             false);
        reg(byId, 799, "pale",                   0xFFF9D0, "Pale",                   false);
        // Index 800 drops from the pale 0xFFF9D0 to the near-black 0x000200 and opens the green
        // run. That run continues without a dark restart through initChunk4 and into initChunk5.
        reg(byId, 800, "registration_black",     0x000200, "Registration Black",     false);
        reg(byId, 801, "wet_crow_s_wing",        0x000B00, "Wet Crow’s Wing",        false);
        reg(byId, 802, "chinese_black",          0x111100, "Chinese Black",          false);
        reg(byId, 803, "oil_slick",              0x031602, "Oil Slick",              false);
        reg(byId, 804, "pinch_of_pepper",        0x0F180A, "Pinch of Pepper",        false);
        reg(byId, 805, "tides_of_darkness",      0x002400, "Tides of Darkness",      false);
        reg(byId, 806, "nightmare",              0x112211, "Nightmare",              false);
        reg(byId, 807, "liquorice_root",         0x222200, "Liquorice Root",         false);
        reg(byId, 808, "black_mesa",             0x222211, "Black Mesa",             false);
        reg(byId, 809, "lindworm_green",         0x172808, "Lindworm Green",         false);
        reg(byId, 810, "haunted_forest",         0x032E0E, "Haunted Forest",         false);
        reg(byId, 811, "m_i_h_i_coal",           0x123120, "Méi Hēi Coal",           false);
        reg(byId, 812, "dark_green",             0x033500, "Dark Green",             false);
        reg(byId, 813, "blind_forest",           0x223300, "Blind Forest",           false);
        reg(byId, 814, "mountain_range_green",   0x283123, "Mountain Range Green",   false);
        reg(byId, 815, "olivenite",              0x333311, "Olivenite",              false);
    }

    /**
     * Registers indices 816 to 1015: the middle of the green run (OKLab hue 105 to 165), by
     * rising OKLab lightness. Names and values come from the npm package color-name-list 14.51.0.
     */
    private static void initChunk4(Map<String, ModDyeColor> byId) {
        // Follows on directly from the dark greens that end initChunk3 at index 815 (0x333311).
        // The literal 816 must stay exactly one past that chunk's last index, or ALL gets a null
        // gap or an overwritten slot.
        reg(byId, 816, "woodland_grass", 0x004400, "Woodland Grass", false);
        reg(byId, 817, "forest_green", 0x154406, "Forest Green", false);
        reg(byId, 818, "alaskan_moss", 0x05472A, "Alaskan Moss", false);
        reg(byId, 819, "ceylanite", 0x33431E, "Ceylanite", false);
        reg(byId, 820, "county_green", 0x1B4B35, "County Green", false);
        reg(byId, 821, "government_green", 0x32493E, "Government Green", false);
        reg(byId, 822, "trapper_green", 0x005239, "Trapper Green", false);
        reg(byId, 823, "o_tannenbaum", 0x005522, "O Tannenbaum", false);
        reg(byId, 824, "patch_of_land", 0x225511, "Patch of Land", false);
        reg(byId, 825, "umber_shade_wash", 0x4E4D2F, "Umber Shade Wash", false);
        reg(byId, 826, "green_shade_wash", 0x45523A, "Green Shade Wash", false);
        reg(byId, 827, "broccoli_green", 0x4B5338, "Broccoli Green", false);
        reg(byId, 828, "lustrian_undergrowth", 0x415A09, "Lustrian Undergrowth", false);
        reg(byId, 829, "cucumber", 0x006400, "Cucumber", false);
        reg(byId, 830, "apple_ii_green", 0x04650D, "Apple II Green", false);
        reg(byId, 831, "fun_green", 0x15633D, "Fun Green", false);
        reg(byId, 832, "treasured_wilderness", 0x006633, "Treasured Wilderness", false);
        reg(byId, 833, "knarloc_green", 0x4B5B40, "Knarloc Green", false);
        reg(byId, 834, "leafy_lush", 0x08690E, "Leafy Lush", false);
        reg(byId, 835, "muddy_olive", 0x4B5D46, "Muddy Olive", false);
        reg(byId, 836, "bavarian", 0x4D5E42, "Bavarian", false);
        reg(byId, 837, "cadmium_green", 0x006B3C, "Cadmium Green", false);
        reg(byId, 838, "jade_mussel_green", 0x166A45, "Jade Mussel Green", false);
        reg(byId, 839, "mission_jewel", 0x456252, "Mission Jewel", false);
        reg(byId, 840, "eastern_bamboo", 0x5E5D3D, "Eastern Bamboo", false);
        reg(byId, 841, "kirchner_green", 0x5C6116, "Kirchner Green", false);
        reg(byId, 842, "whispering_oaks", 0x536151, "Whispering Oaks", false);
        reg(byId, 843, "lovers_pine", 0x5A6141, "Lovers Pine", false);
        reg(byId, 844, "mineral_green", 0x506355, "Mineral Green", false);
        reg(byId, 845, "verdigris_fonc", 0x62603E, "Verdigris Fonc\u00e9", false);
        reg(byId, 846, "marsh_mix", 0x5A653A, "Marsh Mix", false);
        reg(byId, 847, "cloudy_camouflage", 0x177245, "Cloudy Camouflage", false);
        reg(byId, 848, "oitake_green", 0x5E644F, "Oitake Green", false);
        reg(byId, 849, "spreadsheet_green", 0x007711, "Spreadsheet Green", false);
        reg(byId, 850, "gnarls_green", 0x00754B, "Gnarls Green", false);
        reg(byId, 851, "ti_nt_i_mountain_green", 0x566B38, "Ti\u0101nt\u0101i Mountain Green", false);
        reg(byId, 852, "intermediate_green", 0x137730, "Intermediate Green", false);
        reg(byId, 853, "japanese_laurel", 0x2F7532, "Japanese Laurel", false);
        reg(byId, 854, "fairway", 0x477050, "Fairway", false);
        reg(byId, 855, "mayfly", 0x696841, "Mayfly", false);
        reg(byId, 856, "crisp_capsicum", 0x5D6E3B, "Crisp Capsicum", false);
        reg(byId, 857, "grasslands", 0x407548, "Grasslands", false);
        reg(byId, 858, "royal_orchard", 0x5F6D59, "Royal Orchard", false);
        reg(byId, 859, "venom_wyrm", 0x607038, "Venom Wyrm", false);
        reg(byId, 860, "irish_clover", 0x53734C, "Irish Clover", false);
        reg(byId, 861, "all_about_olive", 0x676C58, "All About Olive", false);
        reg(byId, 862, "canadian_pine", 0x2E7B52, "Canadian Pine", false);
        reg(byId, 863, "green_valley", 0x51755B, "Green Valley", false);
        reg(byId, 864, "willow_bough", 0x59754D, "Willow Bough", false);
        reg(byId, 865, "toy_tank_green", 0x6D6F4F, "Toy Tank Green", false);
        reg(byId, 866, "laurel_garland", 0x68705C, "Laurel Garland", false);
        reg(byId, 867, "topiary_green", 0x667700, "Topiary Green", false);
        reg(byId, 868, "finlandia", 0x61755B, "Finlandia", false);
        reg(byId, 869, "philippine_green", 0x008543, "Philippine Green", false);
        reg(byId, 870, "bean_counter", 0x68755D, "Bean Counter", false);
        reg(byId, 871, "lignum_vit_foliage", 0x67765B, "Lignum Vit\u0153 Foliage", false);
        reg(byId, 872, "pixel_nature", 0x008751, "Pixel Nature", false);
        reg(byId, 873, "ancient_bonsai", 0x73754C, "Ancient Bonsai", false);
        reg(byId, 874, "dingley", 0x607C47, "Dingley", false);
        reg(byId, 875, "dill", 0x6F7755, "Dill", false);
        reg(byId, 876, "gunmetal_green", 0x777648, "Gunmetal Green", false);
        reg(byId, 877, "later_gator", 0x008A51, "Later Gator", false);
        reg(byId, 878, "rambling_green", 0x5A804F, "Rambling Green", false);
        reg(byId, 879, "chrysocolla_green", 0x378661, "Chrysocolla Green", false);
        reg(byId, 880, "green_knoll", 0x647F4A, "Green Knoll", false);
        reg(byId, 881, "mistletoe_whisper", 0x5A8065, "Mistletoe Whisper", false);
        reg(byId, 882, "moss_landing", 0x6D7E40, "Moss Landing", false);
        reg(byId, 883, "loden_green", 0x747A59, "Loden Green", false);
        reg(byId, 884, "earl_green", 0x747A64, "Earl Green", false);
        reg(byId, 885, "tournament_field", 0x54836B, "Tournament Field", false);
        reg(byId, 886, "christmas_green", 0x3C8D0D, "Christmas Green", false);
        reg(byId, 887, "swamp_moss", 0x698339, "Swamp Moss", false);
        reg(byId, 888, "seaweed_salad", 0x7D7B55, "Seaweed Salad", false);
        reg(byId, 889, "medium_green", 0x418C53, "Medium Green", false);
        reg(byId, 890, "true_green", 0x089404, "True Green", false);
        reg(byId, 891, "sap_green", 0x5C8B15, "Sap Green", false);
        reg(byId, 892, "saltwater_depth", 0x52896B, "Saltwater Depth", false);
        reg(byId, 893, "golf_day", 0x5A8B3F, "Golf Day", false);
        reg(byId, 894, "bladerunner", 0x6A8561, "Bladerunner", false);
        reg(byId, 895, "khaki_green", 0x728639, "Khaki Green", false);
        reg(byId, 896, "g_n_l_n_l_green", 0x658B38, "G\u01cen L\u01cen L\u01dc Green", false);
        reg(byId, 897, "fresh_artichoke", 0x7C8447, "Fresh Artichoke", false);
        reg(byId, 898, "herbalist_s_garden", 0x119900, "Herbalist\u2019s Garden", false);
        reg(byId, 899, "snip_of_parsley", 0x718854, "Snip of Parsley", false);
        reg(byId, 900, "ineffable_forest", 0x4F9153, "Ineffable Forest", false);
        reg(byId, 901, "pesto_di_rucola", 0x748A35, "Pesto di Rucola", false);
        reg(byId, 902, "green_weed", 0x548F6F, "Green Weed", false);
        reg(byId, 903, "privet", 0x768775, "Privet", false);
        reg(byId, 904, "tuscany_hillside", 0x7E875F, "Tuscany Hillside", false);
        reg(byId, 905, "starship_trooper", 0x229966, "Starship Trooper", false);
        reg(byId, 906, "beer_garden", 0x449933, "Beer Garden", false);
        reg(byId, 907, "irish_charm", 0x69905B, "Irish Charm", false);
        reg(byId, 908, "laurel", 0x6E8D71, "Laurel", false);
        reg(byId, 909, "alpine_herbs", 0x449955, "Alpine Herbs", false);
        reg(byId, 910, "green_fondant", 0x319B64, "Green Fondant", false);
        reg(byId, 911, "villandry", 0x728F66, "Villandry", false);
        reg(byId, 912, "highlighter_turquoise", 0x009E6C, "Highlighter Turquoise", false);
        reg(byId, 913, "wakatake_green", 0x6B9362, "Wakatake Green", false);
        reg(byId, 914, "crispy_crunch", 0x7A8F68, "Crispy Crunch", false);
        reg(byId, 915, "dried_basil", 0x898973, "Dried Basil", false);
        reg(byId, 916, "thyme_and_salt", 0x629A31, "Thyme and Salt", false);
        reg(byId, 917, "hidden_valley", 0x689938, "Hidden Valley", false);
        reg(byId, 918, "uguisu_green", 0x928C36, "Uguisu Green", false);
        reg(byId, 919, "ch_l_green", 0x77926F, "Ch\u00e1 L\u01dc Green", false);
        reg(byId, 920, "van_gogh_olives", 0x759465, "Van Gogh Olives", false);
        reg(byId, 921, "reseda_green", 0x75946B, "Reseda Green", false);
        reg(byId, 922, "calm_balm", 0x5E9D47, "Calm Balm", false);
        reg(byId, 923, "club_moss", 0x6B977A, "Club Moss", false);
        reg(byId, 924, "rowntree", 0x8E8E6E, "Rowntree", false);
        reg(byId, 925, "savage_garden", 0x5C9F59, "Savage Garden", false);
        reg(byId, 926, "practice_green", 0x679A7C, "Practice Green", false);
        reg(byId, 927, "bold_avocado", 0x879550, "Bold Avocado", false);
        reg(byId, 928, "fennel_fiasco", 0x00AA44, "Fennel Fiasco", false);
        reg(byId, 929, "advertising_green", 0x53A079, "Advertising Green", false);
        reg(byId, 930, "old_green", 0x839573, "Old Green", false);
        reg(byId, 931, "sea_radish", 0x799781, "Sea Radish", false);
        reg(byId, 932, "vitalize", 0x2AAA45, "Vitalize", false);
        reg(byId, 933, "kiwi", 0x749E4E, "Kiwi", false);
        reg(byId, 934, "garden_medley", 0x28A873, "Garden Medley", false);
        reg(byId, 935, "bullfrog", 0x8A966A, "Bullfrog", false);
        reg(byId, 936, "cactus_valley", 0x88976B, "Cactus Valley", false);
        reg(byId, 937, "dinosaur", 0x7F997D, "Dinosaur", false);
        reg(byId, 938, "salvia_divinorum", 0x929752, "Salvia Divinorum", false);
        reg(byId, 939, "leafy_rise", 0x8D9679, "Leafy Rise", false);
        reg(byId, 940, "festival_green", 0x6EA43C, "Festival Green", false);
        reg(byId, 941, "growth", 0x6CA178, "Growth", false);
        reg(byId, 942, "exploration_green", 0x55A860, "Exploration Green", false);
        reg(byId, 943, "bulbasaur", 0x73A263, "Bulbasaur", false);
        reg(byId, 944, "nasturtium_shoot", 0x869F49, "Nasturtium Shoot", false);
        reg(byId, 945, "silk_road", 0x97976F, "Silk Road", false);
        reg(byId, 946, "shiso_green", 0x63A950, "Shiso Green", false);
        reg(byId, 947, "jack_bone", 0x869F69, "Jack Bone", false);
        reg(byId, 948, "hierba_santa", 0x77A373, "Hierba Santa", false);
        reg(byId, 949, "algae", 0x54AC68, "Algae", false);
        reg(byId, 950, "greenery", 0x80A546, "Greenery", false);
        reg(byId, 951, "primavera", 0x6FA77A, "Primavera", false);
        reg(byId, 952, "techno_green", 0x69AC58, "Techno Green", false);
        reg(byId, 953, "green_tea_candy", 0x65AB7C, "Green Tea Candy", false);
        reg(byId, 954, "lima_sombrio", 0x7AAC21, "Lima Sombrio", false);
        reg(byId, 955, "scarpetta", 0x8CA468, "Scarpetta", false);
        reg(byId, 956, "hillside_view", 0x8DA090, "Hillside View", false);
        reg(byId, 957, "renkon_beige", 0x989F7A, "Renkon Beige", false);
        reg(byId, 958, "emerald_starling", 0x11BB11, "Emerald Starling", false);
        reg(byId, 959, "guardian_of_gardens", 0x88AA22, "Guardian of Gardens", false);
        reg(byId, 960, "flagstone_quartzite", 0x9A9E88, "Flagstone Quartzite", false);
        reg(byId, 961, "charming_nature", 0x11BB44, "Charming Nature", false);
        reg(byId, 962, "sour_apple_rings", 0x33BB00, "Sour Apple Rings", false);
        reg(byId, 963, "green_globe", 0x79AA87, "Green Globe", false);
        reg(byId, 964, "german_hop", 0x89AC27, "German Hop", false);
        reg(byId, 965, "vegan_mastermind", 0x22BB55, "Vegan Mastermind", false);
        reg(byId, 966, "boring_green", 0x63B365, "Boring Green", false);
        reg(byId, 967, "leaf_sheep", 0x6CB506, "Leaf Sheep", false);
        reg(byId, 968, "potting_moss", 0xA0A089, "Potting Moss", false);
        reg(byId, 969, "celuce", 0x8BAB68, "Celuce", false);
        reg(byId, 970, "edamame", 0x9CA389, "Edamame", false);
        reg(byId, 971, "forest_maid", 0x52B963, "Forest Maid", false);
        reg(byId, 972, "alga_moss", 0x8DA98D, "Alga Moss", false);
        reg(byId, 973, "gallant_green", 0x99AA66, "Gallant Green", false);
        reg(byId, 974, "persian_belt", 0x99AC4B, "Persian Belt", false);
        reg(byId, 975, "aragon_green", 0x47BA87, "Aragon Green", false);
        reg(byId, 976, "cressida", 0x8AAE7C, "Cressida", false);
        reg(byId, 977, "zucchini_cream", 0x97A98B, "Zucchini Cream", false);
        reg(byId, 978, "turtle_green", 0x75B84F, "Turtle Green", false);
        reg(byId, 979, "esmeralda", 0x45BE76, "Esmeralda", false);
        reg(byId, 980, "greenish_teal", 0x32BF84, "Greenish Teal", false);
        reg(byId, 981, "green_serpent", 0x77BB00, "Green Serpent", false);
        reg(byId, 982, "sphagnales_moss", 0xA5AD44, "Sphagnales Moss", false);
        reg(byId, 983, "iridescent_green", 0x48C072, "Iridescent Green", false);
        reg(byId, 984, "heart_chakra", 0x5BBD7F, "Heart Chakra", false);
        reg(byId, 985, "mountain_sage", 0xA3AA8C, "Mountain Sage", false);
        reg(byId, 986, "garden_variety", 0x66BB8D, "Garden Variety", false);
        reg(byId, 987, "spearmint_burst", 0x5CBE86, "Spearmint Burst", false);
        reg(byId, 988, "rooftop_garden", 0x9EAD92, "Rooftop Garden", false);
        reg(byId, 989, "walk_in_the_park", 0x88BB11, "Walk in the Park", false);
        reg(byId, 990, "mountain_lake_green", 0x75B996, "Mountain Lake Green", false);
        reg(byId, 991, "limolicious", 0x97B73A, "Limolicious", false);
        reg(byId, 992, "flavoparmelia_caperata", 0x8FB67B, "Flavoparmelia Caperata", false);
        reg(byId, 993, "greasy_green_beans", 0xA2B35A, "Greasy Green Beans", false);
        reg(byId, 994, "easygoing_green", 0x98B389, "Easygoing Green", false);
        reg(byId, 995, "walled_garden", 0x11CC44, "Walled Garden", false);
        reg(byId, 996, "zombie_green", 0x54C571, "Zombie Green", false);
        reg(byId, 997, "oilcloth_green", 0x83BA8E, "Oilcloth Green", false);
        reg(byId, 998, "matcha_picchu", 0x99BB00, "Matcha Picchu", false);
        reg(byId, 999, "bitter_lime_and_defeat", 0x31CD31, "Bitter Lime and Defeat", false);
        reg(byId, 1000, "ending_spring", 0xA9AF99, "Ending Spring", false);
        reg(byId, 1001, "conceptual", 0x7AC34F, "Conceptual", false);
        reg(byId, 1002, "haven", 0xA3B48C, "Haven", false);
        reg(byId, 1003, "banksia", 0xA6B29A, "Banksia", false);
        reg(byId, 1004, "magical_malachite", 0x22CC88, "Magical Malachite", false);
        reg(byId, 1005, "gooseberry_fool", 0xACB75F, "Gooseberry Fool", false);
        reg(byId, 1006, "irish_jig", 0x66CC11, "Irish Jig", false);
        reg(byId, 1007, "gargoyle", 0xABB39E, "Gargoyle", false);
        reg(byId, 1008, "norway", 0xA4B88F, "Norway", false);
        reg(byId, 1009, "first_of_the_month_green", 0x24D427, "First of the Month Green", false);
        reg(byId, 1010, "green_eyed_lady", 0x90BE9D, "Green-Eyed Lady", false);
        reg(byId, 1011, "lime_rickey", 0xAFB96A, "Lime Rickey", false);
        reg(byId, 1012, "sweet_grass", 0xB2B68A, "Sweet Grass", false);
        reg(byId, 1013, "money_banks", 0xAABE49, "Money Banks", false);
        reg(byId, 1014, "olive_sand", 0x9ABF8D, "Olive Sand", false);
        reg(byId, 1015, "exhilarating_green", 0x81C784, "Exhilarating Green", false);
    }

    /**
     * The parameter is named BY_ID and so hides the static field of the same name inside this
     * method. Every BY_ID below is the local map passed from the static block, which is what lets
     * this run before the field is assigned.
     */
    private static void initChunk5(Map<String, ModDyeColor> BY_ID) {
        // Indices come from a running counter instead of literals. The 200 calls below take 1016
        // to 1215, which meets initChunk6's first hard-coded 1216. Adding a line would make the
        // last entry overwrite slot 1216 in ALL; removing one would leave slot 1215 null.
        int i = 1016;
        // Post-increment passes the current value, so this first call gets 1016 and i becomes 1017
        // for the next line.
        reg(BY_ID, i++, "the_killing_joke", 0xB0BF1A, "The Killing Joke", false);
        reg(BY_ID, i++, "vegetation", 0x5CCD97, "Vegetation", false);
        reg(BY_ID, i++, "reeds", 0xA0BCA7, "Reeds", false);
        reg(BY_ID, i++, "jungle_juice", 0xA4C161, "Jungle Juice", false);
        reg(BY_ID, i++, "lone_hunter", 0x94C84C, "Lone Hunter", false);
        reg(BY_ID, i++, "foul_green", 0x85C7A1, "Foul Green", false);
        reg(BY_ID, i++, "dasyphyllous_green", 0x0BDB43, "Dasyphyllous Green", false);
        reg(BY_ID, i++, "greenalicious", 0x00DD00, "Greenalicious", false);
        reg(BY_ID, i++, "seawashed_glass", 0xA9C095, "Seawashed Glass", false);
        reg(BY_ID, i++, "corrosive_green", 0x54D905, "Corrosive Green", false);
        reg(BY_ID, i++, "garden_glow", 0x7DCC98, "Garden Glow", false);
        reg(BY_ID, i++, "rainforest_glow", 0xB2C346, "Rainforest Glow", false);
        reg(BY_ID, i++, "jube_green", 0x78CF86, "Jube Green", false);
        reg(BY_ID, i++, "dried_caspia", 0xB6BF7F, "Dried Caspia", false);
        reg(BY_ID, i++, "limonana", 0x11DD66, "Limonana", false);
        reg(BY_ID, i++, "dried_thyme", 0xBBBCA1, "Dried Thyme", false);
        reg(BY_ID, i++, "fresh_green", 0x69D84F, "Fresh Green", false);
        reg(BY_ID, i++, "whipped_pistachio", 0x9CCA84, "Whipped Pistachio", false);
        reg(BY_ID, i++, "cricket_chirping", 0xC7C10C, "Cricket Chirping", false);
        reg(BY_ID, i++, "immaculate_iguana", 0xAACC00, "Immaculate Iguana", false);
        reg(BY_ID, i++, "poisonous_mints", 0x8FD400, "Poisonous Mints", false);
        reg(BY_ID, i++, "drunken_dragonfly", 0x33DD88, "Drunken Dragonfly", false);
        reg(BY_ID, i++, "young_leaf", 0xB0C86F, "Young Leaf", false);
        reg(BY_ID, i++, "green_lacewing", 0x8AD370, "Green Lacewing", false);
        reg(BY_ID, i++, "lexaloffle_green", 0x00E436, "Lexaloffle Green", false);
        reg(BY_ID, i++, "vile_green", 0x8FCDB0, "Vile Green", false);
        reg(BY_ID, i++, "blanka_green", 0x9CD33C, "Blanka Green", false);
        reg(BY_ID, i++, "garden_goddess", 0x99CEA0, "Garden Goddess", false);
        reg(BY_ID, i++, "young_green_onion", 0xAACF53, "Young Green Onion", false);
        reg(BY_ID, i++, "pastel_meadow", 0xA9C9AF, "Pastel Meadow", false);
        reg(BY_ID, i++, "zion", 0xBCC5AA, "Zion", false);
        reg(BY_ID, i++, "marsh_fern", 0xB6CA90, "Marsh Fern", false);
        reg(BY_ID, i++, "tadorna_teal", 0x7AD7AD, "Tadorna Teal", false);
        reg(BY_ID, i++, "lightish_green", 0x61E160, "Lightish Green", false);
        reg(BY_ID, i++, "aurora_green", 0x6ADC99, "Aurora Green", false);
        reg(BY_ID, i++, "bilious_green", 0xA9D171, "Bilious Green", false);
        reg(BY_ID, i++, "pastel_green", 0x77DD77, "Pastel Green", false);
        reg(BY_ID, i++, "weird_green", 0x3AE57F, "Weird Green", false);
        reg(BY_ID, i++, "celery_sprig", 0x9ED686, "Celery Sprig", false);
        reg(BY_ID, i++, "golden_foil", 0xCCCC00, "Golden Foil", false);
        reg(BY_ID, i++, "shire_green", 0x68E52F, "Shire Green", false);
        reg(BY_ID, i++, "patrice", 0x8CD9A1, "Patrice", false);
        reg(BY_ID, i++, "green_minions", 0x99DD00, "Green Minions", false);
        reg(BY_ID, i++, "delightful_green", 0x00EE00, "Delightful Green", false);
        reg(BY_ID, i++, "pistachio_green", 0xA9D39E, "Pistachio Green", false);
        reg(BY_ID, i++, "tart_apple", 0xB6D27E, "Tart Apple", false);
        reg(BY_ID, i++, "king_lime", 0xADD900, "King Lime", false);
        reg(BY_ID, i++, "mega_teal", 0x0EE8A3, "Mega Teal", false);
        reg(BY_ID, i++, "pixie_green", 0xBBCDA5, "Pixie Green", false);
        reg(BY_ID, i++, "clown_green", 0xC4D056, "Clown Green", false);
        reg(BY_ID, i++, "glenwood_green", 0xA7D3B7, "Glenwood Green", false);
        reg(BY_ID, i++, "amazon_parrot", 0x80E45F, "Amazon Parrot", false);
        reg(BY_ID, i++, "acid_pops", 0x33EE66, "Acid Pops", false);
        reg(BY_ID, i++, "radiant_hulk", 0x10F144, "Radiant Hulk", false);
        reg(BY_ID, i++, "badass_grass", 0xB4DA55, "Badass Grass", false);
        reg(BY_ID, i++, "sunken_treasure", 0xCCCF86, "Sunken Treasure", false);
        reg(BY_ID, i++, "kiwi_green", 0x8EE53F, "Kiwi Green", false);
        reg(BY_ID, i++, "grotesque_green", 0x64E986, "Grotesque Green", false);
        reg(BY_ID, i++, "loud_green", 0x64EB65, "Loud Green", false);
        reg(BY_ID, i++, "sparkling_green", 0x66EE00, "Sparkling Green", false);
        reg(BY_ID, i++, "birthday_king", 0x9BDCB9, "Birthday King", false);
        reg(BY_ID, i++, "viameter", 0xD9D140, "Viameter", false);
        reg(BY_ID, i++, "granny_smith_apple", 0x9DE093, "Granny Smith Apple", false);
        reg(BY_ID, i++, "snarky_mint", 0x9AE37D, "Snarky Mint", false);
        reg(BY_ID, i++, "ragweed", 0x7BE892, "Ragweed", false);
        reg(BY_ID, i++, "goldzilla", 0xCDD80D, "Goldzilla", false);
        reg(BY_ID, i++, "chlorophyll_cream", 0xB3D6C3, "Chlorophyll Cream", false);
        reg(BY_ID, i++, "bleached_spruce", 0xBAD7AE, "Bleached Spruce", false);
        reg(BY_ID, i++, "acid_lime", 0xB9DF31, "Acid Lime", false);
        reg(BY_ID, i++, "olive_martini", 0xCED2AB, "Olive Martini", false);
        reg(BY_ID, i++, "spring", 0x00F900, "Spring", false);
        reg(BY_ID, i++, "goody_gumdrop", 0xCCD87A, "Goody Gumdrop", false);
        reg(BY_ID, i++, "lickety_split", 0xC3D997, "Lickety Split", false);
        reg(BY_ID, i++, "green_gooseberry", 0xB0DFA4, "Green Gooseberry", false);
        reg(BY_ID, i++, "hospital_green", 0x9BE5AA, "Hospital Green", false);
        reg(BY_ID, i++, "green_chalk", 0xBCDF8A, "Green Chalk", false);
        reg(BY_ID, i++, "chinese_green", 0xD0DB61, "Chinese Green", false);
        reg(BY_ID, i++, "herbivore", 0x88EE77, "Herbivore", false);
        reg(BY_ID, i++, "lush_greenery", 0x7FF23E, "Lush Greenery", false);
        reg(BY_ID, i++, "wintergreen", 0x20F986, "Wintergreen", false);
        reg(BY_ID, i++, "kiwi_pulp", 0x9CEF43, "Kiwi Pulp", false);
        reg(BY_ID, i++, "hyperpop_green", 0x17F9A6, "Hyperpop Green", false);
        reg(BY_ID, i++, "ulva_lactuca_green", 0x90EE90, "Ulva Lactuca Green", false);
        reg(BY_ID, i++, "golden_gun", 0xDDDD00, "Golden Gun", false);
        reg(BY_ID, i++, "fabulous_find", 0xABE3C9, "Fabulous Find", false);
        reg(BY_ID, i++, "booger_buster", 0x00FF77, "Booger Buster", false);
        reg(BY_ID, i++, "inchworm", 0xB2EC5D, "Inchworm", false);
        reg(BY_ID, i++, "willow_wind", 0xD5DCA9, "Willow Wind", false);
        reg(BY_ID, i++, "hyper_green", 0x55FF00, "Hyper Green", false);
        reg(BY_ID, i++, "mint_tonic", 0x99EEAA, "Mint Tonic", false);
        reg(BY_ID, i++, "green_katamari", 0x53FE5C, "Green Katamari", false);
        reg(BY_ID, i++, "ineffable_green", 0x63F7B4, "Ineffable Green", false);
        reg(BY_ID, i++, "charming_green", 0xD4E092, "Charming Green", false);
        reg(BY_ID, i++, "ambrosia", 0xC6E1BC, "Ambrosia", false);
        reg(BY_ID, i++, "lush_green", 0xBBEE00, "Lush Green", false);
        reg(BY_ID, i++, "lime_fizz", 0xCFE838, "Lime Fizz", false);
        reg(BY_ID, i++, "nightly_aurora", 0x9BEEC1, "Nightly Aurora", false);
        reg(BY_ID, i++, "illicit_green", 0x56FCA2, "Illicit Green", false);
        reg(BY_ID, i++, "greenish_cyan", 0x2AFEB7, "Greenish Cyan", false);
        reg(BY_ID, i++, "stadium_lawn", 0x9AF764, "Stadium Lawn", false);
        reg(BY_ID, i++, "radium", 0x7FFF00, "Radium", false);
        reg(BY_ID, i++, "green_day", 0xBBEE88, "Green Day", false);
        reg(BY_ID, i++, "mild_menthol", 0x87F8A3, "Mild Menthol", false);
        reg(BY_ID, i++, "workout_green", 0xBFE6D2, "Workout Green", false);
        reg(BY_ID, i++, "basilisk_lizard", 0xBCECAC, "Basilisk Lizard", false);
        reg(BY_ID, i++, "astro_arcade_green", 0x77FF77, "Astro Arcade Green", false);
        reg(BY_ID, i++, "slime_lime", 0xB8EBC5, "Slime Lime", false);
        reg(BY_ID, i++, "vibrant_arsenic", 0xEBE541, "Vibrant Arsenic", false);
        reg(BY_ID, i++, "mindaro", 0xDAEA6F, "Mindaro", false);
        reg(BY_ID, i++, "bright_yellow_green", 0x9DFF00, "Bright Yellow Green", false);
        reg(BY_ID, i++, "shishito_pepper_green", 0xBBF90F, "Shishito Pepper Green", false);
        reg(BY_ID, i++, "fresh_lemonade", 0xECE678, "Fresh Lemonade", false);
        reg(BY_ID, i++, "tusk", 0xE3E5B1, "Tusk", false);
        reg(BY_ID, i++, "light_lime_sherbet", 0xD8E6CE, "Light Lime Sherbet", false);
        reg(BY_ID, i++, "faith", 0xD5EBAC, "Faith", false);
        reg(BY_ID, i++, "mint_bliss", 0x7EFFBA, "Mint Bliss", false);
        reg(BY_ID, i++, "mintie", 0xABF4D2, "Mintie", false);
        reg(BY_ID, i++, "cobalt_green", 0x94FF94, "Cobalt Green", false);
        reg(BY_ID, i++, "ultra_moss", 0xD1F358, "Ultra Moss", false);
        reg(BY_ID, i++, "lemon_gate", 0x96FBC4, "Lemon Gate", false);
        reg(BY_ID, i++, "snappy_green", 0xBCF5A6, "Snappy Green", false);
        reg(BY_ID, i++, "celery_victor", 0xCCEEC2, "Celery Victor", false);
        reg(BY_ID, i++, "pale_lime_green", 0xB1FF65, "Pale Lime Green", false);
        reg(BY_ID, i++, "pale_light_green", 0xB1FC99, "Pale Light Green", false);
        reg(BY_ID, i++, "delightful_dandelion", 0xEEEE33, "Delightful Dandelion", false);
        reg(BY_ID, i++, "creamy_avocado", 0xD8F19C, "Creamy Avocado", false);
        reg(BY_ID, i++, "lemon_verbena", 0xF2ED6B, "Lemon Verbena", false);
        reg(BY_ID, i++, "light_seafoam_green", 0xA7FFB5, "Light Seafoam Green", false);
        reg(BY_ID, i++, "smell_the_mint", 0xBEF7CF, "Smell the Mint", false);
        reg(BY_ID, i++, "mystic_green", 0xD8F878, "Mystic Green", false);
        reg(BY_ID, i++, "new_hope", 0xE2EFC2, "New Hope", false);
        reg(BY_ID, i++, "volt", 0xCEFF00, "Volt", false);
        reg(BY_ID, i++, "light_yellowish_green", 0xC2FF89, "Light Yellowish Green", false);
        reg(BY_ID, i++, "key_lime_water", 0xE8F48C, "Key Lime Water", false);
        reg(BY_ID, i++, "pale_canary", 0xF1EFA6, "Pale Canary", false);
        reg(BY_ID, i++, "mintastic", 0xAFFFD5, "Mintastic", false);
        reg(BY_ID, i++, "buttercup_glow", 0xF1F458, "Buttercup Glow", false);
        reg(BY_ID, i++, "lager", 0xF6F513, "Lager", false);
        reg(BY_ID, i++, "aquarelle_mint", 0xDBF4D8, "Aquarelle Mint", false);
        reg(BY_ID, i++, "sour_green_cherry", 0xC8FFB0, "Sour Green Cherry", false);
        reg(BY_ID, i++, "green_ooze", 0xE1FE52, "Green Ooze", false);
        reg(BY_ID, i++, "lime_jelly", 0xE3FF00, "Lime Jelly", false);
        reg(BY_ID, i++, "frosted_mint_hills", 0xCCFFC2, "Frosted Mint Hills", false);
        reg(BY_ID, i++, "mint_zest", 0xCCFFDD, "Mint Zest", false);
        reg(BY_ID, i++, "diminished_lime", 0xEDF5DD, "Diminished Lime", false);
        reg(BY_ID, i++, "fresh_grown", 0xF0F7C4, "Fresh Grown", false);
        reg(BY_ID, i++, "herbal_vapours", 0xDDFFCC, "Herbal Vapours", false);
        reg(BY_ID, i++, "hitchcock_milk", 0xEEFFA9, "Hitchcock Milk", false);
        // Index 1164, pure 0xFFFF00. The _2 suffix keeps it from replacing vanilla yellow (index
        // 4, 0xFED83D) in the id map.
        reg(BY_ID, i++, "yellow_2", 0xFFFF00, "Yellow", false);
        reg(BY_ID, i++, "crystal_glass", 0xDDFFEE, "Crystal Glass", false);
        reg(BY_ID, i++, "laser_lemon", 0xFFFF66, "Laser Lemon", false);
        reg(BY_ID, i++, "cinque_foil", 0xFFFF88, "Cinque Foil", false);
        reg(BY_ID, i++, "baby_tooth", 0xEEFFDD, "Baby Tooth", false);
        reg(BY_ID, i++, "cream", 0xFFFFC2, "Cream", false);
        // Index 1170. After cream 0xFFFFC2 at 1169, the values restart at the near-black 0x001111
        // and begin the teal run that initChunk6 continues.
        reg(BY_ID, i++, "black_glaze", 0x001111, "Black Glaze", false);
        reg(BY_ID, i++, "stellar_explorer", 0x002222, "Stellar Explorer", false);
        reg(BY_ID, i++, "wet_foliage", 0x162825, "Wet Foliage", false);
        reg(BY_ID, i++, "shrub_green", 0x003636, "Shrub Green", false);
        reg(BY_ID, i++, "warm_black", 0x004242, "Warm Black", false);
        reg(BY_ID, i++, "sunken_cascades", 0x273E3E, "Sunken Cascades", false);
        reg(BY_ID, i++, "country_squire", 0x124A42, "Country Squire", false);
        reg(BY_ID, i++, "firefly", 0x314643, "Firefly", false);
        reg(BY_ID, i++, "chrysocolla_dark_green", 0x004F39, "Chrysocolla Dark Green", false);
        reg(BY_ID, i++, "plankton_green", 0x00534C, "Plankton Green", false);
        reg(BY_ID, i++, "dark_slate_grey", 0x2F4F4F, "Dark Slate Grey", false);
        reg(BY_ID, i++, "blue_emerald", 0x0F5A5E, "Blue Emerald", false);
        reg(BY_ID, i++, "hypnotism", 0x32584C, "Hypnotism", false);
        reg(BY_ID, i++, "sci_fi_takeout", 0x00604B, "Sci-Fi Takeout", false);
        reg(BY_ID, i++, "emerald_stone", 0x016360, "Emerald Stone", false);
        reg(BY_ID, i++, "calypso_green", 0x2E5F60, "Calypso Green", false);
        reg(BY_ID, i++, "forest_greenery", 0x3E645B, "Forest Greenery", false);
        reg(BY_ID, i++, "martian_green", 0x136C51, "Martian Green", false);
        reg(BY_ID, i++, "pine_scented_lagoon", 0x066F6C, "Pine Scented Lagoon", false);
        reg(BY_ID, i++, "carnival_night", 0x006E7A, "Carnival Night", false);
        reg(BY_ID, i++, "moat", 0x3E6A6B, "Moat", false);
        reg(BY_ID, i++, "nordic_forest", 0x317362, "Nordic Forest", false);
        reg(BY_ID, i++, "ivy_league", 0x007958, "Ivy League", false);
        reg(BY_ID, i++, "prismarine", 0x117777, "Prismarine", false);
        reg(BY_ID, i++, "surf_green", 0x427573, "Surf Green", false);
        reg(BY_ID, i++, "teal_we_meet_again", 0x2B7B6C, "Teal We Meet Again", false);
        reg(BY_ID, i++, "emperor_s_silk", 0x00816A, "Emperor’s Silk", false);
        reg(BY_ID, i++, "wishard", 0x53786A, "Wishard", false);
        reg(BY_ID, i++, "teal", 0x008080, "Teal", false);
        reg(BY_ID, i++, "palm_springs_splash", 0x20887A, "Palm Springs Splash", false);
        reg(BY_ID, i++, "stream_burble", 0x5E7E7D, "Stream Burble", false);
        reg(BY_ID, i++, "frosty_spruce", 0x578270, "Frosty Spruce", false);
        reg(BY_ID, i++, "thai_teal", 0x2E8689, "Thai Teal", false);
        reg(BY_ID, i++, "jericho_jade", 0x4D8681, "Jericho Jade", false);
        reg(BY_ID, i++, "perky", 0x408E7C, "Perky", false);
        reg(BY_ID, i++, "aqua_waters", 0x00937D, "Aqua Waters", false);
        reg(BY_ID, i++, "christina_brown", 0x009094, "Christina Brown", false);
        reg(BY_ID, i++, "tasmanian_sea", 0x658A8A, "Tasmanian Sea", false);
        reg(BY_ID, i++, "tile_blue", 0x0094A5, "Tile Blue", false);
        reg(BY_ID, i++, "adrift", 0x4B9099, "Adrift", false);
        reg(BY_ID, i++, "holly_green", 0x0F9D76, "Holly Green", false);
        reg(BY_ID, i++, "thermal_spring", 0x589489, "Thermal Spring", false);
        reg(BY_ID, i++, "flamboyant_teal", 0x129C8B, "Flamboyant Teal", false);
        reg(BY_ID, i++, "greenway", 0x419A7D, "Greenway", false);
        reg(BY_ID, i++, "mineral_blue", 0x6D9192, "Mineral Blue", false);
        // The 200th call of this method, so it receives index 1215, the last before initChunk6's
        // hard-coded 1216.
        reg(BY_ID, i++, "up_north", 0x6F9587, "Up North", false);
    }

    // Registers dye colors 1216 to 1415.
    private static void initChunk6(Map<String, ModDyeColor> byId) {
        // Continues the teal run from initChunk5 without a restart, rising to light_cyan 0xE0FFFF
        // at index 1302.
        reg(byId, 1216, "congo_green", 0x00A483, "Congo Green", false);
        reg(byId, 1217, "tropical_oasis", 0x579AA5, "Tropical Oasis", false);
        reg(byId, 1218, "tropical_sea", 0x03A598, "Tropical Sea", false);
        reg(byId, 1219, "treasure_isle", 0x609D91, "Treasure Isle", false);
        reg(byId, 1220, "corrosion_green", 0x4DA48B, "Corrosion Green", false);
        reg(byId, 1221, "cathedral_glass", 0x7A999C, "Cathedral Glass", false);
        reg(byId, 1222, "blue_bolero", 0x01A7AE, "Blue Bolero", false);
        reg(byId, 1223, "blue_racer", 0x4BA4A9, "Blue Racer", false);
        reg(byId, 1224, "hobgoblin", 0x01AD8F, "Hobgoblin", false);
        reg(byId, 1225, "cozumel", 0x0AAFA4, "Cozumel", false);
        reg(byId, 1226, "explore_blue", 0x30AABC, "Explore Blue", false);
        reg(byId, 1227, "chromophobia_green", 0x06B48B, "Chromophobia Green", false);
        reg(byId, 1228, "peacock_silk", 0x6DA893, "Peacock Silk", false);
        reg(byId, 1229, "blue_mercury", 0x67A6AC, "Blue Mercury", false);
        reg(byId, 1230, "ambrosial_oceanside", 0x47AE9C, "Ambrosial Oceanside", false);
        reg(byId, 1231, "venus_teal", 0x85A4A2, "Venus Teal", false);
        reg(byId, 1232, "marrakech_mile", 0x01B2BD, "Marrakech Mile", false);
        reg(byId, 1233, "aare_river", 0x00B89F, "Aare River", false);
        reg(byId, 1234, "aruba_green", 0x54B490, "Aruba Green", false);
        reg(byId, 1235, "crystalsong_blue", 0x4FB3B3, "Crystalsong Blue", false);
        reg(byId, 1236, "corsican", 0x85AC9D, "Corsican", false);
        reg(byId, 1237, "jade_gravel", 0x0ABAB5, "Jade Gravel", false);
        reg(byId, 1238, "venice_escape", 0x76AFB2, "Venice Escape", false);
        reg(byId, 1239, "c_ng_l_green", 0x01C08D, "C\u014dng L\u01dc Green", false);
        reg(byId, 1240, "tropic_turquoise", 0x6AB5A4, "Tropic Turquoise", false);
        reg(byId, 1241, "jolt_of_jade", 0x4ABCA0, "Jolt of Jade", false);
        reg(byId, 1242, "turquoise", 0x06C2AC, "Turquoise", false);
        reg(byId, 1243, "panorama_blue", 0x35BDC8, "Panorama Blue", false);
        reg(byId, 1244, "tint_of_turquoise", 0x41BFB5, "Tint of Turquoise", false);
        reg(byId, 1245, "ninja_turtle", 0x94B1A9, "Ninja Turtle", false);
        reg(byId, 1246, "spearmint", 0x64BFA4, "Spearmint", false);
        reg(byId, 1247, "azul_turquesa", 0x6ABAC4, "Azul Turquesa", false);
        reg(byId, 1248, "winter_surf", 0x7FB9AE, "Winter Surf", false);
        reg(byId, 1249, "jadeite", 0x38C6A1, "Jadeite", false);
        reg(byId, 1250, "pristine_oceanic", 0x00CCBB, "Pristine Oceanic", false);
        reg(byId, 1251, "meltwater", 0x79C0CC, "Meltwater", false);
        reg(byId, 1252, "chinese_lacquer", 0x60C7C2, "Chinese Lacquer", false);
        reg(byId, 1253, "tropical_tide", 0x5ECAAE, "Tropical Tide", false);
        reg(byId, 1254, "mermaid_net", 0x22CCCC, "Mermaid Net", false);
        reg(byId, 1255, "chinese_tzu", 0x8FBFBD, "Chinese Tzu", false);
        reg(byId, 1256, "wild_caribbean_green", 0x1CD3A2, "Wild Caribbean Green", false);
        reg(byId, 1257, "meridian_star", 0x7BC8B2, "Meridian Star", false);
        reg(byId, 1258, "blue_radiance", 0x58CFD4, "Blue Radiance", false);
        reg(byId, 1259, "blue_green_gem", 0x7CCBC5, "Blue Green Gem", false);
        reg(byId, 1260, "turquoise_panic", 0x30D5C8, "Turquoise Panic", false);
        // Lower-case hex digits denote the same int as upper-case ones, so mixed case in this
        // chunk does not change what reg stores or how BY_RGB keys it.
        reg(byId, 1261, "slick_blue", 0x73ccd8, "Slick Blue", false);
        reg(byId, 1262, "lifeless_green", 0x00dead, "Lifeless Green", false);
        reg(byId, 1263, "thousand_sons_blue", 0x02D8E9, "Thousand Sons Blue", false);
        reg(byId, 1264, "turquoise_twist", 0x73D4C2, "Turquoise Twist", false);
        reg(byId, 1265, "lake", 0x92CDCC, "Lake", false);
        reg(byId, 1266, "celestial_green", 0x2DDFC1, "Celestial Green", false);
        reg(byId, 1267, "fish_boy", 0x11DDDD, "Fish Boy", false);
        reg(byId, 1268, "jazzy_jade", 0x55DDCC, "Jazzy Jade", false);
        reg(byId, 1269, "ocean_in_a_bowl", 0x68DFBB, "Ocean in a Bowl", false);
        reg(byId, 1270, "blue_dacnis", 0x44DDEE, "Blue Dacnis", false);
        reg(byId, 1271, "plunging_waterfall", 0x8CD4DF, "Plunging Waterfall", false);
        reg(byId, 1272, "aquamarine_blue", 0x71D9E2, "Aquamarine Blue", false);
        // The subscript character of the display name is left out of the id rather than replaced.
        reg(byId, 1273, "mos_cyan", 0x00E6D3, "MoS\u2082 Cyan", false);
        reg(byId, 1274, "aquamarine", 0x2EE8BB, "Aquamarine", false);
        reg(byId, 1275, "island_breeze", 0x8ADACF, "Island Breeze", false);
        reg(byId, 1276, "smooth_satin", 0xA2D5D3, "Smooth Satin", false);
        reg(byId, 1277, "near_moon", 0x5EE7DF, "Near Moon", false);
        reg(byId, 1278, "whimsical_blue", 0x00EBFF, "Whimsical Blue", false);
        reg(byId, 1279, "onsen", 0x66EEBB, "Onsen", false);
        reg(byId, 1280, "aqua_cyan", 0x01f1f1, "Aqua Cyan", false);
        reg(byId, 1281, "spinnaker", 0xA3E2DD, "Spinnaker", false);
        reg(byId, 1282, "bioluminescence", 0x55eeff, "Bioluminescence", false);
        reg(byId, 1283, "dead_sea", 0x77eeee, "Dead Sea", false);
        reg(byId, 1284, "plunge_pool", 0x00FFCC, "Plunge Pool", false);
        reg(byId, 1285, "agressive_aqua", 0x00FBFF, "Agressive Aqua", false);
        reg(byId, 1286, "vibrant_mint", 0x00FFE5, "Vibrant Mint", false);
        reg(byId, 1287, "shallow_water", 0x8AF1FE, "Shallow Water", false);
        reg(byId, 1288, "turquoise_pearl", 0x89f5e3, "Turquoise Pearl", false);
        reg(byId, 1289, "mint_tea", 0xafeee1, "Mint Tea", false);
        reg(byId, 1290, "spindrift", 0x73FCD6, "Spindrift", false);
        reg(byId, 1291, "icy_life", 0x55ffee, "Icy Life", false);
        reg(byId, 1292, "hydro_cannon", 0xA1F4F5, "Hydro Cannon", false);
        reg(byId, 1293, "moonglade_water", 0x65ffff, "Moonglade Water", false);
        reg(byId, 1294, "ionic_sky", 0xd0ede9, "Ionic Sky", false);
        reg(byId, 1295, "defence_matrix", 0x88ffee, "Defence Matrix", false);
        reg(byId, 1296, "shallow_end", 0xC5F5E8, "Shallow End", false);
        reg(byId, 1297, "glitchy_shader_blue", 0x99ffff, "Glitchy Shader Blue", false);
        reg(byId, 1298, "italian_sky_blue", 0xb2fcff, "Italian Sky Blue", false);
        reg(byId, 1299, "peppermint_frosting", 0xb8ffeb, "Peppermint Frosting", false);
        reg(byId, 1300, "fishious_rend", 0xD7F5F6, "Fishious Rend", false);
        reg(byId, 1301, "dawn_departs", 0xCCFFFF, "Dawn Departs", false);
        reg(byId, 1302, "light_cyan", 0xe0ffff, "Light Cyan", false);
        // Index 1303 restarts at the near-black 0x000011 after light_cyan and opens the blue run,
        // which initChunk7 continues.
        reg(byId, 1303, "benthic_black", 0x000011, "Benthic Black", false);
        reg(byId, 1304, "hadopelagic_water", 0x000022, "Hadopelagic Water", false);
        reg(byId, 1305, "melanophobia", 0x01081c, "Melanophobia", false);
        reg(byId, 1306, "dark_rift", 0x060b14, "Dark Rift", false);
        reg(byId, 1307, "oblivion", 0x000435, "Oblivion", false);
        reg(byId, 1308, "kuretake_black_manga", 0x001122, "Kuretake Black Manga", false);
        reg(byId, 1309, "alucard_s_night", 0x000055, "Alucard\u2019s Night", false);
        reg(byId, 1310, "kantor_blue", 0x001146, "Kantor Blue", false);
        reg(byId, 1311, "oxford_by_night", 0x001b2e, "Oxford by Night", false);
        reg(byId, 1312, "alone_in_the_dark", 0x000066, "Alone in the Dark", false);
        reg(byId, 1313, "rhapsody_in_blue", 0x002244, "Rhapsody in Blue", false);
        reg(byId, 1314, "daintree", 0x012731, "Daintree", false);
        reg(byId, 1315, "abyssal_anchorfish_blue", 0x1b2632, "Abyssal Anchorfish Blue", false);
        reg(byId, 1316, "subnautical", 0x012253, "Subnautical", false);
        reg(byId, 1317, "navy_blue", 0x000080, "Navy Blue", false);
        reg(byId, 1318, "black_chasm", 0x102c33, "Black Chasm", false);
        reg(byId, 1319, "yankees_blue", 0x1C2841, "Yankees Blue", false);
        reg(byId, 1320, "black_sea_night", 0x052462, "Black Sea Night", false);
        reg(byId, 1321, "dark_tyrian_blue", 0x0d2b52, "Dark Tyrian Blue", false);
        reg(byId, 1322, "cosmos_blue", 0x003249, "Cosmos Blue", false);
        reg(byId, 1323, "long_haul_flight", 0x002277, "Long-Haul Flight", false);
        reg(byId, 1324, "manganese_black", 0x202f4b, "Manganese Black", false);
        reg(byId, 1325, "cool_black", 0x002E63, "Cool Black", false);
        reg(byId, 1326, "c_99_years_blue", 0x000099, "99 Years Blue", false);
        reg(byId, 1327, "ending_navy_blue", 0x1c305c, "Ending Navy Blue", false);
        reg(byId, 1328, "into_the_night", 0x1E3642, "Into the Night", false);
        reg(byId, 1329, "blue_jinn_s", 0x002d72, "Blue Jinn\u2019s", false);
        reg(byId, 1330, "resolution_blue", 0x002387, "Resolution Blue", false);
        reg(byId, 1331, "atlantic_navy", 0x13336f, "Atlantic Navy", false);
        reg(byId, 1332, "space_dust", 0x002299, "Space Dust", false);
        reg(byId, 1333, "duskwood", 0x123d55, "Duskwood", false);
        reg(byId, 1334, "navy_peony", 0x223a5e, "Navy Peony", false);
        reg(byId, 1335, "tardis_blue", 0x003B6F, "Tardis Blue", false);
        reg(byId, 1336, "one_minute_to_midnight", 0x003388, "One Minute to Midnight", false);
        reg(byId, 1337, "city_hunter_blue", 0x0022aa, "City Hunter Blue", false);
        reg(byId, 1338, "too_dark_tonight", 0x0011bb, "Too Dark Tonight", false);
        reg(byId, 1339, "lush_aqua", 0x004466, "Lush Aqua", false);
        reg(byId, 1340, "smalt", 0x003399, "Smalt", false);
        reg(byId, 1341, "moscow_midnight", 0x204652, "Moscow Midnight", false);
        reg(byId, 1342, "aegean_blue", 0x1b416f, "Aegean Blue", false);
        reg(byId, 1343, "black_turmeric", 0x2c4364, "Black Turmeric", false);
        reg(byId, 1344, "bracing_blue", 0x014182, "Bracing Blue", false);
        reg(byId, 1345, "ua_blue", 0x0033aa, "UA Blue", false);
        reg(byId, 1346, "linear", 0x164975, "Linear", false);
        reg(byId, 1347, "dilly_blue", 0x35495A, "Dilly Blue", false);
        reg(byId, 1348, "sandalwood_grey_blue", 0x005160, "Sandalwood Grey Blue", false);
        reg(byId, 1349, "kinetic_blue", 0x254d6a, "Kinetic Blue", false);
        reg(byId, 1350, "bluealicious", 0x0000dd, "Bluealicious", false);
        reg(byId, 1351, "fright_night", 0x004499, "Fright Night", false);
        reg(byId, 1352, "blue_screen_of_death", 0x0033bb, "Blue Screen of Death", false);
        reg(byId, 1353, "cook_s_bay", 0x014e83, "Cook\u2019s Bay", false);
        reg(byId, 1354, "coastal_surf", 0x2D4982, "Coastal Surf", false);
        reg(byId, 1355, "blue_bayberry", 0x2D5360, "Blue Bayberry", false);
        reg(byId, 1356, "night_kite", 0x005572, "Night Kite", false);
        reg(byId, 1357, "indian_peafowl", 0x0044AA, "Indian Peafowl", false);
        reg(byId, 1358, "brutally_blue", 0x0022DD, "Brutally Blue", false);
        reg(byId, 1359, "sapphire_glitter", 0x0033cc, "Sapphire Glitter", false);
        reg(byId, 1360, "midnight_mosaic", 0x3d5267, "Midnight Mosaic", false);
        reg(byId, 1361, "blue_olympus", 0x015193, "Blue Olympus", false);
        reg(byId, 1362, "beyond_the_sea", 0x005784, "Beyond the Sea", false);
        reg(byId, 1363, "once_in_a_blue_moon", 0x0044bb, "Once in a Blue Moon", false);
        reg(byId, 1364, "sea_of_tears", 0x1D4DA0, "Sea of Tears", false);
        reg(byId, 1365, "bunting_blue", 0x35537C, "Bunting Blue", false);
        reg(byId, 1366, "legion_blue", 0x245A6A, "Legion Blue", false);
        reg(byId, 1367, "cold_pack", 0x0033dd, "Cold Pack", false);
        // Pure 0x0000FF. The _2 suffix keeps it from replacing vanilla blue (index 11, 0x3C44AA)
        // in the id map.
        reg(byId, 1368, "blue_2", 0x0000FF, "Blue", false);
        reg(byId, 1369, "nautical_creatures", 0x295C7A, "Nautical Creatures", false);
        reg(byId, 1370, "blue_lagoon", 0x00626F, "Blue Lagoon", false);
        reg(byId, 1371, "suddenly_sapphire", 0x1a5897, "Suddenly Sapphire", false);
        reg(byId, 1372, "raiden_blue", 0x0056A8, "Raiden Blue", false);
        reg(byId, 1373, "blizzy_blueberry", 0x1151B4, "Blizzy Blueberry", false);
        reg(byId, 1374, "newburyport", 0x445A79, "Newburyport", false);
        reg(byId, 1375, "flying_fish_blue", 0x024ACA, "Flying Fish Blue", false);
        reg(byId, 1376, "ink_blotch", 0x00608B, "Ink Blotch", false);
        reg(byId, 1377, "ocean_depths", 0x00657F, "Ocean Depths", false);
        reg(byId, 1378, "moroccan_resort", 0x335e8b, "Moroccan Resort", false);
        reg(byId, 1379, "blasphemous_blue", 0x3356AA, "Blasphemous Blue", false);
        reg(byId, 1380, "mordant_blue", 0x2A6671, "Mordant Blue", false);
        reg(byId, 1381, "the_fang_grey", 0x436174, "The Fang Grey", false);
        reg(byId, 1382, "cerulean_blue", 0x2A52BE, "Cerulean Blue", false);
        reg(byId, 1383, "rave_regatta", 0x00619D, "Rave Regatta", false);
        reg(byId, 1384, "corundum_blue", 0x4A6267, "Corundum Blue", false);
        reg(byId, 1385, "greek_flag_blue", 0x0D5EAF, "Greek Flag Blue", false);
        reg(byId, 1386, "vibrant_blue", 0x0339F8, "Vibrant Blue", false);
        reg(byId, 1387, "dead_blue_eyes", 0x0055CC, "Dead Blue Eyes", false);
        reg(byId, 1388, "raftsman", 0x3C5F9B, "Raftsman", false);
        reg(byId, 1389, "naval_passage", 0x386782, "Naval Passage", false);
        reg(byId, 1390, "pure_light_blue", 0x036C91, "Pure Light Blue", false);
        reg(byId, 1391, "sea_of_galilee", 0x466590, "Sea of Galilee", false);
        reg(byId, 1392, "barbados_blue", 0x2766AC, "Barbados Blue", false);
        reg(byId, 1393, "blues", 0x296a9d, "Blues", false);
        reg(byId, 1394, "bismarck", 0x486C7A, "Bismarck", false);
        reg(byId, 1395, "chun_li_blue", 0x1559DB, "Chun-Li Blue", false);
        reg(byId, 1396, "enduring", 0x586683, "Enduring", false);
        reg(byId, 1397, "starstruck", 0x4664A5, "Starstruck", false);
        reg(byId, 1398, "glamour_green", 0x007488, "Glamour Green", false);
        reg(byId, 1399, "blue_diamond", 0x0B67BE, "Blue Diamond", false);
        reg(byId, 1400, "opulent_blue", 0x0055EE, "Opulent Blue", false);
        reg(byId, 1401, "sailor_s_bay", 0x496F8E, "Sailor\u2019s Bay", false);
        reg(byId, 1402, "blue_et_une_nuit", 0x0652FF, "Blue et une Nuit", false);
        reg(byId, 1403, "san_marino", 0x4E6C9D, "San Marino", false);
        reg(byId, 1404, "bowman_blue", 0x587176, "Bowman Blue", false);
        reg(byId, 1405, "nocturne_shade", 0x356FAD, "Nocturne Shade", false);
        reg(byId, 1406, "mitchell_blue", 0x0d789f, "Mitchell Blue", false);
        reg(byId, 1407, "post_it", 0x0074B4, "Post It", false);
        reg(byId, 1408, "old_gungeon_red", 0x63EC, "Old Gungeon Red", false);
        reg(byId, 1409, "thundering_clouds", 0x597388, "Thundering Clouds", false);
        reg(byId, 1410, "turkish_stone", 0x2F7A92, "Turkish Stone", false);
        reg(byId, 1411, "flickr_blue", 0x216BD6, "Flickr Blue", false);
        reg(byId, 1412, "dull_blue", 0x49759C, "Dull Blue", false);
        reg(byId, 1413, "wizard_blue", 0x73cf, "Wizard Blue", false);
        reg(byId, 1414, "sky_space", 0x4b7b87, "Sky Space", false);
        reg(byId, 1415, "blue_triumph", 0x4376ab, "Blue Triumph", false);
    }

    /**
     * Registers indices 1416 to 1615: the lighter blues, then the darkest violets (OKLab hue
     * 265 to 310), each run by rising OKLab lightness. Names and values come from the npm package
     * color-name-list 14.51.0.
     */
    private static void initChunk7(Map<String, ModDyeColor> byId) {
        // Index 1416 continues the blue run from index 1415 in initChunk6 without a restart, and
        // the run reaches the pale 0xD6EAFC at index 1550.
        reg(byId, 1416, "cayman_bay", 0x52798D, "Cayman Bay", false);
        reg(byId, 1417, "star_command_blue", 0x007BB8, "Star Command Blue", false);
        reg(byId, 1418, "summer_blue", 0x1880A1, "Summer Blue", false);
        reg(byId, 1419, "country_lake", 0x5D7A85, "Country Lake", false);
        reg(byId, 1420, "sleep", 0x4579AC, "Sleep", false);
        reg(byId, 1421, "sage_blossom_blue", 0x4E78A9, "Sage Blossom Blue", false);
        reg(byId, 1422, "storm_blue", 0x507B9C, "Storm Blue", false);
        reg(byId, 1423, "bluerocratic", 0x1F66FF, "Bluerocratic", false);
        reg(byId, 1424, "canyon_blue", 0x607B8E, "Canyon Blue", false);
        reg(byId, 1425, "tibetan_turquoise", 0x0084A6, "Tibetan Turquoise", false);
        reg(byId, 1426, "cape_lee", 0x50818B, "Cape Lee", false);
        reg(byId, 1427, "nightly_blade", 0x5A7D9A, "Nightly Blade", false);
        reg(byId, 1428, "teal_blue", 0x01889F, "Teal Blue", false);
        reg(byId, 1429, "eye_blue", 0x1E80C7, "Eye Blue", false);
        reg(byId, 1430, "azul_pavo_real", 0x537FAF, "Azul Pavo Real", false);
        reg(byId, 1431, "electron_blue", 0x0881D1, "Electron Blue", false);
        reg(byId, 1432, "infinity_and_beyond", 0x6E7E99, "Infinity and Beyond", false);
        reg(byId, 1433, "grey_blueberry", 0x6C8096, "Grey Blueberry", false);
        reg(byId, 1434, "lead_cast", 0x6C809C, "Lead Cast", false);
        reg(byId, 1435, "calgar_blue", 0x0485D1, "Calgar Blue", false);
        reg(byId, 1436, "off_blue", 0x5684AE, "Off Blue", false);
        reg(byId, 1437, "walker_lake", 0x3D87BB, "Walker Lake", false);
        reg(byId, 1438, "cossack_dancer", 0x4D8AA1, "Cossack Dancer", false);
        reg(byId, 1439, "shrinking_violet", 0x5D84B1, "Shrinking Violet", false);
        reg(byId, 1440, "bodega_bay", 0x5E81C1, "Bodega Bay", false);
        reg(byId, 1441, "shoreline", 0x6C8791, "Shoreline", false);
        reg(byId, 1442, "kelp_thar_forest_blue", 0x0092AE, "Kelp\u2019thar Forest Blue", false);
        reg(byId, 1443, "munsell_blue", 0x0093AF, "Munsell Blue", false);
        reg(byId, 1444, "skipper", 0x748796, "Skipper", false);
        reg(byId, 1445, "spirit_mountain", 0x6A8B98, "Spirit Mountain", false);
        reg(byId, 1446, "gunj_blue", 0x5D8CAE, "Gunj\u014d Blue", false);
        reg(byId, 1447, "china_clay", 0x718B9A, "China Clay", false);
        reg(byId, 1448, "scanda", 0x6B8CA9, "Scanda", false);
        reg(byId, 1449, "starset", 0x758BA4, "Starset", false);
        reg(byId, 1450, "atomic_blue", 0x0097C3, "Atomic Blue", false);
        reg(byId, 1451, "cliff_blue", 0x5D8FBD, "Cliff Blue", false);
        reg(byId, 1452, "butterfly_blue", 0x2099BB, "Butterfly Blue", false);
        reg(byId, 1453, "brilliant_sea", 0x009CB7, "Brilliant Sea", false);
        reg(byId, 1454, "scuba", 0x6392B7, "Scuba", false);
        reg(byId, 1455, "acapulco_cliffs", 0x4E9AA8, "Acapulco Cliffs", false);
        reg(byId, 1456, "shore_water", 0x6797A2, "Shore Water", false);
        reg(byId, 1457, "greek_blue", 0x009FBD, "Greek Blue", false);
        reg(byId, 1458, "steel_light_blue", 0x5599B6, "Steel Light Blue", false);
        reg(byId, 1459, "smoky_blue", 0x7196A6, "Smoky Blue", false);
        reg(byId, 1460, "cranberry_blue", 0x7494B1, "Cranberry Blue", false);
        reg(byId, 1461, "bluebird_s_belly", 0x7395B8, "Bluebird\u2019s Belly", false);
        reg(byId, 1462, "scuba_blue", 0x00A2C5, "Scuba Blue", false);
        reg(byId, 1463, "soul_quenching", 0x7E989D, "Soul Quenching", false);
        reg(byId, 1464, "cyan_blue", 0x14A3C7, "Cyan Blue", false);
        reg(byId, 1465, "charybdis", 0x16A3CB, "Charybdis", false);
        reg(byId, 1466, "rusty_tap", 0x719DA8, "Rusty Tap", false);
        reg(byId, 1467, "pannikin", 0x7895CC, "Pannikin", false);
        reg(byId, 1468, "cerulean_frost", 0x6D9BC3, "Cerulean Frost", false);
        reg(byId, 1469, "tantalise", 0x669CCB, "Tantalise", false);
        reg(byId, 1470, "monsoon_season", 0x839AB0, "Monsoon Season", false);
        reg(byId, 1471, "bali_hai", 0x849CA9, "Bali Hai", false);
        reg(byId, 1472, "moonstone", 0x3AA8C1, "Moonstone", false);
        reg(byId, 1473, "waimea_blue", 0x4CA2D9, "Waimea Blue", false);
        reg(byId, 1474, "grey_blue", 0x77A1B5, "Grey Blue", false);
        reg(byId, 1475, "blue_electress", 0x6D9FD1, "Blue Electress", false);
        reg(byId, 1476, "periwinkle_dusk", 0x8D9DB3, "Periwinkle Dusk", false);
        reg(byId, 1477, "qi_n_h_i_grey", 0x89A0B0, "Qi\u0101n H\u016bi Grey", false);
        reg(byId, 1478, "far_horizons", 0x7FA2BF, "Far Horizons", false);
        reg(byId, 1479, "blue_alps", 0x89A3AE, "Blue Alps", false);
        reg(byId, 1480, "windjammer", 0x62A5DF, "Windjammer", false);
        reg(byId, 1481, "serene_sea", 0x78A7C3, "Serene Sea", false);
        reg(byId, 1482, "krishna_blue", 0x01ABFD, "Krishna Blue", false);
        reg(byId, 1483, "blue_skylights", 0x8CA6B5, "Blue Skylights", false);
        reg(byId, 1484, "notable_hue", 0x8BA7BB, "Notable Hue", false);
        reg(byId, 1485, "moon_shadow", 0x96A5B8, "Moon Shadow", false);
        reg(byId, 1486, "paris", 0x91A7BC, "Paris", false);
        reg(byId, 1487, "blue_eyes", 0x7DABD0, "Blue Eyes", false);
        reg(byId, 1488, "jordy_blue", 0x7AAAE0, "Jordy Blue", false);
        reg(byId, 1489, "charter", 0x69B2CF, "Charter", false);
        reg(byId, 1490, "finesse", 0x96A8C8, "Finesse", false);
        reg(byId, 1491, "hopeful_dream", 0x95A9CD, "Hopeful Dream", false);
        reg(byId, 1492, "chicago_skyline", 0x96ADBA, "Chicago Skyline", false);
        reg(byId, 1493, "boy_blue", 0x8CACD6, "Boy Blue", false);
        reg(byId, 1494, "victory_lake", 0x92ABD8, "Victory Lake", false);
        reg(byId, 1495, "batch_blue", 0x87B2C9, "Batch Blue", false);
        reg(byId, 1496, "malibu", 0x66B7E1, "Malibu", false);
        reg(byId, 1497, "crystal_lake", 0x88B5C4, "Crystal Lake", false);
        reg(byId, 1498, "blue_skies_today", 0x95AFDC, "Blue Skies Today", false);
        reg(byId, 1499, "blue_bird_morning", 0x86B8CB, "Blue Bird Morning", false);
        reg(byId, 1500, "aerial_view", 0xA0B2C8, "Aerial View", false);
        reg(byId, 1501, "mountain_main", 0x8DB8D0, "Mountain Main", false);
        reg(byId, 1502, "costa_rica_blue", 0x77BCE2, "Costa Rica Blue", false);
        reg(byId, 1503, "blue_beyond", 0x91B8D9, "Blue Beyond", false);
        reg(byId, 1504, "shovel_knight", 0x37C4FA, "Shovel Knight", false);
        reg(byId, 1505, "northern_sky_blue", 0x9CBACD, "Northern Sky Blue", false);
        reg(byId, 1506, "reef_blue", 0x93BDCF, "Reef Blue", false);
        reg(byId, 1507, "cashmere_blue", 0xA5B8D0, "Cashmere Blue", false);
        reg(byId, 1508, "rainy_week", 0x99BBDD, "Rainy Week", false);
        reg(byId, 1509, "sky_blue", 0x9FB9E2, "Sky Blue", false);
        reg(byId, 1510, "fairies_in_america", 0xA2BADB, "Fairies in America", false);
        reg(byId, 1511, "blue_crab_escape", 0x9EBDD6, "Blue Crab Escape", false);
        reg(byId, 1512, "vivid_sky_blue", 0x00CCFF, "Vivid Sky Blue", false);
        reg(byId, 1513, "betsy", 0x73C9D9, "Betsy", false);
        reg(byId, 1514, "club_cruise", 0x8BC3E1, "Club Cruise", false);
        reg(byId, 1515, "rendez_blue", 0xABBED0, "Rendez-Blue", false);
        reg(byId, 1516, "alluring_blue", 0x9EC4CD, "Alluring Blue", false);
        reg(byId, 1517, "budgie_blue", 0x84C9E1, "Budgie Blue", false);
        reg(byId, 1518, "pale_cerulean", 0x9BC4E2, "Pale Cerulean", false);
        reg(byId, 1519, "blue_dam", 0xA2C6D3, "Blue Dam", false);
        reg(byId, 1520, "blue_prism", 0xABC4DB, "Blue Prism", false);
        reg(byId, 1521, "utterly_blue", 0xA8C6DE, "Utterly Blue", false);
        reg(byId, 1522, "afternoon_sky", 0x87CEEB, "Afternoon Sky", false);
        reg(byId, 1523, "light_cornflower_blue", 0x93CCEA, "Light Cornflower Blue", false);
        reg(byId, 1524, "pool_tiles", 0x89CFF0, "Pool Tiles", false);
        reg(byId, 1525, "alpine_morning_blue", 0xA6CCD8, "Alpine Morning Blue", false);
        reg(byId, 1526, "july", 0x8BD2E3, "July", false);
        reg(byId, 1527, "perfectly_blue", 0x97D0E5, "Perfectly Blue", false);
        reg(byId, 1528, "apocyan", 0x99CCFF, "Apocyan", false);
        reg(byId, 1529, "slightly_spritzig", 0x92D2ED, "Slightly Spritzig", false);
        reg(byId, 1530, "mediterranean_charm", 0xA1CFEC, "Mediterranean Charm", false);
        reg(byId, 1531, "alphabet_blue", 0xABCDEF, "Alphabet Blue", false);
        reg(byId, 1532, "orleans_tune", 0x97D5E7, "Orleans Tune", false);
        reg(byId, 1533, "over_the_sky", 0x98D5EA, "Over the Sky", false);
        reg(byId, 1534, "light_bobby_blue", 0xADD2E3, "Light Bobby Blue", false);
        reg(byId, 1535, "light_shimmer", 0xA3D4EF, "Light Shimmer", false);
        reg(byId, 1536, "foamy_surf", 0xB3D4DF, "Foamy Surf", false);
        reg(byId, 1537, "atlantic_ocean", 0xA7D8E4, "Atlantic Ocean", false);
        reg(byId, 1538, "paper_elephant", 0xC5D0E6, "Paper Elephant", false);
        reg(byId, 1539, "srsly_blue", 0xADDAE3, "Srsly Blue", false);
        reg(byId, 1540, "blue_shimmer", 0xB3DAE2, "Blue Shimmer", false);
        reg(byId, 1541, "pacific_panorama", 0xC0D6EA, "Pacific Panorama", false);
        reg(byId, 1542, "first_rain", 0xBDD8EC, "First Rain", false);
        reg(byId, 1543, "rain_or_shine", 0xB5DCEA, "Rain or Shine", false);
        reg(byId, 1544, "paris_blue", 0xB7DDED, "Paris Blue", false);
        reg(byId, 1545, "polar_wind", 0xB4DFED, "Polar Wind", false);
        reg(byId, 1546, "delicate_blue", 0xBCDFE8, "Delicate Blue", false);
        reg(byId, 1547, "breeze_in_june", 0xC4DFE8, "Breeze in June", false);
        reg(byId, 1548, "early_forget_me_not", 0xBAE5EE, "Early Forget-Me-Not", false);
        reg(byId, 1549, "alpine_expedition", 0x99EEFF, "Alpine Expedition", false);
        reg(byId, 1550, "cloudless", 0xD6EAFC, "Cloudless", false);
        // Index 1551 restarts at the near-black 0x0B0119 after the pale cloudless, opening the
        // violet run that initChunk8 carries on.
        reg(byId, 1551, "midnight_jam", 0x0B0119, "Midnight Jam", false);
        reg(byId, 1552, "election_night", 0x110320, "Election Night", false);
        reg(byId, 1553, "cosmic_void", 0x090533, "Cosmic Void", false);
        reg(byId, 1554, "floppy_disk", 0x110044, "Floppy Disk", false);
        reg(byId, 1555, "liberty_blue", 0x0E1531, "Liberty Blue", false);
        reg(byId, 1556, "scoop_of_dark_matter", 0x110055, "Scoop of Dark Matter", false);
        reg(byId, 1557, "dark_knight", 0x151931, "Dark Knight", false);
        reg(byId, 1558, "shadowdancer", 0x111155, "Shadowdancer", false);
        reg(byId, 1559, "darth_torus", 0x1D045D, "Darth Torus", false);
        reg(byId, 1560, "praise_of_shadow", 0x221155, "Praise of Shadow", false);
        reg(byId, 1561, "konkiky_blue", 0x191F45, "Konkiky\u014d Blue", false);
        reg(byId, 1562, "bavarian_gentian", 0x20006D, "Bavarian Gentian", false);
        reg(byId, 1563, "throat", 0x281F3F, "Throat", false);
        reg(byId, 1564, "vanishing", 0x331155, "Vanishing", false);
        reg(byId, 1565, "midnight_velvet", 0x2A2243, "Midnight Velvet", false);
        reg(byId, 1566, "prunelle", 0x220878, "Prunelle", false);
        reg(byId, 1567, "c_20000_leagues_under_the_sea", 0x191970, "20000 Leagues Under the Sea", false);
        reg(byId, 1568, "candied_blueberry", 0x331166, "Candied Blueberry", false);
        reg(byId, 1569, "valhalla", 0x2A2B41, "Valhalla", false);
        reg(byId, 1570, "pico_void", 0x1D2B53, "Pico Void", false);
        reg(byId, 1571, "black_violet", 0x2B2C42, "Black Violet", false);
        reg(byId, 1572, "navy_blazer", 0x2A2E3F, "Navy Blazer", false);
        reg(byId, 1573, "sea_going", 0x2A2E44, "Sea Going", false);
        reg(byId, 1574, "midnight_masquerade", 0x2C2E47, "Midnight Masquerade", false);
        reg(byId, 1575, "nightly_expedition", 0x221188, "Nightly Expedition", false);
        reg(byId, 1576, "marionberry", 0x380282, "Marionberry", false);
        reg(byId, 1577, "paris_m", 0x312760, "Paris M", false);
        reg(byId, 1578, "cadmium_blue", 0x0A1195, "Cadmium Blue", false);
        reg(byId, 1579, "blue_regal", 0x303048, "Blue Regal", false);
        reg(byId, 1580, "oil_rush", 0x333144, "Oil Rush", false);
        reg(byId, 1581, "underwater_realm", 0x243062, "Underwater Realm", false);
        reg(byId, 1582, "pixie_powder", 0x391285, "Pixie Powder", false);
        reg(byId, 1583, "sanctum_of_shadows", 0x3C2F4E, "Sanctum of Shadows", false);
        reg(byId, 1584, "violet_hickey", 0x330099, "Violet Hickey", false);
        reg(byId, 1585, "indigo", 0x4B0082, "Indigo", false);
        reg(byId, 1586, "naggaroth_night", 0x3D3354, "Naggaroth Night", false);
        reg(byId, 1587, "maharaja", 0x3F354F, "Maharaja", false);
        reg(byId, 1588, "space_battle_blue", 0x440099, "Space Battle Blue", false);
        reg(byId, 1589, "sea_grape", 0x3300AA, "Sea Grape", false);
        reg(byId, 1590, "her_highness", 0x432E6F, "Her Highness", false);
        reg(byId, 1591, "galactic_civilization", 0x442288, "Galactic Civilization", false);
        reg(byId, 1592, "ritterlich_blue", 0x293286, "Ritterlich Blue", false);
        reg(byId, 1593, "purple_plumeria", 0x473854, "Purple Plumeria", false);
        reg(byId, 1594, "patriot_blue", 0x3C3C5F, "Patriot Blue", false);
        reg(byId, 1595, "bay_of_many", 0x353E64, "Bay of Many", false);
        reg(byId, 1596, "victory_blue", 0x3A405A, "Victory Blue", false);
        reg(byId, 1597, "perfect_dark", 0x313390, "Perfect Dark", false);
        reg(byId, 1598, "eggplant_tint", 0x531B93, "Eggplant Tint", false);
        reg(byId, 1599, "forbidden_blackberry", 0x323F75, "Forbidden Blackberry", false);
        reg(byId, 1600, "amphystine", 0x3F425A, "Amphystine", false);
        reg(byId, 1601, "blue_vortex", 0x3D4457, "Blue Vortex", false);
        reg(byId, 1602, "dark_renaissance", 0x434257, "Dark Renaissance", false);
        reg(byId, 1603, "majestic_eggplant", 0x443388, "Majestic Eggplant", false);
        reg(byId, 1604, "chronicle", 0x3E4265, "Chronicle", false);
        reg(byId, 1605, "genie", 0x3E4364, "Genie", false);
        reg(byId, 1606, "royal_treatment", 0x494256, "Royal Treatment", false);
        reg(byId, 1607, "space_angel", 0x3B4271, "Space Angel", false);
        reg(byId, 1608, "sovereign", 0x4B4356, "Sovereign", false);
        reg(byId, 1609, "geode", 0x4B3F69, "Geode", false);
        reg(byId, 1610, "blue_oblivion", 0x26428B, "Blue Oblivion", false);
        reg(byId, 1611, "violet_intense", 0x4D4456, "Violet Intense", false);
        reg(byId, 1612, "starlit_night", 0x3B476B, "Starlit Night", false);
        reg(byId, 1613, "oath", 0x4A465A, "Oath", false);
        reg(byId, 1614, "deep_cobalt", 0x424769, "Deep Cobalt", false);
        reg(byId, 1615, "royal_wave", 0x3E4967, "Royal Wave", false);
    }

	// Registers one batch of dye colours in the id lookup map.
	private static void initChunk8(Map<String, ModDyeColor> byId) {
		// Continues the violet run straight from index 1615 in initChunk7; this chunk ends at
		// 0xCAC1E2 at index 1815. The different indentation here has no effect.
		reg(byId, 1616, "izmir_purple", 0x4D426E, "Izmir Purple", false);
reg(byId, 1617, "purple_cabbage", 0x3D34A5, "Purple Cabbage", false);
reg(byId, 1618, "egyptian_violet", 0x3D496D, "Egyptian Violet", false);
reg(byId, 1619, "elegant_midnight", 0x5500BB, "Elegant Midnight", false);
reg(byId, 1620, "lapis_on_neptune", 0x1F22D2, "Lapis on Neptune", false);
reg(byId, 1621, "queens_of_the_dead", 0x652793, "Queens of the Dead", false);
reg(byId, 1622, "indiviolet_sunset", 0x6611AA, "Indiviolet Sunset", false);
reg(byId, 1623, "blue_depression", 0x4428BC, "Blue Depression", false);
reg(byId, 1624, "tillandsia_purple", 0x60397F, "Tillandsia Purple", false);
reg(byId, 1625, "darlak", 0x4F4969, "Darlak", false);
reg(byId, 1626, "blue_cardinal_flower", 0x2F36BA, "Blue Cardinal Flower", false);
reg(byId, 1627, "ruthless_empress", 0x573894, "Ruthless Empress", false);
reg(byId, 1628, "blueberry", 0x464196, "Blueberry", false);
reg(byId, 1629, "purple_feather", 0x594670, "Purple Feather", false);
reg(byId, 1630, "burning_ultrablue", 0x150AEC, "Burning Ultrablue", false);
reg(byId, 1631, "blue_violet", 0x4E32B2, "Blue Violet", false);
reg(byId, 1632, "royalty", 0x5930A9, "Royalty", false);
reg(byId, 1633, "sea_serpent_s_tears", 0x5511CC, "Sea Serpent’s Tears", false);
reg(byId, 1634, "harvest_night", 0x554488, "Harvest Night", false);
reg(byId, 1635, "rebecca_purple", 0x663399, "Rebecca Purple", false);
reg(byId, 1636, "blue_copper_ore", 0x4411DD, "Blue Copper Ore", false);
reg(byId, 1637, "rabbit_ear_iris", 0x6225B8, "Rabbit-Ear Iris", false);
reg(byId, 1638, "beaded_blue", 0x494D8B, "Beaded Blue", false);
reg(byId, 1639, "third_eye_chakra", 0x243BCD, "Third Eye Chakra", false);
reg(byId, 1640, "academy_purple", 0x525367, "Academy Purple", false);
reg(byId, 1641, "chinese_blue", 0x365194, "Chinese Blue", false);
reg(byId, 1642, "trusted_purple", 0x6600CC, "Trusted Purple", false);
reg(byId, 1643, "delft_blue", 0x3311EE, "Delft Blue", false);
reg(byId, 1644, "roman_violet", 0x4D517F, "Roman Violet", false);
reg(byId, 1645, "royal_robe", 0x614A7B, "Royal Robe", false);
reg(byId, 1646, "lords_of_the_night", 0x664488, "Lords of the Night", false);
reg(byId, 1647, "space_opera", 0x5511DD, "Space Opera", false);
reg(byId, 1648, "fuchsia_nebula", 0x7722AA, "Fuchsia Nebula", false);
reg(byId, 1649, "blue_purple", 0x5729CE, "Blue Purple", false);
reg(byId, 1650, "royal_hunter_blue", 0x4411EE, "Royal Hunter Blue", false);
reg(byId, 1651, "purple_corallite", 0x5A4E8F, "Purple Corallite", false);
reg(byId, 1652, "purple_emperor", 0x6633BB, "Purple Emperor", false);
reg(byId, 1653, "poppy_pompadour", 0x6B3FA0, "Poppy Pompadour", false);
reg(byId, 1654, "tezcatlip_ca_blue", 0x5500EE, "Tezcatlipōca Blue", false);
reg(byId, 1655, "palatinate_blue", 0x273BE2, "Palatinate Blue", false);
reg(byId, 1656, "blurple", 0x5539CC, "Blurple", false);
reg(byId, 1657, "blue_ember", 0x51529C, "Blue Ember", false);
reg(byId, 1658, "swiss_plum", 0x5946B2, "Swiss Plum", false);
reg(byId, 1659, "deep_lavender", 0x565A7D, "Deep Lavender", false);
reg(byId, 1660, "shredder_lavender", 0x7737AA, "Shredder Lavender", false);
reg(byId, 1661, "violet_poison", 0x8601BF, "Violet Poison", false);
reg(byId, 1662, "virtual_violet", 0x66537F, "Virtual Violet", false);
reg(byId, 1663, "sagat_purple", 0x6A31CA, "Sagat Purple", false);
reg(byId, 1664, "puissant_purple", 0x7722CC, "Puissant Purple", false);
reg(byId, 1665, "royal_vessel", 0x4433EE, "Royal Vessel", false);
reg(byId, 1666, "radiant_feather", 0x5500FF, "Radiant Feather", false);
reg(byId, 1667, "ultrapurple_merge", 0x654EA3, "Ultrapurple Merge", false);
reg(byId, 1668, "nimbus_blue", 0x4422FF, "Nimbus Blue", false);
reg(byId, 1669, "mysterious_night", 0x5C6070, "Mysterious Night", false);
reg(byId, 1670, "voluptuous_violet", 0x7711DD, "Voluptuous Violet", false);
reg(byId, 1671, "persian_plush", 0x575B93, "Persian Plush", false);
reg(byId, 1672, "indigo_red", 0x695A78, "Indigo Red", false);
reg(byId, 1673, "chinese_bellflower", 0x4D5AAF, "Chinese Bellflower", false);
reg(byId, 1674, "blue_magenta", 0x5F34E7, "Blue Magenta", false);
reg(byId, 1675, "akihabara_arcade", 0x601EF9, "Akihabara Arcade", false);
reg(byId, 1676, "lilac_spring", 0x8822CC, "Lilac Spring", false);
reg(byId, 1677, "gorgonzola_blue", 0x4455CC, "Gorgonzola Blue", false);
reg(byId, 1678, "classic_waltz", 0x71588D, "Classic Waltz", false);
reg(byId, 1679, "iris_petal", 0x6B6273, "Iris Petal", false);
reg(byId, 1680, "bright_indigo", 0x6F00FE, "Bright Indigo", false);
reg(byId, 1681, "waiporoporo_purple", 0x654BC9, "Waiporoporo Purple", false);
reg(byId, 1682, "purple_rain", 0x7442C8, "Purple Rain", false);
reg(byId, 1683, "hokkaido_lavender", 0x7736D9, "Hokkaido Lavender", false);
reg(byId, 1684, "violet_ink", 0x9400D3, "Violet Ink", false);
reg(byId, 1685, "giant_onion", 0x665D9E, "Giant Onion", false);
reg(byId, 1686, "meteor_shower", 0x5533FF, "Meteor Shower", false);
reg(byId, 1687, "royal_lavender", 0x7851A9, "Royal Lavender", false);
reg(byId, 1688, "blueshift", 0x2D47FF, "Blueshift", false);
reg(byId, 1689, "purple_protest", 0x8822DD, "Purple Protest", false);
reg(byId, 1690, "dark_soft_violet", 0x4D52DE, "Dark Soft Violet", false);
reg(byId, 1691, "posy_purple", 0x6E6386, "Posy Purple", false);
reg(byId, 1692, "harley_hair_purple", 0x8547B5, "Harley Hair Purple", false);
reg(byId, 1693, "purplish_blue", 0x6140EF, "Purplish Blue", false);
reg(byId, 1694, "bluish_purple", 0x703BE7, "Bluish Purple", false);
reg(byId, 1695, "veteran_s_day_blue", 0x2E58E8, "Veteran’s Day Blue", false);
reg(byId, 1696, "pretentious_peacock", 0x4444FF, "Pretentious Peacock", false);
reg(byId, 1697, "blue_marguerite", 0x6A5BB1, "Blue Marguerite", false);
reg(byId, 1698, "circumorbital_ring", 0x6258C4, "Circumorbital Ring", false);
reg(byId, 1699, "majorelle_blue", 0x6050DC, "Majorelle Blue", false);
reg(byId, 1700, "aconite_purple", 0x7249D6, "Aconite Purple", false);
reg(byId, 1701, "dark_horizon", 0x666699, "Dark Horizon", false);
reg(byId, 1702, "electric_violet", 0x8F00F1, "Electric Violet", false);
reg(byId, 1703, "qing_dynasty_dragon", 0x4455EE, "Qing Dynasty Dragon", false);
reg(byId, 1704, "purple_climax", 0x8800FF, "Purple Climax", false);
reg(byId, 1705, "jubilee", 0x7E6099, "Jubilee", false);
reg(byId, 1706, "purple_grapes", 0x736993, "Purple Grapes", false);
reg(byId, 1707, "genestealer_purple", 0x7761AB, "Genestealer Purple", false);
reg(byId, 1708, "fuchsia_blue", 0x7A58C1, "Fuchsia Blue", false);
reg(byId, 1709, "amparo_blue", 0x556CB5, "Amparo Blue", false);
reg(byId, 1710, "astro_purple", 0x6D5ACF, "Astro Purple", false);
reg(byId, 1711, "pink_ocd", 0x6844FC, "Pink OCD", false);
reg(byId, 1712, "borage_blue", 0x5566CC, "Borage Blue", false);
reg(byId, 1713, "bluish_purple_anemone", 0x6666BB, "Bluish Purple Anemone", false);
reg(byId, 1714, "arcane_brew", 0x5260E1, "Arcane Brew", false);
reg(byId, 1715, "royal_intrigue", 0x687094, "Royal Intrigue", false);
reg(byId, 1716, "star_platinum_purple", 0x9500FF, "Star Platinum Purple", false);
reg(byId, 1717, "z_l_o_l_n_s_violet", 0x9F0FEF, "Zǐ Lúo Lán Sè Violet", false);
reg(byId, 1718, "royal_blue", 0x4169E1, "Royal Blue", false);
reg(byId, 1719, "shady_neon_blue", 0x5555FF, "Shady Neon Blue", false);
reg(byId, 1720, "exodus_fruit", 0x6264DC, "Exodus Fruit", false);
reg(byId, 1721, "king_s_robe", 0x6274AB, "King’s Robe", false);
reg(byId, 1722, "clear_mauve", 0x766CB0, "Clear Mauve", false);
reg(byId, 1723, "secret_of_mana", 0x4166F5, "Secret of Mana", false);
reg(byId, 1724, "lusty_lavender", 0x8D5EB7, "Lusty Lavender", false);
reg(byId, 1725, "candy_grape_fizz", 0x7755EE, "Candy Grape Fizz", false);
reg(byId, 1726, "queen_s", 0x7B6FA0, "Queen’s", false);
reg(byId, 1727, "cornflower", 0x5170D7, "Cornflower", false);
reg(byId, 1728, "bleached_denim", 0x6D76A1, "Bleached Denim", false);
reg(byId, 1729, "royal_fortune", 0x747792, "Royal Fortune", false);
reg(byId, 1730, "purple_toolbox", 0x746CC0, "Purple Toolbox", false);
reg(byId, 1731, "sugar_grape", 0x9437FF, "Sugar Grape", false);
reg(byId, 1732, "sweet_escape", 0x8844FF, "Sweet Escape", false);
reg(byId, 1733, "gloomy_purple", 0x8756E4, "Gloomy Purple", false);
reg(byId, 1734, "digital_violets", 0xAA00FF, "Digital Violets", false);
reg(byId, 1735, "morado_purple", 0x9955CC, "Morado Purple", false);
reg(byId, 1736, "lavish_spending", 0x8469BC, "Lavish Spending", false);
reg(byId, 1737, "chaste_blossoms", 0x9944EE, "Chaste Blossoms", false);
reg(byId, 1738, "venetian_nights", 0x7755FF, "Venetian Nights", false);
reg(byId, 1739, "blue_hepatica", 0x6666EE, "Blue Hepatica", false);
reg(byId, 1740, "indigo_light", 0x5D76CB, "Indigo Light", false);
reg(byId, 1741, "c64_purple", 0x6F6ED1, "C64 Purple", false);
reg(byId, 1742, "blue_heath_butterfly", 0x5566FF, "Blue Heath Butterfly", false);
reg(byId, 1743, "pericallis_hybrida", 0x904FEF, "Pericallis Hybrida", false);
reg(byId, 1744, "sweet_desire", 0xAA33EE, "Sweet Desire", false);
reg(byId, 1745, "purple_honeycreeper", 0x8855FF, "Purple Honeycreeper", false);
reg(byId, 1746, "dahlia_purple", 0x8774B0, "Dahlia Purple", false);
reg(byId, 1747, "majestic_mount", 0x7C8091, "Majestic Mount", false);
reg(byId, 1748, "english_manor", 0x7181A4, "English Manor", false);
reg(byId, 1749, "medium_slate_blue", 0x7B68EE, "Medium Slate Blue", false);
reg(byId, 1750, "blue_yster_cult", 0x5577EE, "Blue Öyster Cult", false);
reg(byId, 1751, "kickstart_purple", 0x7777CC, "Kickstart Purple", false);
reg(byId, 1752, "amethyst", 0x9966CC, "Amethyst", false);
reg(byId, 1753, "lightish_purple", 0xA552E6, "Lightish Purple", false);
reg(byId, 1754, "forgotten_kyawthuite", 0x955AF2, "Forgotten Kyawthuite", false);
reg(byId, 1755, "viola", 0x966EBD, "Viola", false);
reg(byId, 1756, "astro_zinger", 0x797EB5, "Astro Zinger", false);
reg(byId, 1757, "second_pour", 0x887CA4, "Second Pour", false);
reg(byId, 1758, "purple_anemone", 0x8866FF, "Purple Anemone", false);
reg(byId, 1759, "matt_purple", 0x9370DB, "Matt Purple", false);
reg(byId, 1760, "hera_blue", 0x7777EE, "Hera Blue", false);
reg(byId, 1761, "lavender_purple", 0x967BB6, "Lavender Purple", false);
reg(byId, 1762, "purple_impression", 0x7C89AB, "Purple Impression", false);
reg(byId, 1763, "faraway_sky", 0x8980C1, "Faraway Sky", false);
reg(byId, 1764, "vega_violet", 0xAA55FF, "Vega Violet", false);
reg(byId, 1765, "violet_voltage", 0xA669DB, "Violet Voltage", false);
reg(byId, 1766, "flickery_c64", 0x4F81FF, "Flickery C64", false);
reg(byId, 1767, "tanzine", 0x7983D7, "Tanzine", false);
reg(byId, 1768, "baingan", 0x8273FD, "Bainganī", false);
reg(byId, 1769, "dayflower_blue", 0x758CBF, "Dayflower Blue", false);
reg(byId, 1770, "soft_blue", 0x6488EA, "Soft Blue", false);
reg(byId, 1771, "bougainvillaea", 0x9884B9, "Bougainvillaea", false);
reg(byId, 1772, "indigo_bloom", 0x8A83DA, "Indigo Bloom", false);
reg(byId, 1773, "purple_hedonist", 0xAA66FF, "Purple Hedonist", false);
reg(byId, 1774, "persian_violet", 0x8C8EB2, "Persian Violet", false);
reg(byId, 1775, "orchid", 0x7A81FF, "Orchid", false);
reg(byId, 1776, "punch_out_glove", 0x6888FC, "Punch Out Glove", false);
reg(byId, 1777, "carriage_ride", 0x8A8DC4, "Carriage Ride", false);
reg(byId, 1778, "forgotten_purple", 0x9878F8, "Forgotten Purple", false);
reg(byId, 1779, "queer_purple", 0xB36FF6, "Queer Purple", false);
reg(byId, 1780, "purple_illusionist", 0xA675FE, "Purple Illusionist", false);
reg(byId, 1781, "periwinkle", 0x8E82FE, "Periwinkle", false);
reg(byId, 1782, "hermosa", 0x9A8EC1, "Hermosa", false);
reg(byId, 1783, "perrywinkle", 0x8F8CE7, "Perrywinkle", false);
reg(byId, 1784, "mystic_iris", 0x8596D2, "Mystic Iris", false);
reg(byId, 1785, "lavender_blossom", 0xB57EDC, "Lavender Blossom", false);
reg(byId, 1786, "illicit_purple", 0xBF77F6, "Illicit Purple", false);
reg(byId, 1787, "middy_s_purple", 0xAA8ED6, "Middy’s Purple", false);
reg(byId, 1788, "logan", 0x9D9CB4, "Logan", false);
reg(byId, 1789, "gorgeous_hydrangea", 0xA495CB, "Gorgeous Hydrangea", false);
reg(byId, 1790, "velvet_robe", 0x939DCC, "Velvet Robe", false);
reg(byId, 1791, "evening_slipper", 0xA99EC1, "Evening Slipper", false);
reg(byId, 1792, "lilac_geode", 0xBB88FF, "Lilac Geode", false);
reg(byId, 1793, "dull_lavender", 0xA899E6, "Dull Lavender", false);
reg(byId, 1794, "cobalite", 0x9999FF, "Cobalite", false);
reg(byId, 1795, "dalmatian_sage", 0x97A3DA, "Dalmatian Sage", false);
reg(byId, 1796, "cold_lips", 0x9BA0EF, "Cold Lips", false);
reg(byId, 1797, "violet_velvet", 0xB19CD9, "Violet Velvet", false);
reg(byId, 1798, "bright_lavender", 0xBF94E4, "Bright Lavender", false);
reg(byId, 1799, "crash_pink", 0xCC88FF, "Crash Pink", false);
reg(byId, 1800, "monastic", 0xABA9D2, "Monastic", false);
reg(byId, 1801, "widowmaker", 0x99AAFF, "Widowmaker", false);
reg(byId, 1802, "purple_freedom", 0xACB0CA, "Purple Freedom", false);
reg(byId, 1803, "perfume", 0xC2A9DB, "Perfume", false);
reg(byId, 1804, "wondrous_wisteria", 0xA3B1F2, "Wondrous Wisteria", false);
reg(byId, 1805, "hydrangea_purple", 0xCAA0FF, "Hydrangea Purple", false);
reg(byId, 1806, "winterspring_lilac", 0xB5AFFF, "Winterspring Lilac", false);
reg(byId, 1807, "perano", 0xACB9E8, "Perano", false);
reg(byId, 1808, "purple_sand", 0xC2B2F0, "Purple Sand", false);
reg(byId, 1809, "purple_hepatica", 0xCCAAFF, "Purple Hepatica", false);
reg(byId, 1810, "melrose", 0xC3B9DD, "Melrose", false);
reg(byId, 1811, "larkspur_bud", 0xB7C0EA, "Larkspur Bud", false);
reg(byId, 1812, "dried_lilac", 0xBBBBFF, "Dried Lilac", false);
reg(byId, 1813, "connecticut_lilac", 0xCCBBEE, "Connecticut Lilac", false);
reg(byId, 1814, "light_violet", 0xD6B4FC, "Light Violet", false);
reg(byId, 1815, "party_hat", 0xCAC1E2, "Party Hat", false);

	}

    /**
     * Registers indices 1816 to 2015: the lightest violets, then the magentas and pinks (OKLab
     * hue 310 to 340) up to where initChunk10 goes on, each run by rising OKLab lightness. Names
     * and values come from the npm package color-name-list 14.51.0.
     */
    private static void initChunk9(Map<String, ModDyeColor> byId) {
        // Indices 1816 to 1834 finish the violet run, ending at the pale 0xE0E0FF.
        reg(byId, 1816, "pink_illusion", 0xD8B8F8, "Pink Illusion", false);
        reg(byId, 1817, "york_plum", 0xD3BFE5, "York Plum", false);
        reg(byId, 1818, "twilight_mist", 0xBDC9E4, "Twilight Mist", false);
        reg(byId, 1819, "powdered_granite", 0xC3C9E6, "Powdered Granite", false);
        reg(byId, 1820, "periwinkle_powder", 0xC5CBE1, "Periwinkle Powder", false);
        reg(byId, 1821, "italian_fitch", 0xD0C8E6, "Italian Fitch", false);
        reg(byId, 1822, "lavender_water", 0xD2C9DF, "Lavender Water", false);
        reg(byId, 1823, "light_mulberry", 0xD1CAE1, "Light Mulberry", false);
        reg(byId, 1824, "purity", 0xD7C9E3, "Purity", false);
        reg(byId, 1825, "casa_del_mar", 0xCACFE6, "Casa del Mar", false);
        reg(byId, 1826, "jane_purple", 0xE3C2FF, "Jane Purple", false);
        reg(byId, 1827, "frozen_periwinkle", 0xC9D1EF, "Frozen Periwinkle", false);
        reg(byId, 1828, "artistic_violet", 0xD0D2E9, "Artistic Violet", false);
        reg(byId, 1829, "foggy_heath", 0xE2C9FF, "Foggy Heath", false);
        reg(byId, 1830, "lilac_cotton_candy", 0xCDD7EC, "Lilac Cotton Candy", false);
        reg(byId, 1831, "teary_eyed", 0xDED2E8, "Teary Eyed", false);
        reg(byId, 1832, "japan_blush", 0xDDD6F3, "Japan Blush", false);
        reg(byId, 1833, "nostalgia_perfume", 0xDBDBF7, "Nostalgia Perfume", false);
        reg(byId, 1834, "stoic_white", 0xE0E0FF, "Stoic White", false);
        // Index 1835 restarts at 0x220022 and opens the last run, purples through magentas and
        // pinks, which initChunk10 finishes.
        reg(byId, 1835, "black_sabbath", 0x220022, "Black Sabbath", false);
        reg(byId, 1836, "porphyrophobia", 0x2A0033, "Porphyrophobia", false);
        reg(byId, 1837, "exquisite_eggplant", 0x330033, "Exquisite Eggplant", false);
        reg(byId, 1838, "deep_purple", 0x36013F, "Deep Purple", false);
        reg(byId, 1839, "greek_aubergine", 0x3D0734, "Greek Aubergine", false);
        reg(byId, 1840, "nightly_voyager", 0x391531, "Nightly Voyager", false);
        reg(byId, 1841, "zero_gravity", 0x332233, "Zero Gravity", false);
        reg(byId, 1842, "velvet_cosmos", 0x441144, "Velvet Cosmos", false);
        reg(byId, 1843, "beaten_purple", 0x4E0550, "Beaten Purple", false);
        reg(byId, 1844, "royal_ash", 0x550344, "Royal Ash", false);
        reg(byId, 1845, "plunged_into_darkness", 0x431C53, "Plunged Into Darkness", false);
        reg(byId, 1846, "galactic_wonder", 0x442255, "Galactic Wonder", false);
        reg(byId, 1847, "wonka_purple", 0x4A2559, "Wonka Purple", false);
        reg(byId, 1848, "voodoo", 0x443240, "Voodoo", false);
        reg(byId, 1849, "deep_plum", 0x4A2A59, "Deep Plum", false);
        reg(byId, 1850, "wineshade", 0x433748, "Wineshade", false);
        reg(byId, 1851, "purple_dreamer", 0x660066, "Purple Dreamer", false);
        reg(byId, 1852, "grimace", 0x50314C, "Grimace", false);
        reg(byId, 1853, "shadow_purple", 0x4E334E, "Shadow Purple", false);
        reg(byId, 1854, "gothic_grape", 0x473951, "Gothic Grape", false);
        reg(byId, 1855, "violethargic", 0x5A226F, "Violethargic", false);
        reg(byId, 1856, "petunia_patty", 0x4B3C4B, "Petunia Patty", false);
        reg(byId, 1857, "bossa_nova", 0x4C3D4E, "Bossa Nova", false);
        reg(byId, 1858, "amethyst_dark_violet", 0x4F3C52, "Amethyst Dark Violet", false);
        reg(byId, 1859, "dark_energy", 0x503D4D, "Dark Energy", false);
        reg(byId, 1860, "stone_violet", 0x4D404F, "Stone Violet", false);
        reg(byId, 1861, "extraviolet", 0x661188, "Extraviolet", false);
        reg(byId, 1862, "berry_blackmail", 0x662277, "Berry Blackmail", false);
        reg(byId, 1863, "purple_curse", 0x771166, "Purple Curse", false);
        reg(byId, 1864, "intense_mauve", 0x682D63, "Intense Mauve", false);
        reg(byId, 1865, "blackberry_wine", 0x5C3C55, "Blackberry Wine", false);
        reg(byId, 1866, "byzantium", 0x702963, "Byzantium", false);
        reg(byId, 1867, "opulent_purple", 0x673362, "Opulent Purple", false);
        reg(byId, 1868, "dreamy_heaven", 0x594158, "Dreamy Heaven", false);
        reg(byId, 1869, "honey_flower", 0x5C3C6D, "Honey Flower", false);
        reg(byId, 1870, "grape", 0x6C3461, "Grape", false);
        reg(byId, 1871, "plum", 0x66386A, "Plum", false);
        reg(byId, 1872, "kiky_purple", 0x5D3F6A, "Kiky\u014d Purple", false);
        reg(byId, 1873, "conspiracy_velvet", 0x57465D, "Conspiracy Velvet", false);
        reg(byId, 1874, "berry_light", 0x673B66, "Berry Light", false);
        reg(byId, 1875, "deep_merlot", 0x574958, "Deep Merlot", false);
        reg(byId, 1876, "purple_people_eater", 0x5B4763, "Purple People Eater", false);
        reg(byId, 1877, "majesty", 0x673E6E, "Majesty", false);
        reg(byId, 1878, "dark_pansy", 0x653D7C, "Dark Pansy", false);
        reg(byId, 1879, "royal_rajah", 0x60456D, "Royal Rajah", false);
        reg(byId, 1880, "maximum_purple", 0x733380, "Maximum Purple", false);
        reg(byId, 1881, "wild_grapes", 0x5E496C, "Wild Grapes", false);
        reg(byId, 1882, "your_majesty", 0x61496E, "Your Majesty", false);
        reg(byId, 1883, "dark_magenta", 0x8B008B, "Dark Magenta", false);
        reg(byId, 1884, "noble_cause_purple", 0x7E1E9C, "Noble Cause Purple", false);
        reg(byId, 1885, "futaai_indigo", 0x614E6E, "Futaai Indigo", false);
        reg(byId, 1886, "blackberry_farm", 0x62506B, "Blackberry Farm", false);
        reg(byId, 1887, "amaranth_purple", 0x723F89, "Amaranth Purple", false);
        reg(byId, 1888, "purple_trinket", 0x665261, "Purple Trinket", false);
        reg(byId, 1889, "shade_of_violet", 0x8601AF, "Shade of Violet", false);
        reg(byId, 1890, "vanishing_night", 0x990088, "Vanishing Night", false);
        reg(byId, 1891, "dull_violet", 0x803790, "Dull Violet", false);
        reg(byId, 1892, "exotic_purple", 0x6A5078, "Exotic Purple", false);
        reg(byId, 1893, "violet_webcap", 0x833E82, "Violet Webcap", false);
        reg(byId, 1894, "gladiola_violet", 0x6E5178, "Gladiola Violet", false);
        reg(byId, 1895, "violet_eggplant", 0x991199, "Violet Eggplant", false);
        reg(byId, 1896, "minesweeper_s_purple", 0x8F1CAE, "Minesweeper\u2019s Purple", false);
        reg(byId, 1897, "gutsy_grape", 0x705284, "Gutsy Grape", false);
        reg(byId, 1898, "barney_purple", 0xA00498, "Barney Purple", false);
        reg(byId, 1899, "nebula_outpost", 0x922B9C, "Nebula Outpost", false);
        reg(byId, 1900, "purple_excellency", 0x943589, "Purple Excellency", false);
        reg(byId, 1901, "opulent_ostrich", 0x775577, "Opulent Ostrich", false);
        reg(byId, 1902, "ninja_princess", 0x75528B, "Ninja Princess", false);
        reg(byId, 1903, "lilikoi_flower_purple", 0x874886, "Lilikoi Flower Purple", false);
        reg(byId, 1904, "dr_who", 0x78587D, "Dr Who", false);
        reg(byId, 1905, "willowherb", 0x914681, "Willowherb", false);
        reg(byId, 1906, "mystical_purple", 0x745D83, "Mystical Purple", false);
        reg(byId, 1907, "purple_potion", 0xAA00AA, "Purple Potion", false);
        reg(byId, 1908, "nebula", 0xA104C3, "Nebula", false);
        reg(byId, 1909, "purple_mystery", 0x815989, "Purple Mystery", false);
        reg(byId, 1910, "trendy_pink", 0x805D80, "Trendy Pink", false);
        reg(byId, 1911, "striking_purple", 0x944E87, "Striking Purple", false);
        reg(byId, 1912, "pink_spyro", 0xA328B3, "Pink Spyro", false);
        reg(byId, 1913, "dusky_purple", 0x895B7B, "Dusky Purple", false);
        reg(byId, 1914, "purple_squid", 0x845998, "Purple Squid", false);
        reg(byId, 1915, "akebi_purple", 0x983FB2, "Akebi Purple", false);
        reg(byId, 1916, "energic_eggplant", 0xB300B3, "Energic Eggplant", false);
        reg(byId, 1917, "medium_purple", 0x9E43A2, "Medium Purple", false);
        reg(byId, 1918, "ferocious_fuchsia", 0xAA00CC, "Ferocious Fuchsia", false);
        reg(byId, 1919, "candy_violet", 0x895D8B, "Candy Violet", false);
        reg(byId, 1920, "n_z_purple", 0x94568C, "\u00c0n Z\u01d0 Purple", false);
        reg(byId, 1921, "purple_pirate", 0xBB00AA, "Purple Pirate", false);
        reg(byId, 1922, "fuchsia_flourish", 0xBB2299, "Fuchsia Flourish", false);
        reg(byId, 1923, "plum_savour", 0x915D88, "Plum Savour", false);
        reg(byId, 1924, "telemagenta", 0xAA22CC, "Telemagenta", false);
        reg(byId, 1925, "amora_purple", 0xBB22AA, "Amora Purple", false);
        reg(byId, 1926, "dark_lavender", 0x856798, "Dark Lavender", false);
        reg(byId, 1927, "british_grey_mauve", 0x7D7081, "British Grey Mauve", false);
        reg(byId, 1928, "aster_violetta", 0x8F629A, "Aster Violetta", false);
        reg(byId, 1929, "decorative_iris", 0x817181, "Decorative Iris", false);
        reg(byId, 1930, "viola_grey", 0x8C6897, "Viola Grey", false);
        reg(byId, 1931, "sapphire_pink", 0x887084, "Sapphire Pink", false);
        reg(byId, 1932, "safflower_purple", 0xB44C97, "Safflower Purple", false);
        reg(byId, 1933, "pink_perennial", 0xC034AF, "Pink Perennial", false);
        reg(byId, 1934, "mystifying_magenta", 0xC920B0, "Mystifying Magenta", false);
        reg(byId, 1935, "ultraviolet_nusp", 0xBB44AA, "Ultraviolet Nusp", false);
        reg(byId, 1936, "allium", 0x9569A3, "Allium", false);
        reg(byId, 1937, "court_jester", 0x926D9D, "Court Jester", false);
        reg(byId, 1938, "trunks_hair", 0x9B5FC0, "Trunks Hair", false);
        reg(byId, 1939, "screaming_magenta", 0xCC00CC, "Screaming Magenta", false);
        reg(byId, 1940, "ultraviolet_cryner", 0xBB44BB, "Ultraviolet Cryner", false);
        reg(byId, 1941, "ripe_lavander", 0xA259CE, "Ripe Lavander", false);
        reg(byId, 1942, "veri_berri", 0x937496, "Veri Berri", false);
        reg(byId, 1943, "dark_lilac", 0x9C6DA5, "Dark Lilac", false);
        reg(byId, 1944, "iris_orchid", 0xA767A2, "Iris Orchid", false);
        reg(byId, 1945, "prickly_purple", 0xA264BA, "Prickly Purple", false);
        reg(byId, 1946, "bright_purple", 0xBE03FD, "Bright Purple", false);
        reg(byId, 1947, "electric_purple", 0xBF00FF, "Electric Purple", false);
        reg(byId, 1948, "rebel_rouser", 0x9B7697, "Rebel Rouser", false);
        reg(byId, 1949, "drama_queen", 0xA37298, "Drama Queen", false);
        reg(byId, 1950, "hot_purple", 0xCB00F5, "Hot Purple", false);
        reg(byId, 1951, "passionate_pink", 0xDD00CC, "Passionate Pink", false);
        reg(byId, 1952, "love_priestess", 0xBB55CC, "Love Priestess", false);
        reg(byId, 1953, "pink_parade", 0xB26BA2, "Pink Parade", false);
        reg(byId, 1954, "medium_orchid", 0xBA55D3, "Medium Orchid", false);
        reg(byId, 1955, "pishposh", 0x9C7AA4, "Pishposh", false);
        reg(byId, 1956, "sparkling_purple", 0xCC11FF, "Sparkling Purple", false);
        reg(byId, 1957, "demonic_purple", 0xD725DE, "Demonic Purple", false);
        reg(byId, 1958, "lilac_intuition", 0x9A7EA7, "Lilac Intuition", false);
        reg(byId, 1959, "english_lavender", 0x9D7BB0, "English Lavender", false);
        reg(byId, 1960, "berry_bliss", 0x9E8295, "Berry Bliss", false);
        reg(byId, 1961, "usu_pink", 0xA87CA0, "Usu Pink", false);
        reg(byId, 1962, "wild_lavender", 0xA47FA3, "Wild Lavender", false);
        reg(byId, 1963, "pink_plumeria", 0xA4819F, "Pink Plumeria", false);
        reg(byId, 1964, "eccentric_magenta", 0xB576A7, "Eccentric Magenta", false);
        reg(byId, 1965, "pinkish_purple", 0xD648D7, "Pinkish Purple", false);
        reg(byId, 1966, "crocus", 0xC071A8, "Crocus", false);
        reg(byId, 1967, "thick_pink", 0xCC55DD, "Thick Pink", false);
        reg(byId, 1968, "fuchsia", 0xED0DD9, "Fuchsia", false);
        reg(byId, 1969, "vice_city", 0xEE00DD, "Vice City", false);
        reg(byId, 1970, "m_i_g_i_z_purple", 0xE03FD8, "M\u00e9i G\u016bi Z\u01d0 Purple", false);
        reg(byId, 1971, "lavender", 0xB56EDC, "Lavender", false);
        reg(byId, 1972, "daylight_lilac", 0xA385B3, "Daylight Lilac", false);
        reg(byId, 1973, "pink_purple", 0xDB4BDA, "Pink Purple", false);
        reg(byId, 1974, "cheddar_pink_mauve", 0xB67DAF, "Cheddar Pink Mauve", false);
        reg(byId, 1975, "purple_stripe", 0xB183A8, "Purple Stripe", false);
        reg(byId, 1976, "nana", 0xA08DA7, "Nana", false);
        reg(byId, 1977, "gul_b_pink", 0xC772C0, "Gul\u0101b\u012b Pink", false);
        reg(byId, 1978, "opera_mauve", 0xB784A7, "Opera Mauve", false);
        reg(byId, 1979, "brusque_pink", 0xEE00FF, "Brusque Pink", false);
        reg(byId, 1980, "voila", 0xAF8BA8, "Voila!", false);
        reg(byId, 1981, "pink_charge", 0xDD66BB, "Pink Charge", false);
        reg(byId, 1982, "sunset_horizon", 0xBA87AA, "Sunset Horizon", false);
        reg(byId, 1983, "joie_de_vivre", 0xBC86AF, "Joie de Vivre", false);
        reg(byId, 1984, "purple_lepidolite", 0xB88AAC, "Purple Lepidolite", false);
        reg(byId, 1985, "lavender_quartz", 0xBD88AB, "Lavender Quartz", false);
        reg(byId, 1986, "purple_kush", 0xCC77CC, "Purple Kush", false);
        reg(byId, 1987, "superstitious", 0xAC91B5, "Superstitious", false);
        reg(byId, 1988, "flaming_flamingo", 0xDD55FF, "Flaming Flamingo", false);
        reg(byId, 1989, "barbara", 0xFF0FF3, "Barbara", false);
        reg(byId, 1990, "pink_kitsch", 0xFF22EE, "Pink Kitsch", false);
        reg(byId, 1991, "heliotrope_grey", 0xAB98A9, "Heliotrope Grey", false);
        reg(byId, 1992, "pink_orchid", 0xDA70D6, "Pink Orchid", false);
        reg(byId, 1993, "lilac_lustre", 0xAE98AA, "Lilac Lustre", false);
        reg(byId, 1994, "cut_velvet", 0xB391C8, "Cut Velvet", false);
        reg(byId, 1995, "new_wave_pink", 0xFF22FF, "New Wave Pink", false);
        reg(byId, 1996, "sheer_lilac", 0xB793C0, "Sheer Lilac", false);
        reg(byId, 1997, "purple_pizzazz", 0xFE4EDA, "Purple Pizzazz", false);
        reg(byId, 1998, "cherished", 0xBA97B1, "Cherished", false);
        reg(byId, 1999, "hibiscus_pop", 0xDD77DD, "Hibiscus Pop", false);
        reg(byId, 2000, "azuremyst_isle", 0xCC81F0, "Azuremyst Isle", false);
        reg(byId, 2001, "pastel_purple", 0xB39EB5, "Pastel Purple", false);
        reg(byId, 2002, "pink_bonnet", 0xDD77EE, "Pink Bonnet", false);
        reg(byId, 2003, "pink_party", 0xFF55EE, "Pink Party", false);
        reg(byId, 2004, "fiddlesticks", 0xBB9FB1, "Fiddlesticks", false);
        reg(byId, 2005, "parlour_rose", 0xBAA1B2, "Parlour Rose", false);
        reg(byId, 2006, "purple_prophet", 0xBB9ECA, "Purple Prophet", false);
        reg(byId, 2007, "peach_buff", 0xCC99BB, "Peach Buff", false);
        reg(byId, 2008, "li_n_h_ng_lotus_pink", 0xF075E6, "Li\u00e1n H\u00f3ng Lotus Pink", false);
        reg(byId, 2009, "lavender_tea", 0xD783FF, "Lavender Tea", false);
        reg(byId, 2010, "ultra_pink", 0xF06FFF, "Ultra Pink", false);
        reg(byId, 2011, "pale_grape", 0xC0A2C7, "Pale Grape", false);
        reg(byId, 2012, "somewhere_in_a_fairytale", 0xCC99DD, "Somewhere in a Fairytale", false);
        reg(byId, 2013, "soft_heather", 0xBEA8B7, "Soft Heather", false);
        reg(byId, 2014, "girl_power", 0xD39BCB, "Girl Power", false);
        reg(byId, 2015, "bright_lilac", 0xD891EF, "Bright Lilac", false);
    }

    // =========================================================================
    // Registrations
    // =========================================================================

    private static void initChunk10(Map<String, ModDyeColor> byId) {
        // The final 32 entries, 2016 to 2047, continue the magenta and pink run from initChunk9 up
        // to the pale 0xFFDBF7.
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
        // Index 2047 is the last slot of ALL and custom offset 2031, the largest value
        // BALANCED_ORDER holds.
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
        // Marks offsets already placed, so a multiple met again at a smaller stride is not
        // appended twice. For example, offset 0 is taken in the first round and skipped in every
        // later one.
        boolean[] used = new boolean[2032];
        // order[k] is a custom offset, not an ALL index; readers add 16 to it.
        int[] order = new int[2032];
        // Next free slot in order. It goes up by one per newly placed offset and ends at 2032 once
        // every offset 0 to 2031 has been placed.
        int pos = 0;

        // Integer halving gives 2032, 1016, 508, 254, 127, 63, 31, 15, 7, 3, 1 and then 0, which
        // ends the loop. The first rounds give order = 0, 1016, 508, 1524, 254, 762, 1270, 1778,
        // followed by the odd multiples of 127 (127, 381, ..., 1905). Each short prefix is
        // therefore spread evenly across the offset range, and so across the colour runs laid out
        // above.
        for (int stride = 2032; stride >= 1; stride /= 2) {
            // i stays below 2032, so the stride 2032 round visits only offset 0, and the stride
            // 1016 round visits only 0 and 1016.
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
    // Registry access
    // =========================================================================

    /**
     * Get by permanent index. Range [0, 2048).
     */
    public static ModDyeColor byIndex(int index) {
        // No range check: an index outside 0 to 2047 throws ArrayIndexOutOfBoundsException rather
        // than returning null. The object returned is the shared instance for that index.
        return ALL[index];
    }

    /**
     * Get by string ID. Returns null if not found.
     */
    public static ModDyeColor byId(String id) {
        // Exact, case-sensitive match on the lowercase ids registered above, so display names such
        // as White are not keys.
        return BY_ID.get(id);
    }

    /**
     * Get by exact RGB match. Returns null if no color has this exact RGB value.
     */
    public static ModDyeColor byExactRgb(int rgb) {
        // Masking drops an alpha byte, so 0xFF3C44AA finds vanilla blue at 0x3C44AA. All 24 bits
        // must match; there is no tolerance.
        return BY_RGB.get(rgb & 0x00FFFFFF);
    }

    /**
     * Find the closest color in RGB space to the given packed RGB.
     * Uses a weighted squared distance:
     * Red weight 2x, Green weight 4x, Blue weight 3x.
     */
    public static ModDyeColor byNearestRgb(int rgb) {
        // Shifts, then masks with 0xFF, so bits above the low 24, such as alpha or the sign bit of
        // a negative int, never reach the channel values.
        final int r1 = (rgb >> 16) & 0xFF;
        final int g1 = (rgb >> 8) & 0xFF;
        final int b1 = rgb & 0xFF;
        // ALL[0] is only a seed. The first colour scanned is always at a distance below
        // Integer.MAX_VALUE, because the largest possible distance is 585225, so it replaces the
        // seed immediately.
        ModDyeColor best = ALL[0];
        int bestDist = Integer.MAX_VALUE;
        // Scans all 2048 colours in index order, vanilla first. The strict less-than keeps the
        // earliest colour on a tie, so a vanilla colour beats a custom one at equal distance.
        for (ModDyeColor c : ALL) {
            final int r2 = (c.packedRgb >> 16) & 0xFF;
            final int g2 = (c.packedRgb >> 8) & 0xFF;
            final int b2 = c.packedRgb & 0xFF;
            final int dr = r1 - r2;
            final int dg = g1 - g2;
            final int db = b1 - b2;
            // Weights 2, 4 and 3 on the squared channel differences. The maximum is 9 × 255² =
            // 585225, well inside int range. Example: query 0x000000 against vanilla black
            // 0x1D1D21 gives 2·29² + 4·29² + 3·33² = 1682 + 3364 + 3267 = 8313, but against
            // black_2 at index 16 it gives 0, so black_2 is returned.
            final int dist = 2 * dr * dr + 4 * dg * dg + 3 * db * db;
            if (dist < bestDist) {
                bestDist = dist;
                best = c;
                // Zero is the smallest possible distance, so nothing later can beat an exact match
                // and the scan can stop.
                if (dist == 0) break;
            }
        }
        return best;
    }

    /**
     * All color identifiers keyed by String ID.
     */
    public static Map<String, ModDyeColor> allById() {
        // Returns the shared unmodifiable map itself, not a copy. Iteration runs in index order
        // from 0 to 2047, and any write through it throws UnsupportedOperationException.
        return BY_ID;
    }

    /**
     * Returns all custom colors in their default registration order.
     * Indices 16-2047.
     */
    public static ModDyeColor[] customValues() {
        // A fresh array on every call, so callers may reorder or overwrite it without touching
        // ALL. The elements are the shared colour instances.
        ModDyeColor[] result = new ModDyeColor[2032];
        // Copies slots 16 to 2047, so result[k] is the colour at index k + 16, which is custom
        // offset k.
        System.arraycopy(ALL, 16, result, 0, 2032);
        return result;
    }

    /**
     * Returns the first {@code limit} colors from the deterministic balanced order.
     * Used as a palette prefix instead of plain registration order.
     */
    public static ModDyeColor[] customValues(int limit) {
        // Limits above 2032 are clamped to 2032, and a limit of zero gives an empty array. A
        // negative limit is not clamped, so creating the array throws NegativeArraySizeException.
        int count = Math.min(limit, 2032);
        ModDyeColor[] result = new ModDyeColor[count];
        for (int i = 0; i < count; i++) {
            // Adding 16 turns a BALANCED_ORDER offset into an ALL index. With limit 3 the result
            // holds indices 16, 1032 and 524 (offsets 0, 1016 and 508).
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
        // Same channel extraction as byNearestRgb; bits above the low 24 are ignored.
        final int r1 = (rgb >> 16) & 0xFF;
        final int g1 = (rgb >> 8) & 0xFF;
        final int b1 = rgb & 0xFF;
        // Seed only; the first vanilla candidate always replaces it, since every real distance is
        // below Integer.MAX_VALUE.
        ModDyeColor best = ALL[0];
        int bestDist = Integer.MAX_VALUE;

        // The vanilla colours are candidates for any paletteSize, even 0 or a negative one. They
        // are scanned first, so on a tie they win over custom colours, which must be strictly
        // closer to replace them.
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
                // An exact vanilla match returns immediately and skips the custom scan entirely.
                if (dist == 0) {
                    return best;
                }
            }
        }

        // paletteSize counts the 16 vanilla colours, so the custom prefix length is paletteSize −
        // 16, capped at 2032. A size of 16 or less gives zero or a negative number, and the loop
        // below never runs. Example: rgb 0x000000 with paletteSize 16 returns vanilla black at
        // distance 8313; with paletteSize 17 the single candidate is offset 0 (black_2), at
        // distance 0, and it wins.
        int customLimit = Math.min(paletteSize - 16, 2032);
        for (int i = 0; i < customLimit; i++) {
            // The candidates are the same colours customValues(paletteSize - 16) returns, because
            // both read the same BALANCED_ORDER prefix.
            ModDyeColor c = ALL[16 + BALANCED_ORDER[i]];
            final int r2 = (c.packedRgb >> 16) & 0xFF;
            final int g2 = (c.packedRgb >> 8) & 0xFF;
            final int b2 = c.packedRgb & 0xFF;
            final int dr = r1 - r2;
            final int dg = g1 - g2;
            final int db = b1 - b2;
            // Same weighted distance as byNearestRgb, so results from the two methods agree when
            // the palette holds every colour.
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
        // Same custom prefix length as byNearestInPalette, but the vanilla colours are skipped
        // entirely.
        int customLimit = Math.min(paletteSize - 16, 2032);
        if (customLimit <= 0) {
            // Even with no custom colour in the palette, a custom colour is returned: index 16,
            // which is also the first entry of every non-empty prefix because BALANCED_ORDER[0] is
            // 0. The method never returns null.
            return ALL[16];
        }

        final int r1 = (rgb >> 16) & 0xFF;
        final int g1 = (rgb >> 8) & 0xFF;
        final int b1 = rgb & 0xFF;
        // Seeded with the first prefix entry; the first loop pass replaces it with the same colour
        // at its real distance.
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
                    // break rather than return, with the same result, since best is returned right
                    // after the loop.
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
        // Out-of-range indices return false here instead of throwing, unlike byIndex.
        if (index < 0 || index >= 2048) {
            return false;
        }
        // Vanilla indices count as active for every paletteSize, matching byNearestInPalette,
        // which always considers them.
        if (index < 16) {
            return true;
        }
        // Converts the index to a custom offset and searches the first customLimit entries of
        // BALANCED_ORDER linearly, up to 2032 comparisons. Example: index 1032 is offset 1016,
        // which is BALANCED_ORDER[1], so it is active for paletteSize 18 and up but not for 17.
        int customLimit = Math.min(paletteSize - 16, 2032);
        int customOffset = index - 16;
        // When customLimit is zero or negative the loop never runs, so every custom index is
        // reported as inactive.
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

    /**
     * Reads channels from the 24-bit value. For vanilla orange 0xF9801D, red() is 249, green() is
     * 128 and blue() is 29.
     */
    public int red() { return (packedRgb >> 16) & 0xFF; }
    public int green() { return (packedRgb >> 8) & 0xFF; }
    public int blue() { return packedRgb & 0xFF; }

    /**
     * RGB as floats in [0..1].
     */
    public float[] floatRgb() {
        // Divides each channel by 255, giving about 0.976, 0.502 and 0.114 for orange 0xF9801D. A
        // new array is returned on every call.
        return new float[]{ red() / 255.0f, green() / 255.0f, blue() / 255.0f };
    }

    // =========================================================================
    // Overrides
    // =========================================================================

    @Override
    public String toString() {
        // %06X pads with zeros to six upper-case hex digits, so black_2 prints as
        // ModDyeColor{black_2=#000000}.
        return "ModDyeColor{" + id + "=#" + String.format("%06X", packedRgb) + "}";
    }

    @Override
    public boolean equals(Object o) {
        // Compares indices only, through an instanceof pattern, so id, RGB value and name take no
        // part in equality.
        return this == o || (o instanceof ModDyeColor c && c.index == this.index);
    }

    @Override
    public int hashCode() {
        // The index itself is the hash, consistent with equals. The registered indices 0 to 2047
        // are distinct ints, so their hash codes never collide.
        return index;
    }
}
