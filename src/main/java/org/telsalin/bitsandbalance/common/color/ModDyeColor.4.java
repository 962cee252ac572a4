package org.telsalin.bitsandbalance.common.color;
import java.util.Map;

public final class ModDyeColor {

    /**
     * Registers 200 entries with ids 1016 through 1215, one id per reg call, in the order the
     * calls appear. Every entry in this block passes false as the last argument. The method keeps
     * no state of its own; each entry goes into the BY_ID map handed in.
     */
    private static void initChunk5(Map<String, ModDyeColor> BY_ID) {
        // Each entry's id is 1016 plus its position in this list, counting from zero.
        // Post-increment hands the current value to reg and then advances it, so
        // "the_killing_joke" gets 1016 and "vegetation" gets 1017. Inserting, removing or
        // reordering a line shifts the id of every entry after it. Anything that keeps these ids
        // would then point at a different color.
        int i = 1016;
        // Colors are 24-bit 0xRRGGBB values with no alpha byte. For example, 0xB0BF1A splits into
        // red 176, green 191 and blue 26.
        reg(BY_ID, i++, "the_killing_joke", 0xB0BF1A, "The Killing Joke", false);
        reg(BY_ID, i++, "vegetation", 0x5CCD97, "Vegetation", false);
        reg(BY_ID, i++, "reeds", 0xA0BCA7, "Reeds", false);
        reg(BY_ID, i++, "jungle_juice", 0xA4C161, "Jungle Juice", false);
        reg(BY_ID, i++, "lone_hunter", 0x94C84C, "Lone Hunter", false);
        reg(BY_ID, i++, "foul_green", 0x85C7A1, "Foul Green", false);
        reg(BY_ID, i++, "dasyphyllous_green", 0x0BDB43, "Dasyphyllous Green", false);
        // 0x00DD00 has only the green channel set, at 221, with red and blue both zero.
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
        // The key and the display name are independent strings. This key carries a "_2" suffix
        // while its label stays plain "Yellow", so the label does not have to be unique where the
        // key does.
        reg(BY_ID, i++, "yellow_2", 0xFFFF00, "Yellow", false);
        reg(BY_ID, i++, "crystal_glass", 0xDDFFEE, "Crystal Glass", false);
        reg(BY_ID, i++, "laser_lemon", 0xFFFF66, "Laser Lemon", false);
        reg(BY_ID, i++, "cinque_foil", 0xFFFF88, "Cinque Foil", false);
        reg(BY_ID, i++, "baby_tooth", 0xEEFFDD, "Baby Tooth", false);
        reg(BY_ID, i++, "cream", 0xFFFFC2, "Cream", false);
        // The list jumps here from near-white 0xFFFFC2 to near-black 0x001111. Ids follow position
        // in the list, not color, so this jump has no effect on numbering.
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
        // Keys are lowercase, and separators in the display name become underscores. "Sci-Fi
        // Takeout" maps to "sci_fi_takeout".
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
        // The apostrophe becomes an underscore in the key, but the display string keeps a
        // typographic apostrophe. That is a non-ASCII character in a string literal, so compiling
        // the source under a different encoding than it was saved in would change this label.
        reg(BY_ID, i++, "emperor_s_silk", 0x00816A, "Emperor’s Silk", false);
        reg(BY_ID, i++, "wishard", 0x53786A, "Wishard", false);
        // 0x008080 has red 0 and green and blue both at 128, so the two channels are equal.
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
        // This is the 200th entry in the block and receives id 1215. Adding a line anywhere above
        // moves it to 1216.
        reg(BY_ID, i++, "up_north", 0x6F9587, "Up North", false);
    }
}
