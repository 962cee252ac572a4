package org.telsalin.bitsandbalance.common.color;
import java.util.Map;

public final class ModDyeColor {

	// Registers one batch of dye colours in the id lookup map.
	private static void initChunk8(Map<String, ModDyeColor> byId) {
		// Ids in this batch run from 1616 to 1815 with no gaps, one per line in order, so it holds
		// 200 colours. Each colour literal fits in 24 bits with the top byte left at zero, read as
		// 0xRRGGBB. For example, 0x4D426E is red 0x4D (77), green 0x42 (66) and blue 0x6E (110).
		// The slug is the display name in lower case, with each run of characters outside a to z
		// and 0 to 9 collapsed into one underscore. So "Rabbit-Ear Iris" gives "rabbit_ear_iris".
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
// The display name uses the typographic apostrophe, not the ASCII one. The slug turns it into an
// underscore, so "Sea Serpent’s Tears" becomes "sea_serpent_s_tears". Every later name with that
// apostrophe follows the same rule.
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
// The ō is outside a to z, so the slug gets an underscore in its place rather than an o. Display
// names hold characters beyond ASCII, so the compiler must read this source as UTF-8, or these
// strings come out garbled.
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
// Each accented letter splits its syllable: Zǐ gives z, Lúo gives l_o, Lán gives l_n and Sè gives
// s. The accent and the following space form one run, so only one underscore appears between them.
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
// Digits are kept in slugs, so "C64 Purple" keeps its 64.
reg(byId, 1741, "c64_purple", 0x6F6ED1, "C64 Purple", false);
reg(byId, 1742, "blue_heath_butterfly", 0x5566FF, "Blue Heath Butterfly", false);
reg(byId, 1743, "pericallis_hybrida", 0x904FEF, "Pericallis Hybrida", false);
reg(byId, 1744, "sweet_desire", 0xAA33EE, "Sweet Desire", false);
reg(byId, 1745, "purple_honeycreeper", 0x8855FF, "Purple Honeycreeper", false);
reg(byId, 1746, "dahlia_purple", 0x8774B0, "Dahlia Purple", false);
reg(byId, 1747, "majestic_mount", 0x7C8091, "Majestic Mount", false);
reg(byId, 1748, "english_manor", 0x7181A4, "English Manor", false);
reg(byId, 1749, "medium_slate_blue", 0x7B68EE, "Medium Slate Blue", false);
// The space and the Ö next to it form a single run, so "Blue Öyster Cult" gets one underscore
// there: "blue_yster_cult".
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
// The trailing ī is dropped rather than turned into an underscore, since no slug here ends in one.
// So "Bainganī" gives "baingan".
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
}
