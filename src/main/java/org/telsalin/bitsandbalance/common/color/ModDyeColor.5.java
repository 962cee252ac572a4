package org.telsalin.bitsandbalance.common.color;
import java.util.Map;

public final class ModDyeColor {

    // Registers dye colors 1216 to 1415.
    private static void initChunk6(Map<String, ModDyeColor> byId) {
        // This chunk registers 200 entries, ids 1216 to 1415, one per row with no gaps or repeats.
        // Each color is a six-digit hex value in red-green-blue order with no alpha byte, so
        // 0x00A483 is red 0x00, green 0xA4, blue 0x83. Every row here passes false as the last
        // argument.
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
        // Hex digit case does not change the value. 0x73ccd8 and 0x73CCD8 are the same int, and
        // this table mixes both styles.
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
        // The ids keep counting up without a gap where the colors jump from near-white 0xE0FFFF
        // back to near-black 0x000011. The color order restarts here; the id order does not.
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
        // The hyphen is treated like a space, so "Long-Haul Flight" becomes "long_haul_flight".
        reg(byId, 1323, "long_haul_flight", 0x002277, "Long-Haul Flight", false);
        reg(byId, 1324, "manganese_black", 0x202f4b, "Manganese Black", false);
        reg(byId, 1325, "cool_black", 0x002E63, "Cool Black", false);
        // This display name starts with a digit, and the id adds a "c_" prefix in front of the
        // usual underscored form. "99 Years Blue" becomes "c_99_years_blue", not "99_years_blue".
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
        // The id carries a "_2" suffix while the display name stays plain "Blue". So the id cannot
        // always be rebuilt from the display name alone.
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
        // The literal has only four hex digits, and Java fills the missing high digits with zeros.
        // 0x73cf is the same int as 0x0073CF: red 0x00, green 0x73, blue 0xCF.
        reg(byId, 1413, "wizard_blue", 0x73cf, "Wizard Blue", false);
        reg(byId, 1414, "sky_space", 0x4b7b87, "Sky Space", false);
        reg(byId, 1415, "blue_triumph", 0x4376ab, "Blue Triumph", false);
    }
}
