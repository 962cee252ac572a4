/*
 * Runs the Fabric start against a temporary config directory to check the colors config round
 * trip. A first start writes the file with defaults and descriptions, and BitsAndBalanceCommon
 * reports palette size 256. Editing the file and starting again changes the values read back, and
 * the file keeps the edits. A second test builds a MinecraftServer after a default start with
 * System.err captured, and fails if "Parsing error" was printed while it loaded.
 */
package org.telsalin.bitsandbalance.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;

class FabricStartTest {
    @TempDir
    Path configDir;

    @Test
    void startWritesColorsConfigAndReadsItBack() throws Exception {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);

        Path file = configDir.resolve("bitsandbalance-colors.json");
        String written = Files.readString(file);
        assertTrue(written.contains("\"paletteSize\": 256"), written);
        assertTrue(written.contains("\"description\""), written);
        assertEquals(256, BitsAndBalanceCommon.getPaletteSize());

        // Plain text replacement that relies on the exact spacing the start writes, such as
        // "\"paletteSize\": 256"; if that format changes, replace does nothing and the later
        // asserts fail.
        Files.writeString(file, written.replace("\"paletteSize\": 256", "\"paletteSize\": 64")
                .replace("\"baseSelectionMode\": \"automatic\"", "\"baseSelectionMode\": \"manual\""));
        FabricLauncher.main(new String[0]);

        assertEquals(64, BitsAndBalanceCommon.getPaletteSize());
        assertTrue(BitsAndBalanceCommon.isManualBaseSelection());
        // After the second start the file still holds 64, so the edit was not overwritten by
        // defaults.
        assertTrue(Files.readString(file).contains("\"paletteSize\": 64"));
    }

    @Test
    void aDefaultStartLoadsTheServersRecipesWithoutErrors() {
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
        FabricLauncher.main(new String[0]);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush, with UTF-8 to match the decoding below; the finally restores the original
        // stream even if the constructor throws.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            new MinecraftServer();
        } finally {
            System.setErr(err);
        }
        assertFalse(log.toString(StandardCharsets.UTF_8).contains("Parsing error"), log.toString(StandardCharsets.UTF_8));
    }
}
