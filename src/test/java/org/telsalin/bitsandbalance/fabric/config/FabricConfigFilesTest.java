/*
 * Runs the Fabric launcher against a temporary config directory and checks the
 * bitsandbalance-*.json files it writes and reads. Each test changes files on disk through read
 * and edit, launches again, then checks both the runtime flags and the rewritten files. The tests
 * cover four cases: creation with descriptions on first start, edits flowing back into feature
 * flags, colours moving out of the legacy recipes file with the palette size adjusted, and
 * unparsable files left as they are while the runtime keeps its earlier values.
 */
package org.telsalin.bitsandbalance.fabric.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.FabricLauncher;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.telsalin.bitsandbalance.common.BitsAndBalanceCommon;
import org.telsalin.bitsandbalance.common.config.BalanceFeatureFlags;
import org.telsalin.bitsandbalance.common.config.EnhancedSlabFeatureFlags;
import org.telsalin.bitsandbalance.common.potions.PotionFeatureFlags;

class FabricConfigFilesTest {
    @TempDir
    Path configDir;

    @BeforeEach
    void useTempConfigDir() {
        // Set before every test so that each launch in it reads and writes this test's temporary
        // directory.
        System.setProperty(FabricLoader.CONFIG_DIR_PROPERTY, configDir.toString());
    }

    @Test
    void startWritesEveryFileAndReadsEditsBackIntoTheRuntime() throws Exception {
        // A launch on the empty directory is expected to create all thirteen files listed below.
        FabricLauncher.main(new String[0]);
        for (String name : List.of("client", "tweaks", "mechanics", "balance", "combat", "mobs", "content",
                "enchanting", "recipes", "potion", "loot", "worldgen", "colors")) {
            assertTrue(Files.exists(configDir.resolve("bitsandbalance-" + name + ".json")), name);
        }
        // Only these seven files are checked for a description field.
        for (String name : List.of("client", "tweaks", "balance", "mobs", "content", "enchanting", "potion")) {
            assertTrue(Files.readString(configDir.resolve("bitsandbalance-" + name + ".json")).contains("\"description\""), name);
        }

        // Each edit parses the file, changes the tree and writes it back before the second launch
        // reads it.
        edit("balance", root -> {
            root.addProperty("enableNerfedMending", false);
            JsonArray blacklist = new JsonArray();
            blacklist.add("minecraft:in_fire");
            root.add("sourceIFrameBlacklist", blacklist);
        });
        edit("potion", root -> root.getAsJsonObject("potions").addProperty("enableHastePotion", false));
        edit("content", root -> root.getAsJsonObject("enhancedSlabs").addProperty("enabled", false));
        edit("client", root -> {
            JsonArray ids = new JsonArray();
            ids.add("minecraft:sugar_cane");
            // Not a valid identifier: the test expects it to be dropped, leaving only sugar_cane
            // in the client set.
            ids.add("Not An Id!");
            root.add("biomeItemTintDisabledItemIds", ids);
        });
        // The second launch reads the edited files back into the runtime.
        FabricLauncher.main(new String[0]);

        assertFalse(BalanceFeatureFlags.nerfedMendingEnabled());
        assertTrue(BalanceFeatureFlags.sourceIFrameBlacklisted("minecraft:in_fire"));
        assertFalse(PotionFeatureFlags.isHastePotionEnabled());
        assertFalse(EnhancedSlabFeatureFlags.enabled());
        assertEquals(Set.of(Identifier.parse("minecraft:sugar_cane")), FabricClientConfig.biomeItemTintDisabledItemIds);
        // Content and Building both rewrote the shared file: the slab sections are still there.
        assertFalse(read("content").getAsJsonObject("enhancedSlabs").get("enabled").getAsBoolean());
    }

    @Test
    void coloursMigrateFromTheLegacyRecipesFileAndClampThePaletteSize() throws Exception {
        // Only the legacy recipes file exists here, holding washing on and a palette size of 100
        // under recipes.paleOakDyeing.
        Files.writeString(configDir.resolve("bitsandbalance-recipes.json"),
                "{\"recipes\": {\"paleOakDyeing\": {\"enableWashing\": true, \"paletteSize\": 100}}}");
        FabricLauncher.main(new String[0]);

        assertTrue(FabricColorsConfig.enablePaleOakDyeingWashing);
        // The legacy size of 100 is expected to read back as 128.
        assertEquals(128, BitsAndBalanceCommon.getPaletteSize());
        // The washing flag is expected to have moved into the colours file under
        // dyeSystem.washing.
        JsonObject dyeSystem = read("colors").getAsJsonObject("dyeSystem");
        assertTrue(dyeSystem.getAsJsonObject("washing").get("enabled").getAsBoolean());
        // The recipes file keeps the section it does not own.
        assertTrue(read("recipes").getAsJsonObject("recipes").has("paleOakDyeing"));

        edit("colors", root -> {
            JsonObject edited = root.getAsJsonObject("dyeSystem");
            edited.getAsJsonObject("washing").addProperty("enabled", false);
            // An edited size of 1000 is expected to come back as 256 after the next launch.
            edited.getAsJsonObject("palette").addProperty("paletteSize", 1000);
            edited.addProperty("allowDyeingAllVanillaCandles", false);
        });
        FabricLauncher.main(new String[0]);

        assertEquals(256, BitsAndBalanceCommon.getPaletteSize());
        assertFalse(FabricColorsConfig.enablePaleOakDyeingWashing);
        assertFalse(BitsAndBalanceCommon.isAllowDyeingAllVanillaCandles());
        // The rewritten file, not just the runtime, must keep the false candle setting.
        assertFalse(read("colors").getAsJsonObject("dyeSystem").get("allowDyeingAllVanillaCandles").getAsBoolean());
    }

    @Test
    void invalidFilesDoNotBreakTheStartAndAreLeftAsTheyAre() throws Exception {
        FabricLauncher.main(new String[0]);
        // Values from a good start, kept to compare against once the broken files have been read.
        int paletteSize = BitsAndBalanceCommon.getPaletteSize();
        boolean nerfedMending = BalanceFeatureFlags.nerfedMendingEnabled();
        for (String name : List.of("colors", "balance", "content")) {
            // Three files are overwritten with text that is not JSON.
            Files.writeString(configDir.resolve("bitsandbalance-" + name + ".json"), "not json {");
        }
        // This launch must not throw on the broken files.
        FabricLauncher.main(new String[0]);

        for (String name : List.of("colors", "balance", "content")) {
            // The broken text must stay on disk exactly as written rather than be replaced with
            // defaults.
            assertEquals("not json {", Files.readString(configDir.resolve("bitsandbalance-" + name + ".json")), name);
        }
        // The runtime keeps the values the earlier start loaded.
        assertEquals(paletteSize, BitsAndBalanceCommon.getPaletteSize());
        assertEquals(nerfedMending, BalanceFeatureFlags.nerfedMendingEnabled());
    }

    private JsonObject read(String name) throws Exception {
        // Parses one config file by its short name and expects a JSON object at the top level.
        return JsonParser.parseString(Files.readString(configDir.resolve("bitsandbalance-" + name + ".json"))).getAsJsonObject();
    }

    /**
     * Reads the file, applies the change to the parsed tree and overwrites the file with the tree
     * as compact JSON.
     */
    private void edit(String name, Consumer<JsonObject> change) throws Exception {
        JsonObject root = read(name);
        change.accept(root);
        Files.writeString(configDir.resolve("bitsandbalance-" + name + ".json"), root.toString());
    }
}
