/*
 * Starts Fabric with a colours config that names a palette size, then checks the ModDyeColor table
 * and its palette. One test walks every colour and requires its index, id and RGB to be unique and
 * to find it again through each lookup. The other checks that the configured palette admits the
 * expected number of colours, that nearest lookups stay inside it, and that a smaller palette lies
 * within a larger one.
 */
package org.telsalin.bitsandbalance.common.color;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.tint.VanillaDyeBaseSelector;

/** The 2048-colour table, its lookups, and the palette of the size the colours config sets. */
class ModDyeColorTest {
    @TempDir
    Path configDir;

    @Test
    void everyColourIsFoundByIndexIdAndRgb() throws Exception {
        startFabric(256);
        Set<String> ids = new HashSet<>();
        Set<Integer> rgbs = new HashSet<>();
        for (int i = 0; i < ModDyeColor.TOTAL_COUNT; i++) {
            ModDyeColor c = ModDyeColor.byIndex(i);
            assertEquals(i, c.index());
            assertEquals(i < 16, c.isVanilla(), c.toString());
            assertTrue(ids.add(c.id()), "id repeated: " + c);
            assertTrue(rgbs.add(c.packedRgb()), "RGB repeated: " + c);
            assertSame(c, ModDyeColor.byId(c.id()));
            // The exact lookup is given the colour with an opaque alpha byte added and must still
            // find it.
            assertSame(c, ModDyeColor.byExactRgb(0xFF000000 | c.packedRgb()));
            assertSame(c, ModDyeColor.byNearestRgb(c.packedRgb()));
        }
        assertNull(ModDyeColor.byId("no_such_colour"));
        assertNull(ModDyeColor.byExactRgb(0x010203));
        assertEquals("binary_black", ModDyeColor.byNearestRgb(0x020202).id());
        assertEquals("red", VanillaDyeBaseSelector.closestVanillaColorNameOklab(0xA92D25));
    }

    @Test
    void paletteOfTheConfiguredSizeTakesABalancedPrefix() throws Exception {
        startFabric(64);
        int size = BitsAndBalanceCommon.getPaletteSize();
        assertEquals(64, size);
        Set<ModDyeColor> small = paletteOf(size);
        assertEquals(64, small.size());
        // Adding 0x050505 keeps red, green and blue equal, so the samples are 52 greys from
        // 0x000000 to 0xFFFFFF.
        for (int rgb = 0; rgb <= 0xFFFFFF; rgb += 0x050505) {
            assertTrue(small.contains(ModDyeColor.byNearestInPalette(rgb, size)));
            ModDyeColor custom = ModDyeColor.byNearestCustomInPalette(rgb, size);
            assertTrue(small.contains(custom) && !custom.isVanilla(), custom.toString());
        }
        ModDyeColor outside = ModDyeColor.byIndex(17);
        assertFalse(small.contains(outside));
        assertTrue(small.contains(ModDyeColor.byNearestInPalette(outside.packedRgb(), size)));

        startFabric(256);
        Set<ModDyeColor> large = paletteOf(BitsAndBalanceCommon.getPaletteSize());
        assertEquals(256, large.size());
        // Growing the palette from 64 to 256 keeps every colour of the smaller one.
        assertTrue(large.containsAll(small));

        // Asking for 5000, more than exist, still covers every custom colour; the first indices
        // sit 0, 1016, 508 and 1524 past index 16.
        ModDyeColor[] order = ModDyeColor.customValues(5000);
        assertEquals(List.of(16, 1032, 524, 1540), Arrays.stream(order).limit(4).map(ModDyeColor::index).toList());
        assertEquals(ModDyeColor.CUSTOM_COUNT, Arrays.stream(order).filter(c -> !c.isVanilla()).distinct().count());
    }

    /** The colours that isInActivePalette admits, checked against customValues(size - 16). */
    private static Set<ModDyeColor> paletteOf(int size) {
        Set<ModDyeColor> palette = new HashSet<>();
        for (int i = 0; i < ModDyeColor.TOTAL_COUNT; i++) {
            if (ModDyeColor.isInActivePalette(i, size)) {
                palette.add(ModDyeColor.byIndex(i));
            }
        }
        // size - 16 leaves out the 16 vanilla colours, so a 64-colour palette must admit the first
        // 48 custom colours.
        for (ModDyeColor c : ModDyeColor.customValues(size - 16)) {
            assertTrue(palette.contains(c), c.toString());
        }
        return palette;
    }

    private void startFabric(int paletteSize) throws Exception {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        // The JSON nests paletteSize under dyeSystem and palette, and the launcher runs after the
        // file is written so the new size is read; calling this twice in one test switches sizes.
        Files.writeString(configDir.resolve("bitsandbalance-colors.json"),
                "{\"dyeSystem\": {\"palette\": {\"paletteSize\": " + paletteSize + "}}}");
        FabricLauncher.main(new String[0]);
    }
}
