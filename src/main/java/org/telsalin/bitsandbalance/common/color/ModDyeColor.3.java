package org.telsalin.bitsandbalance.common.color;

import java.util.Map;

/**
 * Holds the mod's dye color entries. The map filled below is keyed by each entry's string id, and
 * the value stored under that id is a ModDyeColor.
 */
public final class ModDyeColor {

    // Registers a block of dye colors, by index, id, RGB value and display name, into the map.
    private static void initChunk3(Map<String, ModDyeColor> byId) {
        // This block covers indices 616 through 815 in ascending order, one per call, with no gaps
        // and no repeats: 200 entries in all. No id repeats within the block either. Every entry
        // here passes false as the last argument.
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
        // An id is its display name in lowercase, with each run of characters outside a-z and 0-9
        // replaced by a single underscore. Accented letters count as such characters, so "Jīn Zǒng
        // Gold" becomes j_n_z_ng_gold. Following the same form for a new entry keeps the id plain
        // ASCII even where the display name is not.
        reg(byId, 658, "j_n_z_ng_gold",          0x8E7618, "Jīn Zǒng Gold",          false);
        reg(byId, 659, "umber",                  0xB26400, "Umber",                  false);
        reg(byId, 660, "willow",                 0x8C7A48, "Willow",                 false);
        reg(byId, 661, "liver_chestnut",         0x987456, "Liver Chestnut",         false);
        reg(byId, 662, "deserted_island",        0x857C64, "Deserted Island",        false);
        // The curly apostrophe is also outside a-z and 0-9, so it becomes an underscore: "Digger’s
        // Gold" gives digger_s_gold. The display name keeps the original character.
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
        // Both curly apostrophes turn into underscores, so "Peaches’n’Cream" gives
        // peaches_n_cream.
        reg(byId, 766, "peaches_n_cream",        0xEEC9A6, "Peaches’n’Cream",        false);
        // This entry shows that a whole run collapses into one underscore. The space, the "à" and
        // the following space become a single underscore, so the id is choux_la_cr_me rather than
        // choux___la_cr_me.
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
        // Entries 616 to 799 go broadly from dark browns up to pale yellows, ending at 0xFFF9D0.
        // From index 800 the values restart near black, beginning with 0x000200. Brightness
        // therefore rises only within each of those two runs and not across the whole block, so
        // the index is what orders the entries.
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
        // "Méi Hēi Coal" follows the same rule: each accented vowel and each space becomes one
        // underscore, giving m_i_h_i_coal.
        reg(byId, 811, "m_i_h_i_coal",           0x123120, "Méi Hēi Coal",           false);
        reg(byId, 812, "dark_green",             0x033500, "Dark Green",             false);
        reg(byId, 813, "blind_forest",           0x223300, "Blind Forest",           false);
        reg(byId, 814, "mountain_range_green",   0x283123, "Mountain Range Green",   false);
        reg(byId, 815, "olivenite",              0x333311, "Olivenite",              false);
    }
}
