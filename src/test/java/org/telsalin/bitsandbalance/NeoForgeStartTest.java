/*
 * Checks the config files a NeoForge start writes and reads. A first start writes defaults and
 * comments, the next start picks up edits, invalid values are corrected and written back, and a
 * value saved through a spec reaches both the file and the runtime fields. Each test gets its own
 * temporary folder, set in the system property before the test, and runs NeoForgeLauncher.main
 * once or twice. replace edits a file's text between starts and fails if the text it looks for is
 * absent.
 */
package org.telsalin.bitsandbalance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.NeoForgeLauncher;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

@Tag("neoforge")
class NeoForgeStartTest {
    @TempDir
    Path configDir;

    @BeforeEach
    void useConfigDir() {
        // Set before each test, so each start writes into that test's fresh, empty folder and
        // never reads another test's files.
        System.setProperty(NeoForgeLauncher.CONFIG_DIR_PROPERTY, configDir.toString());
    }

    @Test
    void startWritesEveryConfigFileWithDefaultsAndComments() throws Exception {
        // The folder is empty, so this start writes every file from its defaults.
        NeoForgeLauncher.main(new String[0]);

        String gameplay = Files.readString(configDir.resolve("bitsandbalance-gameplay.toml"));
        assertTrue(gameplay.contains("#Cave Spiders In Caves") && gameplay.contains("replacementChance = 0.25"), gameplay);
        String content = Files.readString(configDir.resolve("bitsandbalance-content.toml"));
        assertTrue(content.contains("#Master toggle for slab-family interaction behavior."), content);
        String client = Files.readString(configDir.resolve("bitsandbalance-client.toml"));
        assertTrue(client.contains("#Biome Item Tinting") && client.contains("whitelist = []"), client);
        assertTrue(Files.exists(configDir.resolve("bitsandbalance-worldgen.toml")));
        // After the start, the static runtime fields hold the same values as the files.
        assertEquals(0.25D, Config.caveSpiderReplacementChance);
        assertTrue(Config.isStepRuntimeEnabled());
        assertTrue(ClientConfig.biomeItemTintEnabled);
    }

    @Test
    void valueChangedInFileIsReadOnNextStart() throws Exception {
        NeoForgeLauncher.main(new String[0]);
        // The replacement relies on the default text being exactly "playerDuration = 10"; replace
        // fails if it is not.
        replace("bitsandbalance-gameplay.toml", "playerDuration = 10", "playerDuration = 30");
        replace("bitsandbalance-client.toml", "whitelist = []", "whitelist = [\"minecraft:grass_block\"]");

        // The second start reads the edited files instead of rewriting the defaults.
        NeoForgeLauncher.main(new String[0]);

        assertEquals(30, Config.glowingGlowberriesDuration);
        // Whitelist strings come back as parsed Identifiers in a set.
        assertEquals(Set.of(Identifier.parse("minecraft:grass_block")), ClientConfig.biomeItemTintAllowedItemIds);
    }

    @Test
    void invalidFileValuesAreCorrectedAndWrittenBack() throws Exception {
        NeoForgeLauncher.main(new String[0]);
        // 7 is outside what a chance allows, and the next start is expected to bring it to 1.0.
        replace("bitsandbalance-gameplay.toml", "replacementChance = 0.25", "replacementChance = 7");
        // A string where a number is expected; the default 5 is expected back.
        replace("bitsandbalance-gameplay.toml", "foxDuration = 5", "foxDuration = \"long\"");
        // "Not An Id" is not a valid identifier, so the parsed blacklist is expected to be empty.
        replace("bitsandbalance-client.toml", "blacklist = []", "blacklist = [\"Not An Id\"]");

        NeoForgeLauncher.main(new String[0]);

        assertEquals(1.0D, Config.caveSpiderReplacementChance);
        assertEquals(5, Config.foxGlowingDuration);
        assertEquals(Set.of(), ClientConfig.biomeItemTintDisabledItemIds);
        String gameplay = Files.readString(configDir.resolve("bitsandbalance-gameplay.toml"));
        // The corrected values must also appear in the file, not only in the runtime fields.
        assertTrue(gameplay.contains("replacementChance = 1.0") && gameplay.contains("foxDuration = 5"), gameplay);
    }

    @Test
    void savedSpecValueLandsInFileAndRefreshUpdatesConfig() throws Exception {
        NeoForgeLauncher.main(new String[0]);

        // The order matters: set changes the spec value, save writes it to the file, and
        // refreshRuntime copies it into the Config fields.
        ContentConfig.ENHANCED_SLABS_ENABLED.set(false);
        ContentConfig.SPEC.save();
        ContentConfig.refreshRuntime();

        assertTrue(Files.readString(configDir.resolve("bitsandbalance-content.toml")).contains("enabled = false"));
        assertFalse(Config.enableEnhancedSlabs);
        // The step setting stays true while the master toggle is off, yet isStepRuntimeEnabled is
        // false, so step behaviour needs both.
        assertTrue(Config.enhancedSlabsSteps);
        assertFalse(Config.isStepRuntimeEnabled());
    }

    private void replace(String fileName, String from, String to) throws Exception {
        Path file = configDir.resolve(fileName);
        String text = Files.readString(file);
        // Fails and prints the file when the expected text is missing, so a changed default is not
        // silently left unedited.
        assertTrue(text.contains(from), text);
        Files.writeString(file, text.replace(from, to));
    }
}
