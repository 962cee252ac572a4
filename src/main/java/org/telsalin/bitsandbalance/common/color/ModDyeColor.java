package org.telsalin.bitsandbalance.common.color;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of dye colors: the sixteen vanilla colors followed by the custom ones,
 * indexed by position, by id and by packed RGB value.
 */
public final class ModDyeColor {

    public static final int VANILLA_COUNT = 16;
    /**
     * CUSTOM_COUNT is 2048 - 16 = 2032, covering indices 16 to 2047. TOTAL_COUNT repeats the
     * literal 2048 rather than adding the two counts, so changing one of them alone breaks
     * VANILLA_COUNT + CUSTOM_COUNT == TOTAL_COUNT.
     */
    public static final int CUSTOM_COUNT = 2048 - VANILLA_COUNT;
    public static final int TOTAL_COUNT = 2048;

    /**
     * Indexed by the idx passed to reg, and a slot that is never registered stays null. An idx
     * outside 0..2047 throws during class initialization, which leaves the whole class unusable:
     * ExceptionInInitializerError first, then NoClassDefFoundError on later use.
     */
    private static final ModDyeColor[] ALL = new ModDyeColor[TOTAL_COUNT];
    /**
     * Static initializers run in textual order, so this runs before the static block below, and
     * every ALL slot is still null while buildBalancedOrder executes.
     */
    private static final int[] BALANCED_ORDER = buildBalancedOrder();
    /**
     * Assigned only at the end of the static block, after every chunk has run. Until then reg
     * writes into the local map instead.
     */
    private static final Map<String, ModDyeColor> BY_ID;
    /**
     * Must be initialized above the static block, because reg uses it during that block. A
     * declaration moved below the block would still be null at that point and fail with
     * NullPointerException. When two colors share an RGB value, the later registration replaces
     * the earlier one here, while ALL and BY_ID keep both.
     */
    private static final Int2ObjectOpenHashMap<ModDyeColor> BY_RGB = new Int2ObjectOpenHashMap<>();

    private final int index;
    private final String id;
    private final int packedRgb;
    private final String displayName;
    private final boolean vanilla;

    private ModDyeColor(int index, String id, int packedRgb, String displayName, boolean vanilla) {
        this.index = index;
        this.id = id;
        // Only the low 24 bits are kept, so any alpha byte is dropped. For example, 0xFF3C44AA is
        // stored as 0x3C44AA.
        this.packedRgb = packedRgb & 0xFFFFFF;
        this.displayName = displayName;
        this.vanilla = vanilla;
    }

    /**
     * Writes one color into all three indexes. Ids must be unique: a repeated id overwrites the
     * earlier BY_ID entry while ALL keeps both objects, so lookup by id and lookup by index would
     * then disagree.
     */
    private static void reg(Map<String, ModDyeColor> byId, int idx, String id, int rgb, String name, boolean vanilla) {
        ModDyeColor c = new ModDyeColor(idx, id, rgb, name, vanilla);
        ALL[idx] = c;
        byId.put(id, c);
        // Masked the same way as in the constructor, so the key always equals the stored
        // packedRgb.
        BY_RGB.put(rgb & 0xFFFFFF, c);
    }

    static {
        // LinkedHashMap keeps insertion order, so BY_ID iterates in the order of the reg calls:
        // vanilla entries first, then the chunks in the order they are called below. It is
        // presized to TOTAL_COUNT.
        Map<String, ModDyeColor> byId = new LinkedHashMap<>(TOTAL_COUNT);
        // Indices 0 to 15 follow Minecraft's vanilla dye order, white through black, and in this
        // block they are the only entries flagged vanilla.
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

        // The chunks run in sequence after the vanilla entries, and each one fills the same local
        // map it is passed.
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
        initChunk10(byId);

        // Wrapped as a read-only view. The local map is not reachable after this point, so the
        // contents of BY_ID cannot change.
        BY_ID = Collections.unmodifiableMap(byId);
    }

    /**
     * Registers indices 16 to 215, starting right after VANILLA_COUNT so that no custom entry
     * overwrites a vanilla slot.
     */
    private static void initChunk0(Map<String, ModDyeColor> byId) {
        // The id carries _2 because "black" is already taken by vanilla index 15. Display names
        // may repeat, as "Black" does here, but ids may not.
        reg(byId, 16, "black_2", 0x000000, "Black", false);
        reg(byId, 17, "binary_black", 0x010101, "Binary Black", false);
        // Display names may contain U+2019, the right single quotation mark, and the matching id
        // uses _s in its place.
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
        reg(byId, 95, "dark_matter", 0x110101, "Dark Matter", false);
        reg(byId, 96, "ponzu_brown", 0x220000, "Ponzu Brown", false);
        reg(byId, 97, "belladonna", 0x220011, "Belladonna", false);
        reg(byId, 98, "sepia_black", 0x2B0202, "Sepia Black", false);
        reg(byId, 99, "italian_roast", 0x221111, "Italian Roast", false);
        reg(byId, 100, "rhodophobia", 0x330018, "Rhodophobia", false);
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

}
